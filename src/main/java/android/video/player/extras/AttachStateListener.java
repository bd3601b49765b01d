/*
 * Puts the shared click and long-click listeners of an ItemClickSupport on each RecyclerView child
 * as it attaches, so new and recycled rows all dispatch clicks.
 */
package android.video.player.extras;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AttachStateListener implements RecyclerView.OnChildAttachStateChangeListener {

    public final ItemClickSupport support;

    public AttachStateListener(ItemClickSupport support) {
        this.support = support;
    }

    @Override
    public final void onChildViewDetachedFromWindow(View view) {
        // Nothing to do
    }

    @Override
    public final void onChildViewAttachedToWindow(View view) {
        // Listeners are set only for callbacks present at attach time; a callback assigned later
        // reaches only rows attached after that.
        if (support.clickCallback != null) {
            view.setOnClickListener(support.clickListener);
        }
        if (support.longClickCallback != null) {
            view.setOnLongClickListener(support.longClickListener);
        }
    }

}
