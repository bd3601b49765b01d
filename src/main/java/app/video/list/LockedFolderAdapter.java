/*
 * Lists folders from the locked area as rows with a name, a video count, a new marker and an SD
 * card marker. Tapping a row's menu icon records its position in selectedPosition and opens a
 * popup. The chosen entry is then applied to the files listed under that folder's path, so the
 * popup must be opened before onMenuItemClick can act.
 */
package app.video.list;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.SwitchingListener;
import app.media.actions.MediaUtils;
import app.media.files.MediaFiles;
import app.library.LockedFoldersFragment;
import app.model.FolderInfo;
import app.model.FolderItem;
import app.ui.ViewInflater;

import java.util.ArrayList;

import uplayer.video.player.R;

public final class LockedFolderAdapter extends RecyclerView.Adapter implements PopupMenu.OnMenuItemClickListener, View.OnClickListener {
    /**
     * Index of the row whose menu was last opened; onClick sets it and onMenuItemClick reads it.
     */
    public int selectedPosition = 0;
    public ArrayList<FolderItem> items = null;
    public final Context context;
    /**
     * Selected flags keyed by adapter position; a missing key reads as false, so unselected rows
     * need no entry.
     */
    public final SparseBooleanArray selection;

    public LockedFolderAdapter(Context context) {
        this.context = context;
        selection = new SparseBooleanArray();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        LockedFolderHolder vh = (LockedFolderHolder) viewHolder;
        try {

            FolderInfo info = items.get(position).folder;

            if (info == null) {
                return;
            }
            if (selection != null) {
                vh.itemView.setSelected(selection.get(position));
            }

            // Names of folders under the lock directory pass through MediaUtils.getTextOrEmpty
            // before display; other names are shown unchanged.
            if (info.getPath().startsWith(LockedFoldersFragment.lockDirPath)) {
                vh.titleView.setText(MediaUtils.getTextOrEmpty(info.getName()));
            } else {
                vh.titleView.setText(info.getName());
            }

            // For example, 3 videos give "3 " plus the localized video word, while 0 clears the
            // text so a recycled row shows no old count.
            if (info.getVideoCount() > 0) {
                vh.countView.setText(info.getVideoCount() + " " + context.getString(R.string.video));
            } else {
                vh.countView.setText("");
            }

            ImageView newIcon = vh.newIcon;
            View menuIcon = vh.menuIcon;
            newIcon.setVisibility(info.isNew() ? View.VISIBLE : View.INVISIBLE);
            menuIcon.setOnClickListener(this);
            // The position stored as the tag lets the one shared click listener know which row's
            // menu was tapped.
            menuIcon.setTag(position);

            vh.sdcardIcon.setVisibility(info.isOnSdCard() ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = ViewInflater.inflate(viewGroup, R.layout.row_video_allfolder, viewGroup, false);
        return new LockedFolderHolder(view);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_menu) {
            selectedPosition = (int) v.getTag();
            PopupMenu popup = new PopupMenu(context, v);
            popup.setOnMenuItemClickListener(this);
            popup.inflate(R.menu.video_context_locked_folder);
            popup.show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Builds a one-element path array from the remembered row and passes the files listed for
        // it, with the menu item id, to MediaFiles.handleMenuAction; false is returned in every
        // case.
        String[] paths = {items.get(selectedPosition).folder.getPath()};
        Context context = this.context;
        MediaFiles.handleMenuAction(context, MediaFiles.listLockedFiles(context, paths), item.getItemId(), new SwitchingListener(17, this));
        return false;
    }
}
