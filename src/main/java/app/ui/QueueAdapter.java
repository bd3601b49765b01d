/*
 * Binds MediaStore audio columns from the queue cursor to queue rows. It keeps a position-keyed
 * selection that getSelectedIds turns back into audio ids by moving that same cursor. Both the
 * play mark and the highlight are worked out per bind from the cursor position.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.media.actions.MusicUtils;

import uplayer.video.player.R;

/**
 * Rows of the play queue (title, artist, duration, drag handle). The row of the song now playing
 * shows the play mark; rows in `selected` are highlighted.
 */
public final class QueueAdapter extends SimpleCursorAdapter {
    /**
     * Keys are cursor positions, not audio ids.
     */
    public final SparseBooleanArray selected = new SparseBooleanArray();

    public QueueAdapter(Context context, String[] from, int[] to) {
        // Starts with no cursor, and flag 0 leaves out automatic requery. A cursor has to be
        // supplied later.
        super(context, R.layout.row_queue, null, from, to, 0);
    }

    /**
     * Ids come in ascending position order, since SparseBooleanArray keeps its keys sorted. Every
     * stored key counts, including one stored as false, so a deselected row has to be removed
     * rather than set to false. A slot is -1 when there is no cursor or the position can't be
     * reached.
     */
    public long[] getSelectedIds() {
        Cursor c = getCursor();
        long[] ids = new long[selected.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = c != null && c.moveToPosition(selected.keyAt(i)) ? c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)) : -1;
        }
        return ids;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int pos = cursor.getPosition();
        ((TextView) view.findViewById(androidx.media.R.id.line1)).setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
        ((TextView) view.findViewById(R.id.line2)).setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
        long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
        ((TextView) view.findViewById(R.id.duration)).setText(MusicUtils.formatDuration(context, duration / 1000));
        // Stays -1 when there is no service or the call throws. Cursor positions are never
        // negative, so no row then shows the mark.
        int current = -1;
        try {
            if (MusicUtils.playbackService != null) {
                current = MusicUtils.playbackService.getQueueLength(); // the queue position
            }
        } catch (Exception ignored) {
        }
        view.findViewById(R.id.play_indicator).setVisibility(pos == current ? View.VISIBLE : View.INVISIBLE);
        // 0x4D alpha makes a grey tint of about 30%. 0 clears the tint a recycled row may still
        // carry.
        view.setBackgroundColor(selected.get(pos, false) ? 0x4D808080 : 0);
    }
}
