/*
 * Long-click handler for TrackListFragment2. The first long click turns on selection mode and
 * updates the toolbar menu. Each long click then toggles the pressed row when the selection set
 * exists. It returns true every time, so the event counts as handled.
 */
package app.fragments;

import android.video.player.extras.OnItemLongClickCallback;

public final class QueueSelectListener implements OnItemLongClickCallback {

	public final TrackListFragment2 owner;

	public QueueSelectListener(TrackListFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onItemLongClicked(int position) {
		if (!owner.inSelectionMode) {
			owner.inSelectionMode = true;
			owner.updateToolbarMenu();
		}
		if (owner.selectedPositions != null) {
			TrackListFragment2.toggleSelection(owner, position);
			owner.recyclerView.getAdapter().notifyItemChanged(position);
		}
		return true;
	}
}
