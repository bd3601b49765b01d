/*
 * Lists video files in a fast-scroll RecyclerView using either a list or a grid row layout.
 * setItems stores a new list of MediaWrapper items and runs one MediaStore query that caches
 * duration, width and height for up to the first 999 items, so those rows can be filled without a
 * background load. Rows missing from the cache start a MetaLoadTask. Selection is toggled by
 * position and read back as items. Each row's menu icon opens a popup whose choices act on the
 * item at the tagged position.
 */
package app.video.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.video.player.video.obj.MediaWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.actions.FileUtils2;
import crashlytics.MultiListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import app.lock.LockHelper;
import app.media.files.MediaFiles;
import app.model.MediaInfo2;
import app.playlist.PlaylistManager;
import app.thumbnail.ThumbnailLoader;
import app.ui.ViewInflater;
import app.util.MediaUtils;
import uplayer.video.player.R;

public final class VideoListAdapter2 extends RecyclerView.Adapter
        implements PopupMenu.OnMenuItemClickListener, View.OnClickListener, FastScrollRecyclerView.SectionedAdapter {
    public final Context context;
    /**
     * Replaced by setItems; null counts as zero rows.
     */
    public ArrayList items;
    public final long newSince;
    /**
     * Maps the Integer hash of a file path to its MediaInfo2. setItems only adds entries and does
     * not clear old ones, so data from earlier lists stays in it.
     */
    public final HashMap mediaInfo = new HashMap();
    public final SparseBooleanArray selection;
    public final SharedPreferences prefs;
    /**
     * When false, every row hides the new badge, whatever its date.
     */
    public boolean showNewBadge = true;
    /**
     * Grid rows are used only when this is true and MediaUtils.isVideoLayoutMode also returns
     * true. It is read in onCreateViewHolder, so a change affects only holders created later.
     */
    public boolean useGrid = false;

    public VideoListAdapter2(Context context) {
        this.context = context;
        this.items = null;
        this.newSince = MediaFiles.daysAgoMillis(3);
        this.selection = new SparseBooleanArray();
        prefs = context.getSharedPreferences("localpref", 0);
    }

    /**
     * Fast-scroll label: the upper-cased first character of the item's name, or an empty string
     * for a null list, item or name, an empty name, or any exception.
     */
    @Override
    public final String getSectionName(int i) {
        try {
            if (items != null && this.items.get(i) != null) {
                String string = ((MediaWrapper) this.items.get(i)).name;
                if (string != null && string.length() > 0)
                    return String.valueOf(string.charAt(0)).toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The view type is ignored. Both layouts share VideoItemHolder2, so a field for a view that a
     * layout lacks comes back null.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {


            final View view;

            if (useGrid && MediaUtils.isVideoLayoutMode(context)) {
                view = ViewInflater.inflate(viewGroup, R.layout.row_video_grid, viewGroup, false);
            } else {
                view = ViewInflater.inflate(viewGroup, R.layout.row_video_list, viewGroup, false);
            }
            return new VideoItemHolder2(view);

    }

    @Override
    public final int getItemCount() {
        if (items != null)
            return items.size();
        else return 0;
    }

    /**
     * Returns the items at the selected positions in ascending order, because SparseBooleanArray
     * keeps its keys sorted. Every key counts as selected, since toggleSelection removes a key
     * rather than storing false. An exception such as a position past the list end stops the loop
     * and returns what was collected so far.
     */
    public final ArrayList getSelectedItems() {
        ArrayList<MediaWrapper> selectedVideos = new ArrayList<>();
        try {
            if (items == null || selection == null) return selectedVideos;
            for (int a = 0; a < selection.size(); a++) {
                int index = selection.keyAt(a);
                selectedVideos.add((MediaWrapper) items.get(index));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedVideos;
    }

    /**
     * notifyDataSetChanged runs at the end even when idata is null or the query fails.
     */
    public final void setItems(ArrayList idata) {
        this.items = idata;

        if (idata != null) {
            try {
                //check at this one time
                int howMuch = Math.min(idata.size(), 999);
                String[] arr = new String[howMuch];
                for (int i = 0; i < arr.length; i++) {
                    arr[i] = ((MediaWrapper) idata.get(i)).path;
                }

                if (arr != null && arr.length >= 1) {

                    // One ? placeholder per path, so three items give "_data IN (?,?,?)" with the
                    // three paths as arguments.
                    String s = "_data IN (" + TextUtils.join(",",
                            Collections.nCopies(arr.length, "?")) + ")";
                    // No sort order is given, so each result row is matched to its item by its own
                    // _data path, not by its position.
                    final Cursor cursor = this.context.getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[]{"_data", "duration", "width", "height"}, s + "",
                            arr, null);

                    if (cursor != null) {

                        if (cursor.moveToFirst()) {

                            // Reads exactly getCount rows starting from the first, advancing with
                            // moveToNext at the end of each pass.
                            for (int e = 0, i = cursor.getCount(); e < i; e++) {
                                final String path = cursor.getString(cursor.getColumnIndex("_data"));
                                final String duration = cursor.getString(cursor.getColumnIndex("duration"));

                                final String h = cursor.getString(cursor.getColumnIndex("height"));
                                final String w = cursor.getString(cursor.getColumnIndex("width"));

                               // A row is cached only when duration, height and width are all
                               // non-null; MediaInfo2 receives duration, width, height in that
                               // order.
                               if (mediaInfo != null && duration != null && h != null && w != null)
                                    this.mediaInfo.put(path.hashCode(), new MediaInfo2(duration, w, h));
                                cursor.moveToNext();
                            }
                        }
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        notifyDataSetChanged();
    }


    /**
     * Flips one position: a selected key is deleted and an unselected one is stored as true, so
     * toggling 4 twice leaves it unselected. notifyItemChanged rebinds that row so its selected
     * look updates.
     */
    public final void toggleSelection(int i) {
        if (selection.get(i, false)) {
            selection.delete(i);
        } else {
            selection.put(i, true);
        }
        notifyItemChanged(i);
    }

    /**
     * On a cache hit, duration and resolution appear at once. The metadata step sits in a try
     * block, so a bad duration string is printed and the rest of the row still binds.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        VideoItemHolder2 videoHolder = (VideoItemHolder2) viewHolder;
        TextView duration = videoHolder.durationView;
        TextView resolution = videoHolder.resolutionView;

        MediaWrapper item = (MediaWrapper) this.items.get(i);
        videoHolder.titleView.setText(item.name);

        if (selection != null) {
            viewHolder.itemView.setSelected(selection.get(i));
        }

        try {
            final MediaInfo2 info = (MediaInfo2) this.mediaInfo.get(item.path.hashCode());
            if (info != null) {
                duration.setText(MediaUtils.formatDuration(Long.parseLong(info.duration)));
                if (resolution != null)
                    resolution.setText(info.resolution() + info.resolutionSuffix());
            } else {
                // Clears the recycled row's duration and resolution before the async load writes into them.
                duration.setText("");
                if (resolution != null)
                    resolution.setText("");
                //check once and only if it dosen't have any data yet
                new MetaLoadTask(this, duration, resolution).execute(new String[]{item.path});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView cover = videoHolder.coverView;
        // The cover comes from ImageLoader when its disk cache holds a file for the item's URI;
        // otherwise ThumbnailLoader builds it from the path.
        File file = ImageLoader.getInstance().getDiskCache().get(item.uri.toString());
        if (file != null && file.exists()) {
            ImageLoader.getInstance().displayImage(item.uri.toString(), cover);
        } else {
            ThumbnailLoader.getInstance().load(context, item.path, cover);
        }
        String size = FileUtils2.formatSize(item.getSize());
        videoHolder.sizeView.setText(size);

        // GONE frees the badge's layout space. The badge shows only when showNewBadge is set and
        // the item's date modified is later than newSince.
        if(showNewBadge) {
            videoHolder.newBadge.setVisibility(item.getDateModified() > this.newSince
                    ? View.VISIBLE : View.GONE);
        } else {
            videoHolder.newBadge.setVisibility(View.GONE);
        }

        View menu = videoHolder.menuButton;
        menu.setOnClickListener(this);
        // onClick copies this tag into selectedPosition, which picks the item the menu acts on.
        menu.setTag(i);

        if (videoHolder.progressBar != null) {
            // Progress defaults to 0 under key path + "prog100"; only values above 1 show the bar.
            final int pro = prefs.getInt(item.path + "prog100", 0);
            if (pro > 1) {
                videoHolder.progressBar.setProgress(pro);
                videoHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                videoHolder.progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only img_menu is handled. The cut and to-mp3 items are made visible after video_context_list
     * is inflated, so they appear whatever that menu file sets.
     */
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_menu:
                selectedPosition = (int) view.getTag();

                PopupMenu popupMenu = new PopupMenu(context, view);
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.inflate(R.menu.video_context_list);
                popupMenu.getMenu().findItem(R.id.action_video_cut).setVisible(true);
                popupMenu.getMenu().findItem(R.id.action_video_to_mp3).setVisible(true);
                popupMenu.show();
                break;
        }
    }

    public int selectedPosition = 0;


    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The chosen path is collected before the switch, so delete and popup play use it
        // directly. An exception anywhere, such as a position past the list end, is printed and
        // ends the action.
        ArrayList<String> selectedVideos = new ArrayList<>();
        try {
            selectedVideos.add(((MediaWrapper) this.items.get(selectedPosition)).path);

            switch (menuItem.getItemId()) {
                case R.id.action_add_to_playlist:
                    ArrayList<String> a = new ArrayList<>();
                    a.add(((MediaWrapper) this.items.get(selectedPosition)).path);
                    PlaylistManager.addToPlaylist(context, a);
                    break;
                case R.id.action_delete:
                    FileUtils2.confirmDelete(context, selectedVideos);
                    break;
                case R.id.action_details:
                    MediaFiles.showFileInfo(context, new File(((MediaWrapper) this.items.get(selectedPosition)).path));
                    break;
                case R.id.action_popup:
                    MediaFiles.playInOverlay(context, selectedVideos);
                    break;
                // Cut and to-mp3 both open the converter with this single item and differ only in
                // the last argument: false for cut, true for to-mp3.
                case R.id.action_video_cut:
                    ArrayList<MediaWrapper> b = new ArrayList<>();
                    b.add(((MediaWrapper) this.items.get(selectedPosition)));
                    MediaFiles.openConverter(context, b, false);
                    break;
                case R.id.action_lock:
                    ArrayList<MediaWrapper> ms = new ArrayList<>();
                    ms.add(((MediaWrapper) this.items.get(selectedPosition)));
                    LockHelper.lockVideos(context, ms);
                    break;
                case R.id.action_send:

                    ArrayList<MediaWrapper> ff = new ArrayList<>();
                    ff.add(((MediaWrapper) this.items.get(selectedPosition)));
                    MediaFiles.shareMedia(context, ff);
                    break;
                case R.id.action_rename:
                    FileUtils2.showRenameDialog(context, ((MediaWrapper) this.items.get(selectedPosition)).path,
                            new MultiListener(17, this));
                    break;
                case R.id.action_video_to_mp3:
                    ArrayList<MediaWrapper> mp13 = new ArrayList<>();
                    mp13.add(((MediaWrapper) this.items.get(selectedPosition)));
                    MediaFiles.openConverter(context, mp13, true);
                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
