package app.model;

/**
 * Duration (ms, as text) and frame size of a video, e.g. resolution() + resolutionSuffix() gives
 * "1920x1080". Missing values show as empty text.
 */
public class MediaInfo2 {
    public final String duration;
    public final String width;
    public final String height;

    public MediaInfo2(String duration, String width, String height) {
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    public String resolution() {
        return width == null ? "" : width + "x";
    }

    public String resolutionSuffix() {
        return height == null ? "" : height;
    }
}
