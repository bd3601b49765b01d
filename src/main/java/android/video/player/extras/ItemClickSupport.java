/*
 * Attaches item click and long-click callbacks to a RecyclerView. One instance per view is kept in
 * a view tag; from returns that instance or creates one, and the constructor registers an attach
 * listener that puts the two shared listeners on rows as they attach.
 */
package android.video.player.extras;

import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

@SuppressWarnings("WeakerAccess")
public final class ItemClickSupport {

    public final RecyclerView recyclerView;
    /**
     * Set this before rows attach; rows already attached keep the listeners they got at attach
     * time.
     */
    public OnItemClickCallback clickCallback;
    public OnItemLongClickCallback longClickCallback;
    public final ItemClickListener clickListener = new ItemClickListener(ItemClickSupport.this);
    public final ItemLongClickListener longClickListener = new ItemLongClickListener(ItemClickSupport.this);

    public ItemClickSupport(RecyclerView recyclerView) {
        AttachStateListener attachStateListener = new AttachStateListener(ItemClickSupport.this);
        this.recyclerView = recyclerView;
        // Tagging the view lets from find this instance later, so repeated from calls do not
        // register duplicate attach listeners.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(attachStateListener);
    }

    public static ItemClickSupport from(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(recyclerView);
        }
        return support;
    }

}
