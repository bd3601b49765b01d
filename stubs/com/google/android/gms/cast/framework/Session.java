// Stand-in for the Google Cast SDK's Session (no cast device on this host).
package com.google.android.gms.cast.framework;

public abstract class Session {
}
