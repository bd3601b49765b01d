/*
 * Binds a File array to folder rows. The first entry gets special treatment when it is the "..."
 * entry. Two lists held by the adapter decide how each row looks: a selection of row positions and
 * the excluded folder paths loaded from MusicUtils when the adapter is built. Click listeners are
 * created again on every bind, so a recycled holder always points at its current position and the
 * current adapter.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import app.media.actions.MusicUtils;

import uplayer.video.player.R;

/**
 * Rows of the music folder browser: the "..." row (with the pin and home buttons), then folders
 * and music files, each with a menu. Excluded folders are dimmed; rows in `selection` show as
 * selected.
 */
public final class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder> {
    public FolderListener listener;
    public File[] files;
    /**
     * selection.contains(position) boxes the int position, so this list must hold Integer row
     * positions for rows to show as selected.
     */
    public ArrayList selection;
    /**
     * Holds absolute path strings. A row is dimmed only when file.getAbsolutePath() matches an
     * entry exactly.
     */
    public ArrayList excludedDirs;
    public int pinIcon = R.drawable.ic_unpin;

    public FolderAdapter(FragmentActivity activity, ArrayList selection) {
        this.selection = selection;
        this.excludedDirs = MusicUtils.getExcludedDirs(activity);
    }

    @Override
    public int getItemCount() {
        // A null array shows an empty list.
        return files == null ? 0 : files.length;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(ViewInflater.inflate(parent, R.layout.row_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        File file = files[position];
        // Both conditions are required. A folder literally named "..." at any other position is
        // treated as an ordinary row.
        boolean up = position == 0 && "...".equals(file.getName());
        holder.txtTitle.setText(file.getName());
        holder.itemView.setSelected(selection != null && selection.contains(position));
        holder.itemView.setAlpha(excludedDirs != null && excludedDirs.contains(file.getAbsolutePath()) ? 0.5f : 1f);
        holder.imgFolder.setImageResource(up || file.isDirectory() ? R.drawable.icon_list : R.drawable.music_default_sml);
        holder.imgMenu.setVisibility(up ? View.GONE : View.VISIBLE);
        holder.imgSticky.setVisibility(up ? View.VISIBLE : View.GONE);
        holder.imgHome.setVisibility(up ? View.VISIBLE : View.GONE);
        // The up row gets only the pin and home handlers, and its menu button is hidden. Every
        // other row gets a menu handler, and its pin and home buttons stay hidden.
        if (up) {
            holder.imgSticky.setImageResource(pinIcon);
            holder.imgSticky.setOnClickListener(new StorageClickListener(this, 0));
            holder.imgHome.setOnClickListener(new StorageClickListener(this, 1));
        } else {
            holder.imgMenu.setOnClickListener(new ViewClickListener(0, this, holder));
        }
    }
}
