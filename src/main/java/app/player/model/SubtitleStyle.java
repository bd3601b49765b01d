package app.player.model;

/**
 * Subtitle text size in sp and colour.
 */
public class SubtitleStyle {
    public int textSize;
    public int textColor;

    public SubtitleStyle(int textSize, int textColor) {
        this.textSize = textSize;
        this.textColor = textColor;
    }
}
