/*
 * Shows one directory's contents as a fast-scroll RecyclerView list that mixes folder rows and
 * video rows, choosing the layout from each FileItem's folder flag. Folder rows get a thumbnail,
 * title and child counts. Video rows get a cover, size, duration, resolution, a new-file icon and
 * saved playback progress. Each row's menu icon carries its position as a tag. A click copies that
 * tag into selectedPosition and opens a popup, and onMenuItemClick then acts on whatever item sits
 * at that index when the choice is made.
 */
package app.video.list;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.actions.FileUtils2;
import crashlytics.MultiListener;
import app.dispatch.SwitchingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import app.media.files.MediaFiles;
import app.model.FileItem;
import app.model.MediaInfo2;
import app.thumbnail.ThumbnailLoader;
import app.ui.ViewInflater;
import app.util.MediaUtils;
import uplayer.video.player.R;

public final class FolderBrowserAdapter extends RecyclerView.Adapter
        implements PopupMenu.OnMenuItemClickListener, View.OnClickListener, FastScrollRecyclerView.SectionedAdapter {
    public final Context context;
    /**
     * Elements are cast to FileItem wherever they are read; null counts as zero rows.
     */
    public ArrayList items;
    /**
     * Cutoff taken once at construction from MediaFiles.daysAgoMillis(3) and never recomputed
     * here; a video row shows the new icon only when its lastModified is later than this value.
     */
    public final long newSince;
    /**
     * Cache of MediaInfo2 values keyed by the Integer hash of a file path; a miss during binding
     * starts a MetaLoadTask for that row.
     */
    public final HashMap mediaInfo = new HashMap();
    public final SparseBooleanArray selection;
    /**
     * Private (mode 0) preferences file "localpref", read for each video's saved progress under
     * the key path + "prog100".
     */
    public final SharedPreferences prefs;

    public FolderBrowserAdapter(Context context) {
        this.context = context;
        this.items = null;
        this.newSince = MediaFiles.daysAgoMillis(3);
        this.selection = new SparseBooleanArray();
        prefs = context.getSharedPreferences("localpref", 0);
    }

    /**
     * Label for the fast scroller's bubble: the item title's first character, upper-cased, so
     * "movies" gives "M". A null list, null item, null or empty title, or any exception such as a
     * bad index gives an empty string.
     */
    @Override
    public final String getSectionName(int i) {
        try {
            if (items != null && this.items.get(i) != null) {
                String string = ((FileItem) this.items.get(i)).getTitle();
                if (string != null && string.length() > 0)
                    return String.valueOf(string.charAt(0)).toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Type 2 inflates the folder row and type 3 the video grid row; getItemViewType produces only
     * these two values, so the null branch is not reached through it.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 2) {
            return new FolderHolder(ViewInflater.inflate(viewGroup, R.layout.row_video_folder, viewGroup, false));
        } else if (i == 3) {
            return new VideoHolder(ViewInflater.inflate(viewGroup, R.layout.row_video_grid, viewGroup, false));
        } else {
            return null;
        }
    }

    @Override
    public final int getItemCount() {
        if (items != null) {
            return this.items.size();
        } else {
            return 0;
        }
    }

    /**
     * Folders are type 2 and everything else is type 3; onCreateViewHolder and onBindViewHolder
     * switch on these same numbers, so the three must stay in step.
     */
    @Override
    public final int getItemViewType(int i) {
        return (((FileItem) this.items.get(i)).folder ? 2 : 3);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        FileItem item = (FileItem) this.items.get(i);
        if (selection != null) {
            // SparseBooleanArray.get returns false for an unset position, so a recycled row drops
            // any selected look left over from its earlier position.
            viewHolder.itemView.setSelected(selection.get(i));
        }

        switch (viewHolder.getItemViewType()) {
            case 2:
                try {
                    FolderHolder folderHolder = (FolderHolder) viewHolder;
                    ImageView im = folderHolder.thumbnailView;
                    View menuDirIcon = folderHolder.menuDirIcon;
                    im.setImageDrawable(item.thumbnail);
                    folderHolder.titleView.setText(item.getTitle());
                    TextView ig = folderHolder.countView;
                    if (ig != null && item.noVideos) {
                        ig.setText(context.getString(R.string.no_vid));
                    } else {
                        int mediaCount = item.mediaCount;
                        int folderCount = item.folderCount;

                        // Both counts, only folders, or only media. When both counts are zero, the
                        // text is cleared so a recycled view does not keep its earlier text.
                        if (ig != null && folderCount > 0 && mediaCount > 0)
                            ig.setText(String.format(context.getString(R.string.num_folder_media), folderCount, mediaCount));
                        else if (ig != null && folderCount > 0)//there are only folders
                            ig.setText(String.format(context.getString(R.string.num_folder), folderCount));
                        else if (ig != null && mediaCount > 0)//there are only media
                            ig.setText(String.format(context.getString(R.string.num_media), mediaCount));
                        else if (ig != null)
                            ig.setText("");


                    }

                    //context menu
                    menuDirIcon.setOnClickListener(this);
                    // showContextMenu reads this tag to decide which item the popup acts on.
                    menuDirIcon.setTag(i);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                VideoHolder videoHolder = (VideoHolder) viewHolder;

                TextView duration = videoHolder.durationView;
                TextView resolution = videoHolder.resolutionView;
                ImageView cover = videoHolder.coverView;
                // The cover comes from ImageLoader when its disk cache already holds a file for
                // this file's URI; otherwise ThumbnailLoader builds it from the path.
                String path1 = Uri.fromFile(item.file).toString();
                File file = ImageLoader.getInstance().getDiskCache().get(path1);
                if (file != null && file.exists()) {
                    ImageLoader.getInstance().displayImage(Uri.fromFile(item.file).toString(), cover);
                } else {
                    ThumbnailLoader.getInstance().load(context, item.getPath(), cover);
                }
                String title = item.getTitle();
                videoHolder.titleView.setText(title);

                String size = FileUtils2.formatSize(item.file.length());
                videoHolder.sizeView.setText(size);

                try {
                    // The key is the path's hashCode, boxed to Integer. info.duration is a string
                    // parsed as a long, so a non-numeric value throws and is printed by the catch
                    // below.
                    MediaInfo2 info = (MediaInfo2) this.mediaInfo.get(item.getPath().hashCode());
                    if (info != null) {
                        duration.setText(MediaUtils.formatDuration(Long.parseLong(info.duration)));
                        resolution.setText(info.resolution() + info.resolutionSuffix());
                    } else {
                        // Clears the recycled row's duration and resolution before the async load
                        // writes into them.
                        duration.setText("");
                        resolution.setText("");
                        new MetaLoadTask(this, duration, resolution).execute(new String[]{item.getPath()});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                videoHolder.newIcon.setVisibility(item.lastModified > this.newSince ? View.VISIBLE : View.INVISIBLE);

                if(videoHolder.progressBar != null) {
                    // Saved progress defaults to 0. Values of 0 and 1 hide the bar, so 2 is the
                    // smallest value that shows it.
                    final int pro = prefs.getInt(item.getPath() + "prog100", 0);
                    if (pro > 1) {
                        videoHolder.progressBar.setProgress(pro);
                        videoHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        videoHolder.progressBar.setVisibility(View.INVISIBLE);
                    }
                }

                View menu = videoHolder.menuIcon;
                menu.setOnClickListener(this);
                menu.setTag(i);
                break;
        }

    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_menu:
                showContextMenu(view, false);
                break;
            case R.id.img_menu_dir:
                showContextMenu(view, true);
                break;
        }
    }

    /**
     * Index of the row whose menu was opened last; every branch of onMenuItemClick reads the item
     * at this index.
     */
    public int selectedPosition = 0;

    public final void showContextMenu(View view, boolean flag) {
        //call when clicked context menu;
        selectedPosition = (int) view.getTag();

        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.setOnMenuItemClickListener(this);
        // true (folder icon) inflates video_context_folder_browser; false (video icon) inflates
        // video_context_folder_browser_list.
        popupMenu.inflate(flag ? R.menu.video_context_folder_browser : R.menu.video_context_folder_browser_list);
        popupMenu.show();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.action_copy:
                // Copy and move cast context to Activity, so these two items need an adapter built
                // with an Activity. The single path is wrapped in a one-element list.
                FileUtils2.startCopy((Activity) context,new ArrayList<>(Arrays.asList(((FileItem) items.get(selectedPosition)).getPath())));
                break;
            case R.id.action_move:
                FileUtils2.startMove((Activity) context,new ArrayList<>(Arrays.asList(((FileItem) items.get(selectedPosition)).getPath())));
                break;
            case R.id.action_delete:
                String[] sss = new String[]{((FileItem) items.get(selectedPosition)).getPath()};

                // Delete first scans the chosen path for media and turns the result into a list of
                // paths. A null result becomes an empty list so a folder path can still be added
                // to it.
                ArrayList dList = MediaFiles.scanMediaPaths(null, context,
                        sss,
                        6, true);

                ArrayList delList = MediaFiles.extractPaths(dList);
                if (delList == null) delList = new ArrayList<>();

                String toBeDeletedFolder = sss[0];
                //check if it is a directory
                boolean deleteDir = false;
                File file = new File(toBeDeletedFolder);
                // An empty directory, where list() is null or has no entries, is itself added to
                // the delete list. A directory with entries is not added and only sets deleteDir.
                if(file.isDirectory()) {
                    if (file.list() == null || file.list().length <= 0) {
                        delList.add(toBeDeletedFolder);
                    } else
                        deleteDir = true;

                }
                // When the scan found no media and the directory still has entries, the
                // contain_other_files toast is shown. confirmDelete still runs afterwards with
                // whatever delList holds.
                if ((dList == null || dList.size() == 0) && deleteDir) {
                    Toast.makeText(context, R.string.contain_other_files
                            , Toast.LENGTH_LONG).show();
                }

                FileUtils2.confirmDelete(context, delList);
                break;
            case R.id.action_rename:
                FileUtils2.showRenameDialog(context, ((FileItem) items.get(selectedPosition)).getPath(),
                        new MultiListener(16, this));
                break;
            case R.id.action_details:
                MediaFiles.showFileInfo(context, new File(((FileItem) items.get(selectedPosition)).getPath()));
                break;
            default:
                // Any other menu id goes to MediaFiles.handleMenuAction with the scanned media for
                // the item's path and a SwitchingListener wrapping this adapter; exceptions are
                // printed and swallowed.
                try {
                    MediaFiles.handleMenuAction(context,
                            MediaFiles.scanMediaPaths(null, context, new String[]
                                            {((FileItem) items.get(selectedPosition)).getPath()},
                                    6, true), menuItem.getItemId(),
                            new SwitchingListener(18, this));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return false;

    }
}
