/*
 * Binds rows from a cursor whose columns are read by index: column 1 is the title, column 2 the
 * subtitle, and column 3 a value appended to the album-art URI. Each row's menu icon gets a
 * ViewClickListener with kind 1, and the first character of column 1 is the fast-scroll label.
 */
package app.ui;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import adapters.CursorAdapter;
import app.media.actions.MediaUtils;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView.SectionedAdapter;
import images.ImageLoader;
import app.ui.ViewInflater;

import uplayer.video.player.R;

public final class CutterAdapter extends CursorAdapter implements SectionedAdapter {

    /**
     * Color filter applied to each row's thumbnail background. A change affects only rows bound
     * after it.
     */
    public int tintColor = MediaUtils.whiteColor;

    /**
     * Uses column 1 of the cursor's row at position i.
     */
    @Override
    public String getSectionName(int i) {
        String titleString = "";
        if (cursor != null && cursor.moveToPosition(i)) {
            try {
                String track_name = cursor.getString(1);
                if (track_name != null && track_name .length() > 0) {
                    titleString = String.valueOf(track_name.charAt(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return titleString;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, Cursor cursor, int i) {

        CutterViewHolder vh = (CutterViewHolder)holder;

        if (cursor != null) {
            // Unlike the other adapters, this listener is given no position, only the kind, the
            // adapter and the holder.
            View.OnClickListener listener = new ViewClickListener(1, this, vh);
            vh.menu.setOnClickListener(listener);

            String text = cursor.getString(1);
            vh.title.setText(text);
            text = cursor.getString(2);
            vh.subtitle.setText(text);

            int col = tintColor;
            vh.thumbBackground.setColorFilter(col);

            // Column 3 is read as a string and appended, so "7" gives a URI ending in /albumart/7.
            // ImageLoader.load is used here instead of loadAlbumArt, so no preferences are
            // involved.
            String artworkUri = "content://media/external/audio/albumart/" + cursor.getString(3);

            ImageLoader.getInstance().load(vh.thumb, artworkUri);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {

        View view =
                ViewInflater.inflate(parent, R.layout.row_item_cutter, parent, false);
        return new CutterViewHolder(view);
    }

}
