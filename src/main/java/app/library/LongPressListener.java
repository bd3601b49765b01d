/*
 * A long press opens the contextual action bar for DuplicateFragment when no bar is open yet. It
 * then toggles the pressed position in the adapter's selection and redraws that row.
 */
package app.library;

import android.util.SparseBooleanArray;

import androidx.appcompat.app.AppCompatActivity;

import android.video.player.extras.OnItemLongClickCallback;
import app.media.actions.MediaUtils;

public final class LongPressListener implements OnItemLongClickCallback {
	
	public final DuplicateFragment owner;
	
	public LongPressListener(DuplicateFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public boolean onItemLongClicked(int p) {
		
		// While a bar is already open, the long press is not consumed and the selection is left
		// unchanged.
		if (owner.actionMode != null)
			return false;
		// start the contextual action bar
		owner.actionMode = ((AppCompatActivity) owner.getActivity()).startSupportActionMode(owner.actionCallback);
		
		if (owner.adapter != null) {
			SparseBooleanArray selectedItems = owner.adapter.selection;
			if (selectedItems.get(p, false))
				selectedItems.delete(p);
			else
				selectedItems.put(p, true);
			owner.adapter.notifyItemChanged(p);
		}
		MediaUtils.tintActionModeBar(owner.getActivity());
		
		return true;
	}
}
