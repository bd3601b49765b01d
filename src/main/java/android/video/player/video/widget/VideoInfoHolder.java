/*
 * Builds a two-column table of labelled values inside a TableLayout, and formats durations and
 * byte counts for it. setRow looks up a row in rows by its label resource, creates and appends a
 * TableRow with name and value TextViews the first time, and then sets only the value text. The
 * player, the cost fields and the handler built with this holder are kept here for other code to
 * use.
 */
package android.video.player.video.widget;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Locale;

import app.equalizer.ui.PlayerMessageHandler;
import player.api.VideoPlayer;

import uplayer.video.player.R;

/**
 * Debug HUD: a table of decoder statistics for the current player, refreshed every 500 ms by
 * PlayerMessageHandler (message 1).
 */
public final class VideoInfoHolder {
    public final InfoTableHelper table;
    public final SparseArray<View> rows = new SparseArray<>();
    public final Handler handler = new PlayerMessageHandler(5, this);
    public VideoPlayer player;
    public long loadCost;
    public long seekCost;

    public VideoInfoHolder(Context context, TableLayout tableLayout) {
        table = new InfoTableHelper(context, tableLayout);
    }

    /** Shows value in the row labelled labelRes, adding the row the first time. */
    public static void setRow(VideoInfoHolder holder, int labelRes, String value) {
        // Rows are keyed by the label resource id, so each label appears once and keeps the
        // position where it was first added.
        View row = holder.rows.get(labelRes);
        if (row == null) {
            Context context = holder.table.context;
            TableRow tableRow = new TableRow(context);
            TextView name = new TextView(context);
            name.setId(R.id.name);
            name.setText(labelRes);
            TextView valueView = new TextView(context);
            valueView.setId(R.id.value);
            tableRow.addView(name);
            tableRow.addView(valueView);
            holder.table.table.addView(tableRow);
            holder.rows.put(labelRes, tableRow);
            row = tableRow;
        }
        // Runs for both new and existing rows, so a repeated call with the same label only
        // replaces the value text.
        InfoTableHelper.obtainHolder(row).valueView.setText(value);
    }

    public static String formatDuration(long ms) {
        // Example: 1500 gives "1.50 sec" and 999 gives "999 msec". Locale.US keeps the decimal
        // separator a dot.
        return ms >= 1000 ? String.format(Locale.US, "%.2f sec", ms / 1000f) : String.format(Locale.US, "%d msec", ms);
    }

    public static String formatBytes(long bytes) {
        // Uses decimal units (1000, not 1024). Example: 2500000 gives "2.50 MB", 1500 gives "1.5
        // KB" and 999 gives "999 B".
        if (bytes >= 1000000) {
            return String.format(Locale.US, "%.2f MB", bytes / 1000000f);
        }
        return bytes >= 1000 ? String.format(Locale.US, "%.1f KB", bytes / 1000f) : String.format(Locale.US, "%d B", bytes);
    }
}
