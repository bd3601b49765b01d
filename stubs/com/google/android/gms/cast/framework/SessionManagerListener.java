// Stand-in for the Google Cast SDK's SessionManagerListener; the member names are the ones the
// app's listener (SwitchingListener) implements. No session ever starts here, so nothing calls them.
package com.google.android.gms.cast.framework;

public interface SessionManagerListener<T extends Session> {

    void d(T session, String sessionId);

    void f(T session, int error);

    void g(T session, String sessionId);

    void j(T session, int error);

    void k(T session, int reason);

    void o(T session, int error);

    void q(T session);

    void r(T session);

    void onSessionResumed(T session, boolean wasSuspended);
}
