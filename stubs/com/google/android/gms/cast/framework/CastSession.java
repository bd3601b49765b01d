// Stand-in for the Google Cast SDK's CastSession: the session of a receiving device (a device stand-in).
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public abstract class CastSession extends Session {

    public abstract RemoteMediaClient getRemoteMediaClient();
}
