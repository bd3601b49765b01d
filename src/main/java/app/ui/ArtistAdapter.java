/*
 * Binds rows of an artist cursor into rows that show the artist name and a line with the track and
 * album counts. The first letter of the artist name is the fast-scroll section label. Selection is
 * shown through the row's selected state, taken from the caller's selectedPositions list. Each
 * row's menu icon gets a ClickActionListener with list kind 1, which uses this adapter's listener
 * to build the artist popup.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adapters.ArtistListener;
import adapters.CursorAdapter;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView.SectionedAdapter;
import app.ui.ViewInflater;

import uplayer.video.player.R;

// Adapter of ArtistFragment
public final class ArtistAdapter extends CursorAdapter implements SectionedAdapter {
    /**
     * May be null, and then the selected state of rows is not set.
     */
    public final ArrayList selectedPositions;
    /**
     * Cast to ArtistFragment by ClickActionListener. While it is null, menu taps on artist rows do
     * nothing.
     */
    public ArtistListener listener;
    /**
     * Used to read the localized words for tracks and albums.
     */
    public final Context context;

    public ArtistAdapter(FragmentActivity context,
                         ArrayList selectedPositions) {
        this.context = context;
        this.selectedPositions = selectedPositions;
    }

    /**
     * The letter comes from the cursor row at position i. The result is empty when the
     * name is null, empty or unreadable.
     */
    @Override
    public String getSectionName(int i) {
        String titleString = "";
        if (cursor != null) {
            try {
                cursor.moveToPosition(i);
                int title_col = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
                String track_name = cursor.getString(title_col);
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
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor, int position) {
        ArtistViewHolder vh = (ArtistViewHolder)viewHolder;
        if (cursor != null) {
            int artistCol =
                    cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
            String artist =
                    cursor.getString(artistCol);
            if (selectedPositions != null) {
                // Uses the view's selected state rather than a check box. Setting it on every bind
                // also clears it on recycled rows that are no longer selected.
                vh.itemView.setSelected(selectedPositions.contains(position));
            }

            vh.menu.setOnClickListener(new ClickActionListener(this, vh, position, 1));

            // The displayed name comes from the Artists.ARTIST column of the same row.
            String artistName = cursor.getString(
                    cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST));
            vh.artistName.setText(artistName);
            String tracks = cursor.getString(
                    cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS));
           
            // For 12 tracks in 3 albums this gives "12 <tracks>   3 <album>", with three spaces
            // between the parts. The counts are read as strings, so a null value prints as "null".
            String tracksInfo = tracks + " " +
                    context.getString(R.string.tracks) + "   " +
                    cursor.getString(
                            cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS))
                    + " " + context.getString(R.string.album);
            vh.trackCountText.setText(tracksInfo);
            
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup viewGroup, int viewType) {
        View view =
                ViewInflater.inflate(viewGroup, R.layout.row_artist, viewGroup, false);
        return new ArtistViewHolder(view);
    }
}
