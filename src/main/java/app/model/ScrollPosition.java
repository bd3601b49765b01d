package app.model;

/**
 * First visible row of a list and that row's pixel offset, to restore the list after a reload.
 */
public class ScrollPosition {
    public final int index;
    public final int offset;

    public ScrollPosition(int index, int offset) {
        this.index = index;
        this.offset = offset;
    }
}
