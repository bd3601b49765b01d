package app.model;

/**
 * The last video played, stored as JSON under "lastplyed": its index in the played list, its
 * duration in ms and its path.
 */
public class LastPlayed {
    public int position;
    public long duration;
    public String path;

    public LastPlayed(int position, long duration, String path) {
        this.position = position;
        this.duration = duration;
        this.path = path;
    }

    public int getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public String getMedia() {
        return path;
    }
}
