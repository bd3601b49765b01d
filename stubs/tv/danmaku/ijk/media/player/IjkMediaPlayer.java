// Stand-in for the native player class: no native library is loaded.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {
    public static final int IJK_LOG_ERROR = 6;

    public static void loadLibrariesOnce(Object loader) {
    }

    public static void native_setLogLevel(int level) {
    }
}
