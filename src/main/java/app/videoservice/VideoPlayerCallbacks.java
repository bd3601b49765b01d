/*
 * Player callbacks for videoflt. Prepare applies any saved resume position and updates playState.
 * Completion either advances the playlist or shuts the service down.
 */
package app.videoservice;

import android.video.player.video.services.videoflt;
import android.video.player.video.widget.ABVideoView_flot;

import player.ErrorListener;
import player.api.BufferingListener;
import player.api.PreparedListener;
import player.api.VideoPlayer;

import uplayer.video.player.R;

public final class VideoPlayerCallbacks implements BufferingListener, PreparedListener, ErrorListener {

    public final videoflt owner;

    public VideoPlayerCallbacks(videoflt owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(VideoPlayer player) {
        videoflt service = owner;
        // A nonzero savedPosition is used once and then cleared. The seek is skipped when the view
        // is not yet in a playback state, and the position is cleared anyway.
        long position = service.savedPosition;
        if (position != 0) {
            ABVideoView_flot v = service.videoView;
            if (v.isInPlaybackState()) {
                v.mediaPlayer.seekTo(position);
                v.bufferSize = 0;
            }
            service.savedPosition = 0;
        }
        // playState becomes 2 after prepare and 5 on completion, and message 2 is queued 500 ms
        // after prepare.
        service.playState = 2;
        service.sendDelayedMessage(2, 500);
    }

    @Override
    public void onCompletion() {
        owner.playState = 5;
        try {
            videoflt v2 = owner;
            String prefKey = v2.getString(R.string.key_autoplaynxt);
            // Autoplay counts as on when the preference is missing. With autoplay off, or on the
            // last index, the service shuts down, e.g. index 4 of a 5-item playlist. Any exception
            // is printed and swallowed.
            if (v2.preferences.getBoolean(prefKey, true)) {
                videoflt last = owner;
                if (last.currentIndex == last.playlist.size() - 1) {
                    owner.shutdown();
                } else {
                    owner.playNext();
                }
            } else {
                owner.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
