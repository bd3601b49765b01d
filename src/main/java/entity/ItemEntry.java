package entity;

/**
 * A video playlist, row of tb_playlist; videoCount is the number of its videos.
 */
public final class ItemEntry {
    public long id;
    public String playlistName;
    public int sortOrder;
    public int videoCount;

    public ItemEntry(String playlistName, int sortOrder) {
        this.playlistName = playlistName;
        this.sortOrder = sortOrder;
    }
}
