/*
 * Row click handler for DuplicateFragment: in action mode a click toggles the row's selection,
 * otherwise it reads the song id at that row from the adapter's cursor and posts a kind-0
 * DeferredAction that plays it.
 */
package app.fragments;

import android.database.Cursor;
import android.os.Handler;
import android.video.player.extras.OnItemClickCallback;
import android.view.View;

import adapters.DuplicateAdapter;

public final class DuplicateItemClickListener implements OnItemClickCallback {
  public final DuplicateFragment owner;

  public DuplicateItemClickListener(DuplicateFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onItemClicked(int position, View v) {
    // While action mode is open, clicks change the selection and never start playback.
    if (owner.actionMode != null) {
      if (owner.selectedPositions != null) {
        DuplicateFragment.toggleSelection(owner, position);
        ((DuplicateAdapter) owner.recyclerView.getAdapter()).notifyItemChanged(position);
      }

      return;
    }

    Cursor cursor = ((DuplicateAdapter) owner.recyclerView.getAdapter()).cursor;

    if (cursor != null) {
      try {
        // If the move fails or throws, nothing is played.
        if (!cursor.moveToPosition(position)) return;
      } catch (Exception ex) {
        ex.printStackTrace();
        return;
      }
      // The _id column is read only after the cursor has been moved to the clicked row.
      long toneId = cursor.getLong(cursor.getColumnIndex("_id"));
      // Posting defers playback until after the click callback returns; new Handler() binds to the
      // calling thread's looper.
      new Handler().post(new DeferredAction(0, toneId, this));
    }
  }
}
