/*
 * Action-mode callback for PlaylistDetailFragment. Remove deletes the selected playlist entries
 * through the playlist DAO and posts "vidplayslschnged", which the fragment answers by reloading.
 * Any other item wraps each selected entry's video path in a MediaWrapper and hands the list to
 * MediaFiles.handleMenuAction. Both paths finish the mode, which clears the selection.
 */
package app.library;

import android.util.SparseBooleanArray;
import android.video.player.extras.ServiceCallbacks;
import android.video.player.video.db.AppDatabase;
import android.video.player.video.obj.MediaWrapper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;

import app.playlist2.PlaylistDao2;
import entity.PlaylistDetail;
import app.media.files.MediaFiles;
import app.video.list.PlaylistDetailsAdapter;
import uplayer.video.player.R;

public final class PlaylistActionCallback2 implements ActionMode.Callback {
  public final PlaylistDetailFragment fragment;

  public PlaylistActionCallback2(PlaylistDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
    if (item.getItemId() == R.id.action_remove) {
      PlaylistDao2 dao = AppDatabase.getInstance(fragment.getContext()).playlistDao2();

      PlaylistDetailsAdapter adapter = fragment.adapter;
      SparseBooleanArray selection = adapter.selection;
      // Starts empty, so a null list or selection, or an exception while collecting, deletes
      // nothing.
      PlaylistDetail[] details = new PlaylistDetail[0];
      if (adapter.items != null && selection != null) {
        try {
          // Selection keys are adapter positions into adapter.items.
          PlaylistDetail[] selected = new PlaylistDetail[selection.size()];
          for (int index = 0; index < selection.size(); index++) {
            selected[index] = adapter.items.get(selection.keyAt(index));
          }
          // Assigned only after the loop completes, so a partly built array never reaches the DAO.
          details = selected;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      dao.deleteDetails(details);

      // The fragment reloads on this string, but only when its isPriorityItem check passes.
      org.greenrobot.eventbus.EventBus.getDefault().post("vidplayslschnged");

      if (actionMode != null) {
        actionMode.finish();
      }
    } else {
      PlaylistDetailsAdapter adapter = fragment.adapter;
      ArrayList<MediaWrapper> list = new ArrayList<>();
      SparseBooleanArray selection = adapter.selection;
      if (adapter.items != null && selection != null) {
        try {
          // If a lookup throws partway through, the entries collected before it are still passed
          // on.
          for (int index = 0; index < selection.size(); index++) {
            list.add(new MediaWrapper(adapter.items.get(selection.keyAt(index)).videoPath));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      MediaFiles.handleMenuAction(
          fragment.getContext(),
          list,
          item.getItemId(),
          new ServiceCallbacks(11, this, actionMode));
      if (actionMode != null) {
        actionMode.finish();
      }
    }
    return true;
  }

  @Override
  public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
    actionMode.getMenuInflater().inflate(R.menu.action_mod_v_playlist_details, menu);
    return true;
  }

  /**
   * Same clean-up as on delete: the reference is cleared, the selected rows are notified, then the
   * selection is emptied.
   */
  @Override
  public void onDestroyActionMode(ActionMode actionMode) {
    fragment.actionMode = null;
    if (fragment.adapter != null) {
      SparseBooleanArray selection = fragment.adapter.selection;
      if (selection != null) {
        for (int index = 0; index < selection.size(); index++) {
          fragment.adapter.notifyItemChanged(selection.keyAt(index));
        }
      }
      selection.clear();
    }
  }

  /**
   * The menu is never changed after creation.
   */
  @Override
  public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
    return false;
  }
}
