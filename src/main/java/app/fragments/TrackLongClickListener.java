/*
 * Long-click handler for TrackListFragment. It starts the action mode with the fragment's
 * callback, selects the pressed row and tints the action bar. If an action mode already exists it
 * returns false, reporting the event as not handled.
 */
package app.fragments;

import androidx.appcompat.app.AppCompatActivity;

import android.video.player.extras.OnItemLongClickCallback;
import app.media.actions.MediaUtils;

public final class TrackLongClickListener implements OnItemLongClickCallback {

	public final TrackListFragment owner;

	public TrackLongClickListener(TrackListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onItemLongClicked(int position) {
		if (owner.actionMode != null)
			return false;
		// actionMode is set before the row is toggled, so later clicks toggle selection instead of
		// starting a track task.
		owner.actionMode = ((AppCompatActivity) owner.getActivity()).startSupportActionMode(owner.actionCallback);
		if (owner.selectedItems != null) {
			TrackListFragment.toggleSelection(owner, position);
			owner.recyclerView.getAdapter().notifyItemChanged(position);
		}
		MediaUtils.tintActionModeBar(owner.getActivity());
		return true;
	}
}
