package app.fragments;

import com.mobeta.android.dslv.DragSortListView;

import app.media.actions.MusicUtils;

/**
 * Drop listener of the QueueFragment list: a row dragged from one place to another moves that
 * song in the play queue.
 */
public final class ActionModeHolder implements DragSortListView.DropListener {

    public final QueueFragment owner;

    public ActionModeHolder(QueueFragment owner) {
        this.owner = owner;
    }

    @Override
    public void drop(int from, int to) {
        try {
            if (from != to && MusicUtils.playbackService != null) {
                MusicUtils.playbackService.swapQueueItems(from, to);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
