package app.playlist2.model;

/**
 * A music playlist, row of t_mu_plst; itemCount is the number of its entries.
 */
public final class MediaItem {
    public long id;
    public String playlistName;
    public int sortOrder;
    public int itemCount;

    public MediaItem(String playlistName, int sortOrder) {
        this.playlistName = playlistName;
        this.sortOrder = sortOrder;
    }
}
