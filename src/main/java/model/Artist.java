/*
 * Immutable holder set once by the constructor, which takes the two counts first, then the name,
 * and the id last.
 */
package model;

/**
 * An artist row of the music search.
 */
public final class Artist {
    public final int albumCount;
    public final int trackCount;
    public final String name;
    public final long id;

    public Artist(int albumCount, int trackCount, String name, long id) {
        this.albumCount = albumCount;
        this.trackCount = trackCount;
        this.name = name;
        this.id = id;
    }
}
