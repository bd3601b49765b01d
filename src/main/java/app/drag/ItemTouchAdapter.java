package app.drag;

/**
 * Adapter side of a drag: a row moved from one position to another, and the drag started or ended.
 */
public interface ItemTouchAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onDragStarted();

    void onDragFinished();
}
