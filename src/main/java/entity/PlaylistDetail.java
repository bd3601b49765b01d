package entity;

/**
 * A video of a video playlist, row of tb_playlist_details.
 */
public final class PlaylistDetail {
    public long id;
    public long playlistId;
    public String videoPath;
    public int sortOrder;

    public PlaylistDetail(int sortOrder, long playlistId, String videoPath) {
        this.sortOrder = sortOrder;
        this.playlistId = playlistId;
        this.videoPath = videoPath;
    }
}
