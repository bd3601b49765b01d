/*
 * Binds the playlists shown by SwipeRecyclerFragment, with multi-selection, drag reordering and a
 * menu on each row. The public playlists list and selectedItems are shared with ActionModeCallback
 * and ItemClickListener, which read ids and toggle positions, and each bind reflects that
 * selection through setSelected. Row 0 hides its menu button, matching ItemClickListener's refusal
 * to select it. onItemMove saves a swap of sortOrder values through the DAO, and onMenuItemClick
 * acts on the playlist at selectedPosition.
 */
package app.ui.playlist;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.video.player.video.db.AppDatabase;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import app.ui.ViewInflater;
import app.media.actions.MusicUtils;
import app.playlist.PlaylistUtils;
import adapters.DrawerClickListener;
import app.playlist2.model.MediaItem;
import uplayer.video.player.R;
import app.drag.ItemTouchAdapter;

public final class PlaylistAdapter extends RecyclerView.Adapter
        implements PopupMenu.OnMenuItemClickListener, ItemTouchAdapter {

    public ArrayList<MediaItem> playlists;
    public int highlightColor = 0x00ea2700;
    public final Context context;
    public final SparseBooleanArray selectedItems;
    /**
     * The playlist the row menu acts on. It starts at 0 and is only read within this class.
     */
    public int selectedPosition = 0;

    public PlaylistAdapter(final FragmentActivity context) {
        this.context = context;
        this.selectedItems = new SparseBooleanArray();
    }

    @Override
    public int getItemCount() {
        return this.playlists != null ? this.playlists.size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final PlaylistViewHolder holder1 = (PlaylistViewHolder) holder;
        int adapterPosition = holder1.getBindingAdapterPosition();
        if (this.selectedItems != null) {
            holder1.itemView.setSelected(this.selectedItems.get(adapterPosition));
        }
        final String playlistName = this.playlists.get(adapterPosition).playlistName;
        holder1.title.setText(playlistName);
        final int songCount = this.playlists.get(adapterPosition).itemCount;
        // The track label appears only for at least one track, so 12 shows "12 " followed by the
        // tracks string. For zero or fewer tracks the label is set to GONE.
        if (songCount > 0) {
            holder1.trackNumber.setVisibility(View.VISIBLE);
            holder1.trackNumber.setText(
                    songCount + " " + context.getResources().getString(R.string.tracks));
        } else {
            holder1.trackNumber.setVisibility(View.GONE);
        }
        // INVISIBLE hides the menu on position 0 while keeping the row's layout unchanged.
        holder1.menuButton.setVisibility(adapterPosition < 1 ? View.INVISIBLE : View.VISIBLE);
        holder1.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The position is read at click time, because rows moved by a drag are not
                // rebound. NO_POSITION means the row has left the adapter, and the click is
                // ignored.
                final int currentPosition = holder1.getBindingAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    new DrawerClickListener(PlaylistAdapter.this, currentPosition, 2).onClick(v);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = ViewInflater.inflate(parent, R.layout.row_playlist, parent, false);
        return new PlaylistViewHolder(view);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Uses the same scheme as the song adapter. The two playlists trade sortOrder values in
        // the database through updatePlaylistSortOrder and in memory, and then swap places in the
        // list.
        final long fromId = this.playlists.get(fromPosition).id;
        final long toId = this.playlists.get(toPosition).id;
        final int sortOrderFrom = this.playlists.get(fromPosition).sortOrder;
        final int sortOrderTo = this.playlists.get(toPosition).sortOrder;
        AppDatabase.getInstance(context)
                .playlistDao()
                .updatePlaylistSortOrder(sortOrderTo, fromId);
        AppDatabase.getInstance(context)
                .playlistDao()
                .updatePlaylistSortOrder(sortOrderFrom, toId);
        this.playlists.get(fromPosition).sortOrder = sortOrderTo;
        this.playlists.get(toPosition).sortOrder = sortOrderFrom;
        Collections.swap(this.playlists, fromPosition, toPosition);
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
        try {
            // The expanded ids feed play, play next, queue and send, while rename and delete use
            // the raw playlist id. The expansion still runs for those two.
            long[] playlistList = new long[]{this.playlists.get(this.selectedPosition).id};
            playlistList = PlaylistUtils.expandPlaylists(context, playlistList);
            switch (item.getItemId()) {
                case R.id.action_play:
                    MusicUtils.playAll(context, playlistList, 0, false);
                    break;
                case R.id.playlist_next:
                    MusicUtils.addToPlaylist(context, playlistList, 2);
                    break;
                case R.id.action_add_to_queue:
                    MusicUtils.addToPlaylist(context, playlistList, 3);
                    break;
                case R.id.action_rename:
                    PlaylistUtils.renamePlaylist(
                            context,
                            this.playlists.get(this.selectedPosition).id,
                            this.playlists.get(this.selectedPosition).playlistName);
                    break;
                case R.id.action_delete:
                    PlaylistUtils.deletePlaylist(
                            context, this.playlists.get(this.selectedPosition).id);
                    break;

                case R.id.action_send:
                    MusicUtils.shareMedia(context, playlistList, false);
                    break;
                default:
                    return false;
            }
        } catch (final Exception ignored) {
            ignored.printStackTrace();
            return false;
        }
        return true;
    }
}
