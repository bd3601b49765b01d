/*
 * Relays state changes from a Cast RemoteMediaClient into the local MediaPlaybackService. Of the
 * listener callbacks, only c() has a body: when casting is enabled, a session has started,
 * playback is remote and media is loaded, it reads the remote player state and calls the service's
 * play or pause to match. Before each call it sets the service's remoteStateChanging flag and
 * posts a ResumeRunnable to the service handler 500 ms later. Any remote state other than 2 or 3
 * leaves the service untouched.
 */
package app.floating;

import android.os.Handler;
import android.video.player.audio.service.MediaPlaybackService;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public final class CastStateListener2 implements RemoteMediaClient.Listener {
    public final MediaPlaybackService service;

    public CastStateListener2(MediaPlaybackService service) {
        this.service = service;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void b() {
    }

    @Override
    public final void c() {
        MediaPlaybackService mediaPlaybackService = this.service;
        if (mediaPlaybackService.castEnabled) {
            if (mediaPlaybackService.castSessionStarted) {
                if (mediaPlaybackService.playingRemotely) {
                    if (mediaPlaybackService.castLoaded) {
                        int h = mediaPlaybackService.remoteMediaClient.h();
                        int i2 = 1;
                        Handler handler = mediaPlaybackService.handler;
                        // 2 = remote player playing, 3 = remote player paused
                        if (h == 2) {
                            // The flag is raised before play() runs, so play() and anything it
                            // triggers already see remoteStateChanging set.
                            mediaPlaybackService.remoteStateChanging = true;
                            handler.postDelayed(new ResumeRunnable(mediaPlaybackService, i2), 500L);
                            mediaPlaybackService.play();
                            return;
                        } else if (h != 3) {
                            return;
                        } else {
                            mediaPlaybackService.remoteStateChanging = true;
                            handler.postDelayed(new ResumeRunnable(mediaPlaybackService, i2), 500L);
                            mediaPlaybackService.pause();
                            // Unlike the playing branch, the paused branch also refreshes the
                            // published playback state after pause().
                            mediaPlaybackService.updatePlaybackState();
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void e() {
    }

    @Override
    public final void h() {
    }

    @Override
    public final void i() {
    }
}
