package app.model;

/**
 * A row of the folder lists: type 2 holds a folder, type 4 the last-played video.
 */
public class FolderItem {
    public int type;
    public FolderInfo folder;
    public LastPlayed lastPlayed;

    public FolderItem(FolderInfo folder) {
        this.type = 2;
        this.folder = folder;
    }

    public FolderItem(LastPlayed lastPlayed) {
        this.type = 4;
        this.lastPlayed = lastPlayed;
    }

    public int getType() {
        return type;
    }
}
