/*
 * Runnable that performs one deferred action chosen by kind: kinds 0 to 3 pass every song id read
 * from a cursor to MusicUtils.playAll with the stored position as the start index, each taking its
 * context from a different listener type, and any other kind sets a color on a ColorPanelView.
 * ListItemClickListener posts it to a Handler, so the work runs after the click callback has
 * returned.
 */
package app.fragments;

import android.database.Cursor;

import color.pick.picker.pref.ColorPanelView;

import app.media.actions.MusicUtils;

public final class CursorTaskRunnable implements Runnable {
    public final int kind;
    public final Object holder;
    public final Object target;
    /**
     * Start index for playAll in kinds 0 to 3, or the color value in the default case.
     */
    public final int position;

    public CursorTaskRunnable(int position, int kind, Object holder, Object target) {

        this.kind = kind;
        this.holder = holder;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (kind) {

            case 0:
                // For kinds 0 to 3 holder must be the matching listener type and target a Cursor;
                // a mismatch throws ClassCastException.
                MusicUtils.playAll(((ListItemClickListener) holder)
                                .owner
                                .getContext(),

                        MusicUtils.readSongIdsSafely((Cursor) target), position, false);

                return;

            case 1:


                // Kind 1 takes the context from the owner's getActivity, where kind 0 uses
                // getContext.
                MusicUtils.playAll(((TrackClickListener) holder)
                                .owner
                                .getActivity(),

                        MusicUtils.readSongIdsSafely((Cursor) target), position, false);

                return;

            case 2:
                MusicUtils.playAll(((QueueLongClickListener) holder)
                                .owner.getActivity(),

                        MusicUtils.readSongIdsSafely((Cursor) target), position, false);

                return;

            case 3:

                MusicUtils.playAll(((TrackItemClickListener) holder)
                                .fragment
                                .getActivity(),

                        MusicUtils.readSongIdsSafely((Cursor) target), position, false);

                return;

            // Here position is reused as the color value and target must be a ColorPanelView.
            default:
                ((ColorPanelView) target).setColor(position);

        }
    }
}
