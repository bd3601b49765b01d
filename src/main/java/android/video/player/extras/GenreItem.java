/*
 * Holds a genre's id and display name; only trackCount can change after construction.
 */
package android.video.player.extras;

public final class GenreItem {

    public final long id;
    public final String name;
    public int trackCount;

    public GenreItem(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
