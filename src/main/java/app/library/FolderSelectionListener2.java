/*
 * Long-press handler for the locked-folder list that enters selection mode. On the first
 * long-press it opens the fragment's action mode, toggles that row in the adapter's selection,
 * redraws the row and tints the bar. While a mode is already open it returns false and changes
 * nothing.
 */
package app.library;

import android.util.SparseBooleanArray;
import android.video.player.extras.OnItemLongClickCallback;

import androidx.appcompat.app.AppCompatActivity;

import app.media.actions.MediaUtils;
import app.video.list.LockedVideoAdapter;

public final class FolderSelectionListener2 implements OnItemLongClickCallback {

    public final LockedFolderFragment fragment;

    public FolderSelectionListener2(LockedFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClicked(int position) {
        LockedFolderFragment fragment = this.fragment;
        if (fragment.actionMode != null) {
            return false;
        }

        // The returned mode is stored so that later long-presses return early, and so
        // onDestroyActionMode can clear it.
        fragment.actionMode = ((AppCompatActivity) fragment.getActivity()).startSupportActionMode(fragment.actionModeCallback);
        LockedVideoAdapter adapter = fragment.adapter;
        if (adapter != null) {
            SparseBooleanArray selection = adapter.selection;
            boolean selected = selection.get(position, false);
            if (selected) {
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
