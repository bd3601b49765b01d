/*
 * Fills one track row per cursor row of duplicate songs, showing title, artist, formatted duration
 * and album art. Rows whose position is in the shared selected list are marked selected. The
 * CursorAdapter base hands bindView the cursor already on the row, and onCreateViewHolder inflates
 * row_item_track. Each row's menu button gets a ClickActionListener that carries this adapter, the
 * holder and the row position.
 */
package adapters;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.media.actions.MusicUtils;
import app.ui.ClickActionListener;
import app.ui.DetailViewHolder;
import app.ui.ViewInflater;
import images.ImageLoader;

import uplayer.video.player.R;

/**
 * Songs found more than once by the duplicate finder (cursor columns as MusicUtils.songProjection:
 * 1 title, 2 artist, 3 album id, 4 duration). Rows in `selected` show as selected.
 */
public final class DuplicateAdapter extends CursorAdapter {
    public DuplicateListener listener;
    public final FragmentActivity activity;
    public final ArrayList selected;
    public final SharedPreferences prefs;

    /**
     * The selected list is kept by reference, so changes the caller makes to it show at the next
     * bind.
     */
    public DuplicateAdapter(FragmentActivity activity, ArrayList selected) {
        this.activity = activity;
        this.selected = selected;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        DetailViewHolder vh = (DetailViewHolder) holder;
        vh.menu.setOnClickListener(new ClickActionListener(this, vh, position, 4));
        // The int position is boxed to an Integer for contains, so only Integer entries match. A
        // null list means no row is selected.
        vh.itemView.setSelected(selected != null && selected.contains(position));
        vh.title.setText(cursor.getString(1));
        vh.subtitle.setText(cursor.getString(2));
        long duration = cursor.getLong(4);
        // The cursor duration is in milliseconds and is passed on in whole seconds, so 185000 ms
        // becomes 185. A zero or negative duration leaves the field blank.
        vh.duration.setText(duration > 0 ? MusicUtils.formatDuration(activity, duration / 1000) : "");
        long albumId = cursor.getLong(3);
        // Art is loaded from the MediaStore album-art Uri for the row's album id, so album 12
        // reads ".../albumart/12".
        ImageLoader.getInstance().loadAlbumArt(prefs, albumId, "content://media/external/audio/albumart/" + albumId, vh.thumb);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailViewHolder(ViewInflater.inflate(parent, R.layout.row_item_track, parent, false));
    }
}
