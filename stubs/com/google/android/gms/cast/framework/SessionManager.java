// Stand-in for the Google Cast SDK's SessionManager (member names as the app calls them: a = add
// a session listener, c = current cast session). There is never a session here.
package com.google.android.gms.cast.framework;

public final class SessionManager {

    public void a(SessionManagerListener listener) {
    }

    public CastSession c() {
        return null;
    }
}
