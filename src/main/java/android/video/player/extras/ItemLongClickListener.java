/*
 * Long-click listener shared by all rows; it resolves the row's adapter position and lets the
 * long-click callback decide whether the event is consumed.
 */
package android.video.player.extras;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemLongClickListener implements View.OnLongClickListener {

    public final ItemClickSupport support;

    public ItemLongClickListener(ItemClickSupport support) {
        this.support = support;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (support.longClickCallback != null) {
            RecyclerView.ViewHolder vh = support.recyclerView.getChildViewHolder(v);
            return support.longClickCallback.onItemLongClicked(vh.getBindingAdapterPosition());
        }
        // With no callback, false leaves the long press unconsumed, so the system handles it as
        // usual.
        return false;
    }

}
