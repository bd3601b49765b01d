package callbacks;

/**
 * One entry of the video screen's quick menu; id is the click code handled by VideoActivity.
 */
public final class HorizontalMenuItem {
    public final int id;
    public final String title;
    public final int iconRes;

    public HorizontalMenuItem(int id, String title, int iconRes) {
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
    }
}
