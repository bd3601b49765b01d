// Stand-in for the Google Cast SDK's SessionManager (member names as the app calls them: a = add
// a session listener, c = current cast session). session is the session of the receiving device
// that connected (a device stand-in), null while none did.
package com.google.android.gms.cast.framework;

public final class SessionManager {
    public CastSession session;

    public void a(SessionManagerListener listener) {
    }

    public CastSession c() {
        return session;
    }
}
