/*
 * Wraps a native frame grabber that shares the player's native libraries: the constructor loads
 * those libraries, limits native logging to errors, then sets up native state, which later calls
 * use for frames and duration.
 */
package tv.danmaku.ijk.media.player.inxgrab;

import android.graphics.Bitmap;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class InxThumbnailGrab {
    private long mNativeThumbnailGraber;

    public InxThumbnailGrab() {
        super();

        // Takes the same class monitor as other callers, so library loading is serialized.
        synchronized (IjkMediaPlayer.class) {
            IjkMediaPlayer.loadLibrariesOnce(null);
        }

        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);

        // Must follow library loading, because a native method called before its library is loaded
        // throws UnsatisfiedLinkError.
        native_setup();
    }

    public void release() {
        _release();
    }

    private native void _release();
    private native void native_finalize();
    private native void native_setup();

    public native int setDataSource(String path);
	public native Bitmap getFrameAtTime(long time_us, int width, int height, int flag);
    public native Bitmap getFrameAtTime2(long time_us, int width, int height);
    public native long getDuration();
}
