/*
 * Binds rows of an album cursor into card rows that show the album name, the artist and the album
 * art. It also supplies the first letter of each album name as the fast-scroll section label. Each
 * row's menu icon gets a ClickActionListener with list kind 0, which reads this adapter's listener
 * to open the album popup menu. The selectedPositions list comes from the caller and decides which
 * rows show their check box.
 */
package app.ui;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adapters.CursorAdapter;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView.SectionedAdapter;
import images.ImageLoader;
import app.ui.ViewInflater;

import uplayer.video.player.R;

// Adapter of AlbumsFragment
public final class AlbumAdapter extends CursorAdapter implements SectionedAdapter {
    /**
     * Set from outside and cast to AlbumsFragment by ClickActionListener. While it is null, a menu
     * tap on an album row does nothing.
     */
    public AlbumAdapterListener listener;
    /**
     * Default shared preferences, passed to ImageLoader.loadAlbumArt each time a row is bound.
     */
    public final SharedPreferences pref;
    /**
     * May be null, and then bindView leaves check box visibility untouched. contains is called
     * with a boxed int, so only Integer entries can match.
     */
    public final ArrayList selectedPositions;

    public AlbumAdapter(FragmentActivity context,
                        ArrayList selectedPositions) {
        this.selectedPositions = selectedPositions;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The letter comes from the cursor row at position i. The result is empty with no cursor, a
     * position out of range, a null or empty album name, or a read error.
     */
    @Override
    public String getSectionName(int i) {
        String titleString = "";
        if (cursor != null) {
            try {
                if (!cursor.moveToPosition(i)) {
                    return titleString;
                }
                int title_col = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM);
                String track_name = cursor.getString(title_col);
                if (track_name != null && track_name .length() > 0) {
                    // Only the first character is taken, with its case unchanged, so "abbey"
                    // yields "a". GenreAdapter upper-cases its labels instead.
                    titleString = String.valueOf(track_name.charAt(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return titleString;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder,
                         Cursor cursor, int position) {

        AlbumViewHolder vh = (AlbumViewHolder)viewHolder;

        if (cursor != null) {
            int albumCol =
                    cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM);
            String album =
                    cursor.getString(albumCol);
            int artistCol =
                    cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
            String artist =
                    cursor.getString(artistCol);

            // A new listener is made on each bind so that it captures this row's current position.
            // Kind 0 routes the tap to the album branch.
            vh.menu.setOnClickListener(
                    new ClickActionListener(this, vh, position, 0));

            if (selectedPositions != null) {
                // Unselected rows use INVISIBLE rather than GONE, so the check box keeps its space
                // and the row layout does not shift.
                int selected =
                        selectedPositions.contains(position) ? View.VISIBLE : View.INVISIBLE;
                vh.checkBox.setVisibility(selected);
            }
            // The album row's _ID is used as the album id, so id 42 gives an art URI ending in
            // /albumart/42.
            int ALBUM_ID_COL =
                    cursor.getColumnIndex(MediaStore.Audio.Albums._ID);
            long albumId = cursor.getLong(ALBUM_ID_COL);
            String artworkUri = "content://media/external/audio/albumart/" + albumId;

            ImageLoader.getInstance().loadAlbumArt(pref, albumId, artworkUri, vh.thumb);

            vh.title.setText(album);
            vh.subtitle.setText(artist);
        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        View view =
                ViewInflater.inflate(parent, R.layout.row_album_cardview, parent, false);
        return new AlbumViewHolder(view);
    }
}
