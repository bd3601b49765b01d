/*
 * Starts ArtistFragment's action mode on a long press, selects the pressed row and tints the bar.
 * If a mode is already running, it returns false, so the press is not consumed.
 */
package app.fragments;

import androidx.appcompat.app.AppCompatActivity;

import android.video.player.extras.OnItemLongClickCallback;

import app.media.actions.MediaUtils;
import app.ui.ArtistAdapter;

public final class MediaItemLongClickListener implements OnItemLongClickCallback {
	public final ArtistFragment fragment;
	public MediaItemLongClickListener(ArtistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onItemLongClicked(int i) {
		ArtistFragment ft = fragment;
		if (ft.actionMode != null)
			return false;
		// actionMode is set before the toggle, so later taps toggle selection instead of opening
		// rows.
		ft.actionMode = ((AppCompatActivity) ft.getActivity())
			.startSupportActionMode(ft.actionModeCallback);
		if (ft.artists != null) {
			ArtistFragment.toggleSelection(ft, i);
			((ArtistAdapter) ft.recyclerView.getAdapter()).notifyItemChanged(i);
		}
		MediaUtils.tintActionModeBar(ft.getActivity());
		return true;
	}
}
