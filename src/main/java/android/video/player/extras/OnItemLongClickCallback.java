package android.video.player.extras;

public interface OnItemLongClickCallback {

    /**
     * Callback when a item is long-clicked
     *
     * @param position the position of the item which has been long-clicked
     * @return true if the callback consumed the long click, false otherwise
     */
    boolean onItemLongClicked(int position);
}
