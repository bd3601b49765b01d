/*
 * Runnable with two jobs selected by kind: kind 0 plays a single song id through
 * MusicUtils.playAll, and any other kind seeks an ABVideoView's media player. value holds the song
 * id or the seek position depending on kind.
 */
package app.fragments;

import android.app.Activity;
import android.video.player.video.widget.ABVideoView;

import app.media.actions.MusicUtils;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;
    public final long value;


    public DeferredAction(int kind, long value, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Wraps the single id in a one-element array and starts at index 0, so the list
                // handed to playAll holds only that id.
                MusicUtils.playAll(((DuplicateItemClickListener) target).owner.getActivity(),
                        new long[]{value}, 0, false);
                return;

            default: {
                ABVideoView videoView = (ABVideoView) target;
                // seek only while the activity is alive and the player can play
                if (!((Activity) videoView.getContext()).isFinishing() & videoView.mediaPlayer != null && videoView.isInPlaybackState()) {
                    videoView.mediaPlayer.seekTo(value);
                    // pendingSeek is reset only after a seek is issued; when the checks above fail
                    // it keeps its value.
                    videoView.pendingSeek = 0;
                }
            }
        }
    }
}
