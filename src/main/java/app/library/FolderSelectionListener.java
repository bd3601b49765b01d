/*
 * Starts selection in the folder browser on a long press. If no action mode is open, it opens one,
 * toggles the pressed row in the adapter's selection and tints the bar.
 */
package app.library;

import android.util.SparseBooleanArray;

import androidx.appcompat.app.AppCompatActivity;

import android.video.player.extras.OnItemLongClickCallback;
import app.video.list.FolderBrowserAdapter;
import app.media.actions.MediaUtils;

public final class FolderSelectionListener implements OnItemLongClickCallback {
   public final FolderBrowserFragment fragment;

   public FolderSelectionListener(FolderBrowserFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onItemLongClicked(int position) {
      FolderBrowserFragment fragment = this.fragment;
      // With an action mode already open, the long press is not consumed and nothing changes.
      if(fragment.actionMode != null) {
         return false;
      } else {
         fragment.actionMode = ((AppCompatActivity)fragment.getActivity()).startSupportActionMode(fragment.actionCallback);
         FolderBrowserAdapter adapter = fragment.adapter;
         if(adapter != null) {
            SparseBooleanArray selection = adapter.selection;
            // The toggle deletes a selected row from the array rather than setting it false, so a
            // toggled-off row leaves no entry.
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
