/*
 * Plain data for one song of a music playlist. The constructor fills every field except id, which
 * stays 0 until it is set elsewhere.
 */
package app.playlist2.model;

/**
 * A song of a music playlist, row of t_mu_plst_det.
 */
public final class PlaylistEntry {
    public long id;
    public long playlistId;
    public long songId;
    public long albumId;
    public long duration;
    public String title;
    public String artist;
    public String path;
    /**
     * Position within the playlist; addTracksToPlaylist assigns values that continue after the
     * current maximum.
     */
    public int sortOrder;

    public PlaylistEntry(long playlistId, long songId, long albumId, long duration, String title, String artist, String path, int sortOrder) {
        this.playlistId = playlistId;
        this.songId = songId;
        this.albumId = albumId;
        this.duration = duration;
        this.title = title;
        this.artist = artist;
        this.path = path;
        this.sortOrder = sortOrder;
    }
}
