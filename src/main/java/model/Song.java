/*
 * Immutable holder of one song's two ids and three display texts, all set once by the constructor
 * in field order.
 */
package model;

/**
 * A song row of the music search.
 */
public final class Song {
    public final long id;
    public final long albumId;
    public final String title;
    public final String artist;
    public final String album;

    public Song(long id, long albumId, String title, String artist, String album) {
        this.id = id;
        this.albumId = albumId;
        this.title = title;
        this.artist = artist;
        this.album = album;
    }
}
