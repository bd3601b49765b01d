/*
 * Single click listener shared by all rows of a RecyclerView; it maps the clicked child back to
 * its adapter position and passes the position and view to the support's click callback.
 */
package android.video.player.extras;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemClickListener implements View.OnClickListener {

    public final ItemClickSupport support;

    public ItemClickListener(ItemClickSupport support) {
        this.support = support;
    }

    @Override
    public final void onClick(View v) {
        if (support.clickCallback != null) {
            RecyclerView.ViewHolder vh = support.recyclerView.getChildViewHolder(v);
            // The position can be RecyclerView.NO_POSITION (-1) while an item is being removed; it
            // is passed on unchanged.
            support.clickCallback.onItemClicked(vh.getBindingAdapterPosition(), v);
        }
    }

}
