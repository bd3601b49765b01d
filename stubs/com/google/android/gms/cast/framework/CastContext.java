// Stand-in for the Google Cast SDK's CastContext (b = the session manager, as the app calls it).
package com.google.android.gms.cast.framework;

import android.content.Context;

public final class CastContext {

    public static final CastContext instance = new CastContext();
    public final SessionManager sessionManager = new SessionManager();

    public static CastContext getSharedInstance(Context context) {
        return instance;
    }

    public SessionManager b() {
        return sessionManager;
    }
}
