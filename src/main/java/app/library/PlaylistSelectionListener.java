/*
 * Starts selection in the playlist list on a long press. With no action mode open, it opens one,
 * toggles the pressed row in the adapter's selection and tints the bar. Otherwise it returns false
 * and changes nothing.
 */
package app.library;

import android.util.SparseBooleanArray;

import androidx.appcompat.app.AppCompatActivity;

import android.video.player.extras.OnItemLongClickCallback;
import app.video.list.PlaylistAdapter;
import app.media.actions.MediaUtils;

public final class PlaylistSelectionListener implements OnItemLongClickCallback {
   public final PlaylistFragment fragment;

   public PlaylistSelectionListener(PlaylistFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onItemLongClicked(int position) {
      PlaylistFragment fragment = this.fragment;
      if(fragment.actionMode != null) {
         return false;
      } else {
         fragment.actionMode = ((AppCompatActivity)fragment.getActivity()).startSupportActionMode(fragment.actionCallback);
         PlaylistAdapter adapter = fragment.adapter;
         if(adapter != null) {
            SparseBooleanArray selection = adapter.selection;
            // A selected row is deleted from the array rather than set false, so a toggled-off row
            // leaves no entry behind for the action callback to read.
            if(selection.get(position, false)) {
               selection.delete(position);
            } else {
               selection.put(position, true);
            }

            adapter.notifyItemChanged(position);
         }

         MediaUtils.tintActionModeBar(fragment.getActivity());
         return true;
      }
   }
}
