/*
 * Click listener whose behavior is fixed by an integer code given at construction. Code 0 toggles
 * play and pause on the bound music service, 1 calls moveQueueItemTo on it, 2 clears the app's
 * fadeEnabled flag and posts a string event, and any other code toggles the video playback service
 * and refreshes its notification. Both services are read from shared static fields at click time,
 * so a click with no bound service does nothing.
 */
package app.media.actions;

import android.video.player.MyApplication;
import android.video.player.video.services.VideoPlaybackService;
import android.view.View;

import app.media.files.MediaFiles;

public final class PlaybackControlListener implements View.OnClickListener {
    public final int action;

    public PlaybackControlListener(int ctrl){
        action = ctrl;
    }

    @Override
    public final void onClick(View view){

        switch( action ){
            case 0:
                try {
                    // A null service means nothing is bound yet, and the click is ignored.
                    if (MusicUtils.playbackService != null) {
                        if (MusicUtils.playbackService.isPlaying()) {
                            MusicUtils.playbackService.pause();
                        } else {
                            MusicUtils.playbackService.play();
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case 1:
                try {
                    // There is no null check here. With no service, the resulting exception is
                    // swallowed silently by the empty catch.
                    MusicUtils.playbackService.moveQueueItemTo(0, Integer.MAX_VALUE);
                } catch (Exception e){
                }

                break;
            case 2:
                MyApplication app = MyApplication.instance;
                app.fadeEnabled = false;
                // Posts the string through EventBus, so the response happens in whichever
                // subscriber listens for it.
                MediaUtils.logEvent("video.player.music.action_savetime");
                break;
            default:

                VideoPlaybackService playbackService = MediaFiles.playbackService;
                if (playbackService != null) {
                    try {
                        // Toggles only while a media player exists. The notification is refreshed
                        // after either branch so that it shows the new state.
                        if (playbackService.mediaPlayer != null) {
                            try {
                                if (playbackService.isPlaying) {
                                    playbackService.pausePlayback();
                                } else {
                                    playbackService.resumePlayback();
                                }

                                playbackService.updateNotification();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }

    }
}
