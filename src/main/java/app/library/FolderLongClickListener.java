package app.library;

import android.video.player.extras.OnItemLongClickCallback;

import androidx.appcompat.app.AppCompatActivity;

import app.video.list.VideoListAdapter2;
import utils.MediaUtils;

/**
 * A long press in VideoListFragment opens multi-selection with the pressed item toggled.
 */
public final class FolderLongClickListener implements OnItemLongClickCallback {

    public final VideoListFragment fragment;

    public FolderLongClickListener(VideoListFragment videoListFragment) {
        this.fragment = videoListFragment;
    }

    @Override
    public final boolean onItemLongClicked(int position) {
        VideoListFragment videoListFragment = this.fragment;
        if (videoListFragment.actionMode != null) {
            // While a mode is open, the long press returns false and changes nothing.
            return false;
        }
        videoListFragment.actionMode = ((AppCompatActivity) videoListFragment.getActivity()).startSupportActionMode(videoListFragment.actionCallback);
        VideoListAdapter2 videoListAdapter2 = videoListFragment.adapter;
        if (videoListFragment.adapter != null) {
            // The mode starts even without an adapter. Only the toggle is skipped.
            videoListAdapter2.toggleSelection(position);
        }
        MediaUtils.tintActionModeBar(videoListFragment.getActivity());
        return true;
    }
}
