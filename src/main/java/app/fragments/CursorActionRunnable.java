package app.fragments;

import android.database.Cursor;

import app.media.actions.MusicUtils;

/**
 * Posted by DetailsFragment's "shuffle all" button (kind 0): plays every song of the list's
 * cursor in shuffle order.
 */
public final class CursorActionRunnable implements Runnable {
    public final int kind;
    public final ViewClickListener listener;
    public final Cursor cursor;

    public CursorActionRunnable(int kind, ViewClickListener listener, Cursor cursor) {
        this.kind = kind;
        this.listener = listener;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        MusicUtils.playAll(listener.owner.getActivity(), MusicUtils.readSongIdsSafely(cursor), -1, true);
    }
}
