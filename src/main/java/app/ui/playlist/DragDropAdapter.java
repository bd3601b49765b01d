/*
 * Binds the songs of one playlist as draggable rows and keeps the database order in step with the
 * list order. Each row shows the entry's path, artist, formatted duration and album art. Touching
 * a row's handle asks host to start a drag, and the menu button hands the row's current position
 * to a DrawerClickListener. onItemMove swaps the two entries' sortOrder values in the database and
 * in memory before swapping the rows. onMenuItemClick applies the chosen action to the entry at
 * selectedPosition, and getSectionName gives the fast-scroll bubble the first letter of each file
 * name.
 */
package app.ui.playlist;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.video.player.video.db.AppDatabase;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.ui.ViewInflater;
import app.media.actions.MusicUtils;
import app.playlist.PlaylistUtils;
import app.playlist2.PlaylistDao;
import org.greenrobot.eventbus.EventBus;
import adapters.DrawerClickListener;
import app.playlist2.model.PlaylistEntry;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView.SectionedAdapter;
import uplayer.video.player.R;
import app.media2.MediaPlaybackControl;
import images.ImageLoader;
import app.drag.DragStartListener;
import app.drag.ItemTouchAdapter;

public final class DragDropAdapter extends RecyclerView.Adapter
        implements PopupMenu.OnMenuItemClickListener, ItemTouchAdapter, SectionedAdapter {

    /**
     * Receives onStartDrag from DragTouchListener when a row's handle is touched.
     */
    public final DragStartListener host;
    public final Context context;
    /**
     * Positions mapped to true are bound as selected. This class only reads the map.
     */
    public final SparseBooleanArray selectedItems;
    /**
     * When this is null the adapter reports zero rows. The other methods assume it is set.
     */
    public ArrayList<PlaylistEntry> items;
    /**
     * The row the popup menu acts on. It starts at 0 and is only read within this class.
     */
    public int selectedPosition = 0;

    public DragDropAdapter(final FragmentActivity context , final DragStartListener host) {
        this.host = host;
        this.context = context;
        this.selectedItems = new SparseBooleanArray();
        final MediaPlaybackControl playbackService = MusicUtils.playbackService;
        if (playbackService != null) {
            try {
                playbackService.getTotalDuration();
            } catch (final Exception ignored) {
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final DragDropViewHolder viewHolder = (DragDropViewHolder) holder;
        // Binding uses getBindingAdapterPosition rather than the position argument, and selection,
        // text and art all come from that index.
        final int adapterPosition = viewHolder.getBindingAdapterPosition();
        if (this.selectedItems != null) {
            viewHolder.itemView.setSelected(this.selectedItems.get(adapterPosition));
        }
        String path = this.items.get(adapterPosition).path;
        viewHolder.title.setText(path);
        String artist = this.items.get(adapterPosition).artist;

        viewHolder.subtitle.setText(artist);
        // The duration is divided by 1000 before formatting, so 215000 becomes 215. Integer
        // division drops any remainder.
        final long duration = this.items.get(adapterPosition).duration/1000;

        String durationTime = MusicUtils.formatDuration(context, duration);
        viewHolder.duration.setText(durationTime);
        // Album art is loaded from the MediaStore album-art content URI with the entry's albumId
        // appended.
        ImageLoader.getInstance()
                .load(
                        viewHolder.thumb,
                        "content://media/external/audio/albumart/"
                                + this.items.get(adapterPosition).albumId);

        viewHolder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The position is read at click time, not bind time, because notifyItemMoved moves
                // rows without rebinding them. A row no longer in the adapter yields NO_POSITION
                // and the click is ignored.
                final int currentPosition = viewHolder.getBindingAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    new DrawerClickListener(DragDropAdapter.this, currentPosition, 3).onClick(v);
                }
            }
        });
        viewHolder.playIndicator.setVisibility(View.INVISIBLE);
        viewHolder.icon.setOnTouchListener(new DragTouchListener(this, viewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new DragDropViewHolder(
                ViewInflater.inflate(parent, R.layout.row_dragdrop_item, parent, false));
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Only the sortOrder values trade places. If the row at 2 has sortOrder 5 and the row at 3
        // has 7, the database gives the first entry 7 and the second 5, the objects get the same
        // values, and the swap then puts them back in ascending order. Each update is a separate
        // DAO call on the calling thread.
        final long fromId = this.items.get(fromPosition).id;
        final long toId = this.items.get(toPosition).id;
        final int sortOrderFrom = this.items.get(fromPosition).sortOrder;
        final int sortOrderTo = this.items.get(toPosition).sortOrder;

        AppDatabase.getInstance(context)
                .playlistDao()
                .updateSongSortOrder(sortOrderTo, fromId);
        AppDatabase.getInstance(context)
                .playlistDao()
                .updateSongSortOrder(sortOrderFrom, toId);
        this.items.get(fromPosition).sortOrder = sortOrderTo;
        this.items.get(toPosition).sortOrder = sortOrderFrom;

        // The swap comes after the values were read by position. Swapping first would read the
        // wrong entries.
        Collections.swap(this.items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onDragStarted() {
    }

    @Override
    public void onDragFinished() {
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        final Context context = this.context;

        // Every action below works on the selected entry's song id, except remove, which deletes
        // the playlist entry object itself.
        long itemId = this.items.get(this.selectedPosition).songId;
        switch (item.getItemId()) {
            case R.id.action_play:
                MusicUtils.playAll(context, new long[]{itemId}, 0, false);
                return true;

            case R.id.action_play_next:
                MusicUtils.addToPlaylist(context, new long[]{itemId}, 2);
                return true;
            case R.id.action_add_to_queue:
                MusicUtils.addToPlaylist(context, new long[]{itemId}, 3);
                return true;
            case R.id.action_add_to_playlist:
                PlaylistUtils.addToPlaylist(context, new long[]{itemId});
                return true;
            case R.id.action_ringtone:
                MusicUtils.setAsRingtoneById(context,itemId);
                return true;
            case R.id.action_send:
                MusicUtils.shareMedia(context,  new long[]{itemId},false);
                return true;
            case R.id.action_delete:
                // The cast holds because the constructor only accepts a FragmentActivity as the
                // context.
                MusicUtils.deleteTracks(
                        (Activity) context,
                        new long[]{
                                itemId
                        });
                return true;
            case R.id.action_cut:
                MusicUtils.cutSongById(context,itemId);
                return true;
            case R.id.action_remove:

                PlaylistEntry songsItem;

                songsItem = this.items.get(this.selectedPosition);
                PlaylistDao dao = AppDatabase.getInstance(context).playlistDao();
                // remove the entry inside a transaction, then tell listeners the playlists changed
                RoomDatabase database = (RoomDatabase) dao.database;
                database.assertNotSuspendingTransaction();
                // If handle throws, setTransactionSuccessful is skipped and endTransaction in the
                // finally block rolls the transaction back. The in-memory items list is not
                // changed here.
                database.beginTransaction();
                try {
                    ((EntityDeletionOrUpdateAdapter) dao.songDeleteAdapter).handle(songsItem);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Posted only after the transaction has ended, so subscribers to this string see
                // the row already removed.
                EventBus.getDefault().post("playslschnged");
                return true;
            case R.id.action_search:
                MusicUtils.searchSongOnline(context,itemId,103);
                return true;
            case R.id.action_details:
                MusicUtils.showSongInfo(context,itemId);
                return true;
        }
        // Unknown menu ids return false, reporting the click as unhandled.
        return false;
    }

    @Override
    public String getSectionName(int position) {
        // Returns the upper-cased first character of the entry's file name, so "/x/abc.mp3" gives
        // "A". An empty name, a null entry, or any exception, such as a null path or a position
        // out of range, gives the empty string.
        try {
            if(items != null && items.get(position) != null) {
                String url = (this.items.get(position).path);
                String name = new File(url).getName();
                if (name != null && name.length() > 0) {
                    String firstChar = String.valueOf(
                            name.charAt(0)
                    ).toUpperCase();
                    return firstChar;

                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return "";


    }

}
