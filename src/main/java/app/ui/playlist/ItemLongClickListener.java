/*
 * Starts multi-selection on a long press in the playlist detail list: the first long press opens
 * the fragment's support action mode, selects the pressed row and tints the bar.
 */
package app.ui.playlist;

import android.video.player.extras.OnItemLongClickCallback;

import androidx.appcompat.app.AppCompatActivity;

import app.media.actions.MediaUtils;

public final class ItemLongClickListener implements OnItemLongClickCallback {

    public final PlaylistDetailFragment fragment;

    public ItemLongClickListener(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClicked(int position) {

        // While a mode is already open, the press is left unhandled by returning false.
        if (fragment.actionMode != null) {
            return false;
        }

        fragment.actionMode = ((AppCompatActivity) fragment.getActivity()).startSupportActionMode(fragment.actionCallback);
        PlaylistDetailFragment.toggleSelection(fragment,position);
        MediaUtils.tintActionModeBar(fragment.getActivity());
        return true;
    }
}
