// Stand-in for the Google Cast SDK's RemoteMediaClient; member names are the ones the app calls
// (o = has media loaded, d = position, q = load, s = pause, h = player state). An instance comes
// from the session of a receiving device (a device stand-in).
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public abstract class RemoteMediaClient {

    public interface MediaChannelResult {
        Status getStatus();
    }

    public interface Listener {
        void a();

        void b();

        void c();

        void e();

        void h();

        void i();
    }

    public abstract boolean o();

    public abstract long d();

    public abstract PendingResult<MediaChannelResult> q(MediaInfo mediaInfo);

    public abstract void s();

    public abstract int h();

    public abstract void addListener(Listener listener);
}
