// Stand-in for the Google Cast SDK's CastSession: never created here, as no cast device is ever found.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public abstract class CastSession extends Session {

    public abstract RemoteMediaClient getRemoteMediaClient();
}
