/*
 * Starts multi-selection in SwipeRecyclerFragment on a long press. It opens the support action
 * mode with the fragment's callback, toggles the pressed position in the adapter's selection,
 * rebinds that row and tints the action bar.
 */
package app.ui.playlist;

import android.util.SparseBooleanArray;

import androidx.appcompat.app.AppCompatActivity;

import android.video.player.extras.OnItemLongClickCallback;
import app.media.actions.MediaUtils;

public final class ItemClickListener implements OnItemLongClickCallback {

    public final SwipeRecyclerFragment fragment;

    public ItemClickListener(final SwipeRecyclerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClicked(int position) {
        // Position 0 is never selectable. A long press while a mode is already open toggles
        // nothing and is reported as unhandled.
        if (position < 1) {
            return false;
        }
        if (this.fragment.actionMode != null) {
            return false;
        }
        this.fragment.actionMode = ((AppCompatActivity)this.fragment.getActivity()).startSupportActionMode(this.fragment.actionCallback);
        PlaylistAdapter adapter1 = this.fragment.adapter;
        if(adapter1 != null){
            SparseBooleanArray selectedItems1 = adapter1.selectedItems;
            if(selectedItems1 != null){
                if(selectedItems1.get(position, false)){

                    selectedItems1.delete(position);
                } else{

                    selectedItems1.put(position, true);
                }
                adapter1.notifyItemChanged(position);
            }

        }
        MediaUtils.tintActionModeBar(this.fragment.getActivity());
        return true;
    }
}
