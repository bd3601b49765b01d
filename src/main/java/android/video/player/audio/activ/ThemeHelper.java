package android.video.player.audio.activ;

/**
 * Theme hook of the now-playing screen, called after its colours are set up and after a
 * configuration change. The screen applies its colours itself in onCreate, so there is no shared
 * theme state left to refresh here.
 */
final class ThemeHelper {

    static void refresh() {
    }
}
