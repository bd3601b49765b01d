/*
 * Lists playlists from ItemEntry rows with their video counts, lets rows be reordered by dragging,
 * and offers rename, play, delete and send from a popup menu. A touch on a row's drag handle goes
 * through PlaylistDragListener to the DragStartListener. Each move reported to onItemMove swaps
 * the sortOrder of the two rows, in the database and in memory, before swapping the list entries.
 * The row for the menu is taken from the adapter position of the tagged holder.
 */
package app.video.list;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.video.player.video.db.AppDatabase;
import android.video.player.video.obj.MediaWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.drag.DragStartListener;
import app.drag.ItemTouchAdapter;
import app.media.files.MediaFiles;
import app.playlist.PlaylistManager;
import entity.ItemEntry;
import entity.PlaylistDetail;
import app.ui.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;

import uplayer.video.player.R;

public final class PlaylistAdapter extends RecyclerView.Adapter implements PopupMenu.OnMenuItemClickListener, View.OnClickListener, ItemTouchAdapter {
    /**
     * Holds ItemEntry elements. It is null until assigned and shown as empty while null.
     */
    public ArrayList items;
    public int selectedPosition = 0;
    public final SparseBooleanArray selection;
    public final DragStartListener listener;
    public final Context context;

    public PlaylistAdapter(FragmentActivity activity, DragStartListener listener) {

        this.listener = listener;
        this.context = activity;
        selection = new SparseBooleanArray();
    }

    /**
     * Exchanges the sortOrder of the two rows. With orders 3 and 5, the moved row gets 5 and the
     * target gets 3. This is written by two separate DAO updates on the calling thread, then
     * mirrored in the entries so later moves read current values.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        long id1 = ((ItemEntry) items.get(fromPosition)).id;
        long id2 = ((ItemEntry) items.get(toPosition)).id;

        int pos1 = ((ItemEntry) items.get(fromPosition)).sortOrder;
        int pos2 = ((ItemEntry) items.get(toPosition)).sortOrder;

        AppDatabase.getInstance(context).playlistDao2().updatePlaylistSortOrder(pos2, id1);

        AppDatabase.getInstance(context).playlistDao2().updatePlaylistSortOrder(pos1, id2);
        ((ItemEntry) items.get(fromPosition)).sortOrder = pos2;
        ((ItemEntry) items.get(toPosition)).sortOrder = pos1;



        // The list swap must come after the sortOrder exchange, since fromPosition and toPosition
        // refer to positions before the swap.
        Collections.swap(items, fromPosition, toPosition);

        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onDragFinished() {

    }

    @Override
    public void onDragStarted() {

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) holder;
        if (selection != null)
            holder.itemView.setSelected(selection.get(position));

        playlistViewHolder.titleView.setText(((ItemEntry) items.get(position)).playlistName);

        // The count is followed by a space and the localized video string, so a count of 4 reads
        // "4 " plus that string.
        String itemCounnt = ((ItemEntry) items.get(position)).videoCount + " " + context.getResources().getString(R.string.video);
        playlistViewHolder.trackNoView.setText(itemCounnt);


        final ImageView popupView = playlistViewHolder.menuView;
        popupView.setOnClickListener(this);
        popupView.setOnClickListener(this);
        // The holder is tagged rather than a position, so onClick reads the row's current adapter
        // position even after drags have moved it.
        popupView.setTag(playlistViewHolder);

        // A fresh listener is created on every bind so that it refers to the holder being bound.
        PlaylistDragListener dragListener = new PlaylistDragListener(this, playlistViewHolder);

        playlistViewHolder.dragView.setOnTouchListener(dragListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu:
                selectedPosition = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
                PopupMenu popup = new PopupMenu(context, v);
                popup.setOnMenuItemClickListener(PlaylistAdapter.this);
                popup.inflate(R.menu.video_playlist);
                popup.show();
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.row_vid_playlist, parent, false);

        return new PlaylistViewHolder(view);

    }


    //On Menu Click


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.action_rename:

                    // Rename passes the playlist's id and current name to PlaylistManager.
                    PlaylistManager.rename(context,((ItemEntry) items.get(selectedPosition)).id,((ItemEntry) items.get(selectedPosition)).playlistName);

                    break;
                case R.id.action_play:
                    // Play gathers the video paths of the playlist's details in the order the DAO
                    // returns them and plays that list.
                    long[] idlist = new long[1];
                    idlist[0] = ((ItemEntry) items.get(selectedPosition)).id;

                    ArrayList<PlaylistDetail> ml = AppDatabase.getInstance(context).playlistDao2().getDetailsForPlaylists(idlist);
                    ArrayList<String> alist = new ArrayList<>();
                    for (PlaylistDetail re : ml) {
                        alist.add( re.videoPath);
                    }

                    MediaFiles.playMedia(0, context, alist, true);

                    break;
                case R.id.action_delete:
                    PlaylistManager.delete(context, ((ItemEntry) items.get(selectedPosition)).id);
                    break;
                case R.id.action_send:
                    long[] id = new long[1];
                    id[0] = ((ItemEntry) items.get(selectedPosition)).id;
                    ArrayList<MediaWrapper> m3 = PlaylistManager.getMedia(context, id);
                    MediaFiles.shareMedia(context, m3);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
