/*
 * Fills the two text lines of a stock list row from the search cursor. The choice depends on each
 * row's mime_type, and the first line gets an optional colour.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Rows of the MediaStore search ("search/fancy") results: artists, albums and songs, told apart
 * by mime_type. Titles are drawn in highlightColor.
 */
public final class SearchAdapter extends SimpleCursorAdapter {
    public int highlightColor;

    public SearchAdapter(Context context, String[] from, int[] to) {
        super(context, android.R.layout.simple_list_item_2, null, from, to, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String mime = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
        String artist = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
        String album = cursor.getString(cursor.getColumnIndexOrThrow("album"));
        TextView line1 = view.findViewById(android.R.id.text1);
        TextView line2 = view.findViewById(android.R.id.text2);
        if ("artist".equals(mime)) {
            line1.setText(artist);
            // An artist row shows the "data1" column under the name, read as text.
            line2.setText(cursor.getString(cursor.getColumnIndexOrThrow("data1")));
        } else if ("album".equals(mime)) {
            line1.setText(album);
            line2.setText(artist);
        } else {
            line1.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            line2.setText(artist + " - " + album);
        }
        // 0 is fully transparent and -1 equals opaque white (0xFFFFFFFF), so neither value is ever
        // applied.
        if (highlightColor != -1 && highlightColor != 0) {
            line1.setTextColor(highlightColor);
        }
    }
}
