/*
 * Action-mode callback for DetailsFragment's multi-selection: it inflates the details action menu,
 * passes the chosen menu item and the song ids at the selected positions of the TrackAdapter
 * cursor to MusicUtils.playListDelayed, and clears the selection when the mode ends. It works
 * directly on the fragment's recycler, selected and actionMode fields.
 */
package app.fragments;

import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import android.video.player.extras.ServiceCallbacks;
import app.ui.TrackAdapter;
import app.media.actions.MusicUtils;

import uplayer.video.player.R;

public final class ListActionModeCallback
        implements ActionMode.Callback {

  public final DetailsFragment owner;

  public ListActionModeCallback(DetailsFragment owner) {
    this.owner = owner;
  }

  @Override
  public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {

    RecyclerView recyclerView = owner.recycler;
    // Without a recycler there is nothing to act on, so the click is consumed.
    if (recyclerView == null)
      return true;

    Cursor cursor = ((TrackAdapter) recyclerView.getAdapter()).cursor;

    if (cursor != null) {
      // The menu item id is passed through, so which action runs is decided inside
      // playListDelayed.
      MusicUtils.playListDelayed(item.getItemId(), owner.getActivity(),
              new ServiceCallbacks(4, this, mode),
              MusicUtils.getIdsAtPositions(cursor, owner.selected));
    }

    return true;
  }

  @Override
  public final boolean onCreateActionMode(ActionMode mode, Menu menu) {

    mode.getMenuInflater().inflate(R.menu.action_mod_m_details, menu);
    return true;
  }

  @Override
  public final void onDestroyActionMode(ActionMode mode) {

    // Resetting actionMode lets ListItemLongClickListener start a new mode later.
    owner.actionMode = null;

    if (owner.selected != null) {

      owner.selected.clear();
      // Every row is rebound because any set of rows may have been shown as selected.
      owner.recycler.getAdapter().notifyDataSetChanged();
    }
  }

  @Override
  public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    return false;
  }

}
