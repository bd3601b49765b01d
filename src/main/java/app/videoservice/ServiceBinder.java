/*
 * A Binder carrying a VideoPlaybackService reference, so a bound client can reach the service
 * directly.
 */
package app.videoservice;

import android.os.Binder;
import android.video.player.video.services.VideoPlaybackService;

public final class ServiceBinder extends Binder {

    public final VideoPlaybackService service;

    public ServiceBinder(VideoPlaybackService service) {
        super();
        this.service = service;
    }
}
