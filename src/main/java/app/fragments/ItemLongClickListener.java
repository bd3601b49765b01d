package app.fragments;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import app.media.actions.MediaUtils;

/**
 * Long-press handler for the QueueFragment list that opens the contextual action bar and marks the
 * pressed row. When a mode is already open it returns false and leaves the event unhandled.
 * Otherwise it starts the mode, flips the row's entry in the adapter's SparseBooleanArray, redraws
 * the list and tints the bar.
 */
public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener{

    public final QueueFragment owner;

    public ItemLongClickListener(QueueFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {

        if (owner.actionMode != null) return false;

        // Start the contextual action bar with the fragment's callback
        owner.actionMode = ((AppCompatActivity) owner.getActivity()).startSupportActionMode(owner.actionCallback);

        if (owner.adapter != null) {
            SparseBooleanArray items = owner.adapter.selected;
            if (items.get(pos, false))
                items.delete(pos);
            else
                items.put(pos, true);
            owner.adapter.notifyDataSetChanged();
        }

        MediaUtils.tintActionModeBar(owner.getActivity());

        return true;
    }

}
