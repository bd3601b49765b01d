/*
 * Binds track rows from a cursor read by column index: 1 is the title, 2 and 5 are the subtitle
 * parts, 3 is the album id for the art, and 4 is the duration in milliseconds. The subtitle joins
 * both parts with " | " and cuts each to 15 characters; if only one part is usable, it shows that
 * part alone. Menu taps go through ClickActionListener kind 2 to this adapter's ItemMenuListener.
 * Selection shows as the row's selected state.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adapters.CursorAdapter;
import app.media.actions.MusicUtils;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView.SectionedAdapter;
import images.ImageLoader;
import app.ui.ViewInflater;

import uplayer.video.player.R;

// Track Adapter
public final class TrackAdapter extends CursorAdapter implements SectionedAdapter {

    /**
     * Receives the row view and position on menu taps. While it is null, those taps do nothing.
     */
    public ItemMenuListener listener;

    public final Context context;
    public final SharedPreferences pref;
    public final ArrayList selectedPositions;

    public TrackAdapter(Context context,
                        ArrayList selectedPositions) {
        this.context = context;
        this.selectedPositions = selectedPositions;
        // Passed to ImageLoader.loadAlbumArt for every row's art.
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Uses column 1 (the title) of the cursor's row at position i.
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

        TrackViewHolder2 vh = (TrackViewHolder2)holder;

        if (cursor != null) {

            vh.menu.setOnClickListener(new ClickActionListener(this, vh, i, 2));

            if (selectedPositions != null) {
                vh.itemView.setSelected(selectedPositions.contains(i));
            }

            // Column 3 is the album id, so 42 gives an art URI ending in /albumart/42.
            long albId = cursor.getLong(3);
            String artworkUri = "content://media/external/audio/albumart/" + albId;

            ImageLoader.getInstance().loadAlbumArt(pref, albId, artworkUri, vh.thumb);

            String title = cursor.getString(1);
            vh.title.setText(title);
            // Slot 2 holds the combined text built from slots 0 and 1.
            String[] tracks = new String[3];
            tracks[0] = cursor.getString(2);
            tracks[1] = cursor.getString(5);
            String text = "";
            // If both parts are null, the text is empty. If only one part is non-null, the text is
            // that part. If column 2 is empty, the text is column 5 as is. If column 5 is empty,
            // the text is column 2 without shortening. If both are non-empty, they are joined.
            if (tracks[0] != null || tracks[1] != null) {
                if (tracks[0] != null) {
                    if (tracks[1] != null) {
                        if (tracks[0].length() >= 1) {
                            if (tracks[1].length() >= 1) {
                                // A part longer than 15 characters keeps its first 15 plus "..",
                                // so "ABCDEFGHIJKLMNOPQRST" becomes "ABCDEFGHIJKLMNO..". Each part
                                // is shortened on its own.
                                if (tracks[0].length() > 15) {
                                    tracks[2] = tracks[0].substring(0, 15) + "..";
                                } else {
                                    tracks[2] = tracks[0];
                                }
                                if (tracks[1].length() > 15) {
                                    tracks[2] = ViewInflater.join(tracks[2] , " | ", tracks[1].substring(0, 15) + "..");
                                } else {
                                    tracks[2] = ViewInflater.join(tracks[2] , " | ", tracks[1]);
                                }
                            } else {
                                tracks[2] = tracks[0];
                            }
                            text = tracks[2];
                        } else {
                            text = tracks[1];
                        }
                    } else {
                        text = tracks[0];
                    }
                } else {
                    text = tracks[1];
                }
            }
            vh.subtitle.setText(text);

            String dur = "";
            long duration = cursor.getLong(4);
            // Zero or negative durations show no text. Other values are turned from milliseconds
            // into whole seconds before formatting, so 185500 becomes 185.
            if (duration >= 1) {
                try {
                    // A formatting error is logged and leaves the duration text empty.
                    dur = MusicUtils.formatDuration(context, duration / 1000);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
            vh.duration.setText(dur);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {

        View view =
                ViewInflater.inflate(parent, R.layout.row_item_track, parent, false);
        return new TrackViewHolder2(view);
    }
}
