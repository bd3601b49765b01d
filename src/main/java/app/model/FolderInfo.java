package app.model;

/**
 * A folder holding videos: name, path, number and total size of its videos, the newest video's
 * date (ms) and whether it lies on removable storage. It is new when that date is under 3 days old.
 */
public class FolderInfo {
    public String name;
    public String path;
    public int videoCount;
    public long size;
    public long date;
    public boolean onSdCard;

    public FolderInfo(String name, String path, int videoCount, long size, long date, boolean onSdCard) {
        this.name = name;
        this.path = path;
        this.videoCount = videoCount;
        this.size = size;
        this.date = date;
        this.onSdCard = onSdCard;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public long getSize() {
        return size;
    }

    public long getDate() {
        return date;
    }

    public boolean isNew() {
        return date > System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L;
    }

    public boolean isOnSdCard() {
        return onSdCard;
    }
}
