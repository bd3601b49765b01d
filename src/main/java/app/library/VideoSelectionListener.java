/*
 * Long-press handler for RecentVideosFragment that enters selection mode. On the first long-press
 * it starts the fragment's action mode with actionCallback, toggles the pressed row through the
 * adapter and tints the bar. While a mode is open it returns false and changes nothing.
 */
package app.library;

import android.video.player.extras.OnItemLongClickCallback;

import androidx.appcompat.app.AppCompatActivity;

import app.media.actions.MediaUtils;
import app.video.list.VideoListAdapter2;

public final class VideoSelectionListener implements OnItemLongClickCallback {

    public final RecentVideosFragment fragment;

    @Override
    public final boolean onItemLongClicked(int position) {
        RecentVideosFragment fragment = this.fragment;
        if (fragment.actionMode != null) {
            return false;
        }

        // The stored mode makes later long-presses return early until the callback clears it.
        fragment.actionMode = ((AppCompatActivity) fragment.getActivity()).startSupportActionMode(fragment.actionCallback);
        VideoListAdapter2 adapter = fragment.adapter;
        if (adapter != null) {
            adapter.toggleSelection(position);
        }

        MediaUtils.tintActionModeBar(fragment.getActivity());
        return true;
    }

    public VideoSelectionListener(RecentVideosFragment fragment) {
        this.fragment = fragment;
    }
}
