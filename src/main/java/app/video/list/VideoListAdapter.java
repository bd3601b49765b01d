/*
 * Drives the main video folder list, which mixes row kinds chosen by each FolderItem's type. Type
 * 4 is a last-played row and type 2 is a folder row. Folder rows show a name, video count, size,
 * and new and SD card markers; the last-played row shows the file name, a cover, the duration and
 * a saved progress bar. Tapping a folder's menu icon stores its position and opens a popup whose
 * choice onMenuItemClick applies to that folder. The close icon forgets the last-played entry and
 * drops that row, and first letters of folder names serve as fast-scroll section labels.
 */
package app.video.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.FileUtils2;
import crashlytics.MultiListener;
import app.dispatch.SwitchingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import app.media.files.MediaFiles;
import app.model.FolderInfo;
import app.model.FolderItem;
import app.model.LastPlayed;
import app.thumbnail.ThumbnailLoader;
import app.util.MediaUtils;
import app.ui.ViewInflater;

import java.io.File;
import java.util.ArrayList;

import uplayer.video.player.R;

public final class VideoListAdapter extends RecyclerView.Adapter
        implements PopupMenu.OnMenuItemClickListener, View.OnClickListener, FastScrollRecyclerView.SectionedAdapter {
    public final Context context;

    /**
     * Position of the folder whose menu was last opened; onMenuItemClick reads it to find the
     * folder's path.
     */
    public int selectedPosition = 0;
    public ArrayList<FolderItem> items = null;
    /**
     * Read only when binding the last-played row; when false, the cover always goes through
     * ThumbnailLoader.
     */
    public boolean showThumbnails;
    /**
     * Preferences read for per-path progress and written when the last-played entry is dismissed.
     */
    public final SharedPreferences prefs;
    public final SparseBooleanArray selection;

    public VideoListAdapter(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("localpref", 0);
        selection = new SparseBooleanArray();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The view type comes from getItemViewType, so it matches the holder class that
        // onCreateViewHolder made for the same type.
        int itemType = viewHolder.getItemViewType();
        if (itemType == 2) {
            try {
                VideoItemHolder vh = (VideoItemHolder) viewHolder;
                FolderInfo mp = items.get(position).folder;
                if (selection != null) {
                    vh.itemView.setSelected(selection.get(position));
                }
                TextView titleView = vh.titleView;
                ImageView menuIcon = vh.menuIcon;
                titleView.setText(mp.getName());
                //count
                if (mp.getVideoCount() > 0) {
                    vh.countView.setText(mp.getVideoCount() + " " + context.getString(R.string.video));
                } else {
                    vh.countView.setText("");
                }
                //size
                if (mp.getSize() > 0) {
                    String size = FileUtils2.formatSize(mp.getSize());
                    vh.sizeView.setText(size);
                } else {
                    vh.sizeView.setText("");
                }

                vh.newIcon.setVisibility(mp.isNew() ? View.VISIBLE : View.INVISIBLE);
                menuIcon.setOnClickListener(this);
                menuIcon.setTag(position);
                vh.sdcardIcon.setVisibility(mp.isOnSdCard() ? View.VISIBLE : View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (itemType == 4) {
            try {
                LastPlayedHolder holder = (LastPlayedHolder) viewHolder;
                LastPlayed lastPlayed = ((FolderItem) items.get(position)).lastPlayed;
                if (lastPlayed == null) {
                    return;
                }
                File mediaFile = new File(lastPlayed.getPath());
                holder.titleView.setText(mediaFile.getName());
                String thumbPath = Uri.fromFile(mediaFile).toString();

                File file1 = ImageLoader.getInstance().getDiskCache().get(thumbPath);

                // Needs both the flag and a cache file that still exists; for example, a cache
                // entry removed from disk falls back to ThumbnailLoader loading from the video
                // path.
                if (showThumbnails && file1 != null && file1.exists()) {
                    ImageLoader.getInstance().displayImage(Uri.fromFile(mediaFile).toString(), holder.coverView);
                } else {
                    ThumbnailLoader.getInstance().load(context, lastPlayed.getPath(), holder.coverView);
                }

                holder.durationView.setText(MediaUtils.formatDuration(lastPlayed.getDuration()));

                // Progress is stored under the video path followed by a fixed suffix, defaulting
                // to 0; for example, a stored 45 sets the bar to 45 and shows it, while 0 or 1
                // hide it.
                int prog = prefs.getInt(lastPlayed.getPath() + "prog100", 0);
                ProgressBar progressBar3 = holder.progressBar;
                if (prog > 1) {
                    progressBar3.setProgress(prog);
                    progressBar3.setVisibility(View.VISIBLE);
                } else {
                    progressBar3.setVisibility(View.INVISIBLE);
                }

                ImageView imgClose = holder.closeIcon;
                // The close icon gets no tag; onClick finds the last-played row by checking
                // position 0.
                imgClose.setOnClickListener(this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemType) {

        View view;
        // Type 4 gets the last-played layout; every other type, including 2, gets the folder row
        // layout and VideoItemHolder.
        if (itemType == 2) {
            view = ViewInflater.inflate(viewGroup, R.layout.row_video_allfolder, viewGroup, false);
            return new VideoItemHolder(view);
        } else if (itemType == 4) {
            view = ViewInflater.inflate(viewGroup, R.layout.lay_video_last_played, viewGroup, false);
            return new LastPlayedHolder(view);
        } else {
            view = ViewInflater.inflate(viewGroup, R.layout.row_video_allfolder, viewGroup, false);
            return new VideoItemHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            int id = item.getItemId();
            Context context = this.context;
            // Rename returns true so the popup reports the click as handled; every other branch
            // falls through to return false.
            if (id == R.id.action_rename) {
                FileUtils2.showRenameDialog(context, items.get(selectedPosition).folder.getPath(), new SwitchingListener(16, this));
                return true;

            } else if (item.getItemId() == R.id.action_hide) {
                MediaFiles.confirmHideFolder(context, new String[]{items.get(selectedPosition).folder.getPath()});

            } else if (item.getItemId() == R.id.action_details) {
                MediaFiles.showFileInfo(context, new File(items.get(selectedPosition).folder.getPath()));

            } else {
                // Any other menu id is handed to MediaFiles.handleMenuAction together with the
                // media found by scanning the selected folder's path.
                MediaFiles.handleMenuAction(context, MediaFiles.scanMediaPaths(null, context, new String[]{items.get(selectedPosition).folder.getPath()}, 5, false), item.getItemId(), new MultiListener(15, this));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_menu) {
            // The tag set during binding is the row position, so the popup acts on the tapped
            // folder.
            selectedPosition = (int) v.getTag();
            PopupMenu popup = new PopupMenu(context, v);
            popup.setOnMenuItemClickListener(this);
            popup.inflate(R.menu.video_context_folder);
            popup.show();

        } else if (id == R.id.img_close) {
            try {
                // Clears the stored last-played entry with a synchronous commit, so the next read
                // of the preferences no longer sees it.
                prefs.edit().putString("lastplyed", "").commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The last-played row is expected at position 0; the first item is removed only when
            // its type is 4, and then the whole list is refreshed.
            if (items.get(0) != null && items.get(0).getType() == 4) {
                items.remove(0);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public String getSectionName(int position) {
        try {
            if (items != null && items.get(position).folder != null) {
                String name = items.get(position).folder.getName();
                if (name != null && name.length() > 0) {
                    // For example, a folder named "movies" gives the section label "M"; a null or
                    // empty name, a missing folder or any exception gives an empty label.
                    return String.valueOf(name.charAt(0)).toUpperCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
