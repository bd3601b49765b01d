/*
 * Long-press handler for FolderVideosFragment. It shares the fragment's actionMode field with
 * FolderVideosActionCallback, which sets it back to null when the mode closes.
 */
package app.library;

import android.video.player.extras.OnItemLongClickCallback;

import androidx.appcompat.app.AppCompatActivity;

import app.video.list.VideoListAdapter2;
import app.media.actions.MediaUtils;

/**
 * A long press in FolderVideosFragment opens multi-selection with the pressed item toggled.
 */
public final class FolderLongClickListener implements OnItemLongClickCallback {

    public final FolderVideosFragment fragment;

    public FolderLongClickListener(FolderVideosFragment videoListFragment) {
        this.fragment = videoListFragment;
    }

    @Override
    public final boolean onItemLongClicked(int position) {
        FolderVideosFragment videoListFragment = this.fragment;
        // Only the first long press starts the mode; later presses return false while the mode is
        // open.
        if (videoListFragment.actionMode != null) {
            return false;
        }
        videoListFragment.actionMode = ((AppCompatActivity) videoListFragment.getActivity()).startSupportActionMode(videoListFragment.actionCallback);
        VideoListAdapter2 videoListAdapter2 = videoListFragment.adapter;
        if (videoListFragment.adapter != null) {
            // Toggling is left to VideoListAdapter2 rather than editing its SparseBooleanArray
            // here.
            videoListAdapter2.toggleSelection(position);
        }
        // Called after the mode has started, in the same order FolderClickListener uses.
        MediaUtils.tintActionModeBar(videoListFragment.getActivity());
        return true;
    }
}
