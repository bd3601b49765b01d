/*
 * Presents the playback queue as a read-only Cursor. The constructor fetches the queue ids from
 * the service, queries MediaStore once for all of them, and builds a table mapping each position
 * of this cursor to a row of that result, in queue order. Moving this cursor moves the wrapped
 * cursor to the mapped row, and every getter reads from it, so column indexes follow projection.
 * Closing closes both cursors.
 */
package app.queue;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.provider.MediaStore;

import app.media.actions.MusicUtils;
import app.media2.MediaPlaybackControl;

/**
 * The songs of the playback queue, in queue order, with the MediaStore columns of projection (which
 * must hold _id). Queue entries missing from MediaStore are left out.
 */
public final class QueueLoader extends AbstractCursor {
    private final String[] projection;
    private final Cursor songs;
    /**
     * rows[i] is the position in songs of the i-th queue entry found in MediaStore.
     */
    private final int[] rows;

    public QueueLoader(Context context, MediaPlaybackControl service, String[] projection) {
        this.projection = projection;
        long[] queue;
        try {
            // A null service, or a getQueue call that throws, yields an empty queue and so an
            // empty cursor.
            queue = service == null ? new long[0] : service.getQueue();
        } catch (Exception e) {
            queue = new long[0];
        }
        String[] args = new String[queue.length];
        StringBuilder selection = new StringBuilder(MediaStore.Audio.Media._ID + " IN (");
        for (int i = 0; i < queue.length; i++) {
            args[i] = String.valueOf(queue[i]);
            selection.append(i == 0 ? "?" : ",?");
        }
        selection.append(")");
        // With an empty queue no query is made, songs stays null and getCount returns 0.
        Cursor cursor = queue.length == 0 ? null : MusicUtils.queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection.toString(), args, null);
        songs = cursor;
        int[] found = new int[queue.length];
        int count = 0;
        if (cursor != null) {
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            for (long id : queue) {
                // Each queue id scans the result from row 0. An id that appears twice in the queue
                // maps to the same row twice, and an id missing from MediaStore adds nothing. For
                // example, queue {7, 3, 7} against result rows [3, 7] gives rows {1, 0, 1}.
                for (int row = 0; cursor.moveToPosition(row); row++) {
                    if (cursor.getLong(idColumn) == id) {
                        found[count++] = row;
                        break;
                    }
                }
            }
        }
        // Trims the table to the entries actually found.
        rows = java.util.Arrays.copyOf(found, count);
    }

    @Override
    public int getCount() {
        return rows.length;
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        // AbstractCursor checks the position against getCount before calling onMove, so
        // newPosition is a valid index into rows.
        return songs.moveToPosition(rows[newPosition]);
    }

    @Override
    public String[] getColumnNames() {
        return projection;
    }

    @Override
    public String getString(int column) {
        return songs.getString(column);
    }

    @Override
    public short getShort(int column) {
        return songs.getShort(column);
    }

    @Override
    public int getInt(int column) {
        return songs.getInt(column);
    }

    @Override
    public long getLong(int column) {
        return songs.getLong(column);
    }

    @Override
    public float getFloat(int column) {
        return songs.getFloat(column);
    }

    @Override
    public double getDouble(int column) {
        return songs.getDouble(column);
    }

    @Override
    public boolean isNull(int column) {
        return songs.isNull(column);
    }

    @Override
    public void close() {
        // The wrapped cursor is closed after the base class has marked this cursor closed.
        super.close();
        if (songs != null) {
            songs.close();
        }
    }
}
