package app.library;

import android.util.SparseBooleanArray;
import android.video.player.video.obj.MediaWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;

import uplayer.video.player.R;

import app.video.list.VideoAdapter;
import app.media.files.MediaFiles;
import android.video.player.extras.ServiceCallbacks;

public final class MediaActionModeCallback implements ActionMode.Callback {
	
	/**
	 * Action mode for the selection in the owner's VideoAdapter.
	 */
	public final DuplicateFragment owner;
	
	public MediaActionModeCallback(DuplicateFragment fragment) {
		owner = fragment;
	}
	
	// Called when the user exits the action mode
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Cleared first so that the next long press can open a new bar.
		owner.actionMode = null;
		if (owner.adapter != null) {
			SparseBooleanArray selection = owner.adapter.selection;
			if (selection != null) {
				for (int i = 0; i < selection.size(); i++) {
					// notifyItemChanged only schedules a rebind, so by the time these rows bind,
					// the selection below has been cleared and they draw unselected.
					owner.adapter.notifyItemChanged(selection.keyAt(i));
				}
			}
			selection.clear();
		}
	}
	
	// Called when the action mode is created; startActionMode() was called
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Inflate a menu resource providing context menu items
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.action_mod_v_playlist, menu);
		return true;
	}
	
	// Called each time the action mode is shown. Always called after onCreateActionMode, but
	// may be called multiple times if the mode is invalidated.
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Nothing in the menu changes per selection, so false is returned.
		return false;
	}
	
	// Called when the user selects a contextual menu item
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		final VideoAdapter adapter = owner.adapter;
		
		// Items are collected in ascending position order, since SparseBooleanArray keys are
		// sorted.
		final ArrayList<MediaWrapper> selection = new ArrayList<>();
		if (adapter.items != null) {
			SparseBooleanArray checked = adapter.selection;
			if (checked != null) {
				for (int i = 0; i < checked.size(); i++) {
					selection.add((MediaWrapper) adapter.items.get(checked.keyAt(i)));
				}
			}
		}
		
		MediaFiles.handleMenuAction(owner.getContext(), selection, item.getItemId(), new ServiceCallbacks(10, this, mode));
		
		// The bar closes after every action, so the selection is cleared even when the action is
		// still running.
		if (mode != null)
			mode.finish();
		
		return true;
	}
}
