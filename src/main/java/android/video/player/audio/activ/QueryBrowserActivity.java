package android.video.player.audio.activ;

/**
 * A screen hosting SearchFragment that can open the song list of an artist (type 100) or an
 * album (101) picked from the results.
 */
public interface QueryBrowserActivity {
    void showDetails(int type, String name);
}
