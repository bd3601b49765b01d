package android.video.player.extras;

import android.view.View;

public interface OnItemClickCallback {

    /**
     * Callback when a item is clicked
     *
     * @param position the position of the item which has been clicked
     * @param v The view that has been clicked
     */
    void onItemClicked(int position, View v);

}
