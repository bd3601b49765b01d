/*
 * Binds a list of MediaWrapper items to rows of a RecyclerView. Each row shows the title,
 * duration, resolution, size, thumbnail, a recent-file badge and saved playback progress. The list
 * arrives through loadMediaInfo, and until then getItemCount reports 0 rows. Duration and
 * resolution come from mediaInfoCache, looked up by the path's hash code. The cache is filled in
 * bulk when the list loads and by a MetaLoadTask for each row that misses. A click on a row's menu
 * button stores that row's position in selectedPosition. onMenuItemClick then uses that position
 * to pick the item the chosen action works on.
 */
package app.video.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.MediaStore;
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
import java.util.HashMap;

import app.actions.FileUtils2;
import app.dispatch.SwitchingListener;
import app.media.files.MediaFiles;
import app.playlist.PlaylistManager;
import app.thumbnail.ThumbnailLoader;
import app.util.MediaUtils;
import app.ui.ViewInflater;
import app.lock.LockHelper;
import app.model.MediaInfo2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import uplayer.video.player.R;

public final class VideoListAdapter3 extends RecyclerView.Adapter implements PopupMenu.OnMenuItemClickListener, View.OnClickListener, FastScrollRecyclerView.SectionedAdapter {
    /**
     * Written by onClick from the menu button's tag and read by onMenuItemClick. It stays 0 until
     * the first menu click.
     */
    public int selectedPosition = 0;
    /**
     * Looked up with the path's hashCode boxed as an Integer, so entries must be stored under that
     * same key to be found. Two paths with equal hash codes would share one entry.
     */
    public final HashMap mediaInfoCache = new HashMap();
    public final Context context;
    public ArrayList mediaList;
    /**
     * Computed once when the adapter is built, so the badge's cutoff does not move while the
     * adapter lives. A file's date modified is compared directly with it, so both must use the
     * same units.
     */
    public final long recentCutoff;
    /**
     * Read by adapter position when a row is bound. A position with no entry reads as false.
     */
    public final SparseBooleanArray selectedItems;
    /**
     * Holds saved playback progress under the key path + "prog100".
     */
    public final SharedPreferences prefs;

    public VideoListAdapter3(Context context) {
        this.context = context;
        this.mediaList = null;
        this.recentCutoff = MediaFiles.daysAgoMillis(3);
        this.selectedItems = new SparseBooleanArray();
        this.prefs = context.getSharedPreferences("localpref", 0);
    }

    @Override
    public final String getSectionName(int position) {
        try {
            ArrayList mediaList = this.mediaList;
            if (mediaList == null || mediaList.get(position) == null) {
                return "";
            }
            String name = ((MediaWrapper) this.mediaList.get(position)).name;
            if (name == null || name.length() <= 0) {
                return "";
            }
            // toUpperCase uses the default locale.
            return String.valueOf(name.charAt(0)).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Replaces the list and fills the cache from MediaStore. notifyDataSetChanged runs
     * every time, even when the list is null or the query fails.
     */
    public final void loadMediaInfo(ArrayList mediaList) {
        this.mediaList = mediaList;
        if (mediaList != null) {
            try {
                // Paths are gathered in list order into one array, so the cache is filled with a
                // single call.
                int size = mediaList.size();
                String[] paths = new String[size];
                for (int i = 0; i < size; i++) {
                    paths[i] = ((MediaWrapper) mediaList.get(i)).path;
                }
                // An empty list runs no query.
                MediaInfo2.cacheFromMediaStore(this.context, paths, this.mediaInfoCache);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        ArrayList list = this.mediaList;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
        MediaInfo2 mediaInfo;
        VideoGridHolder videoGridHolder = (VideoGridHolder) viewHolder;
        MediaWrapper mediaWrapper = (MediaWrapper) this.mediaList.get(n);
        videoGridHolder.titleView.setText(mediaWrapper.name);
        SparseBooleanArray selected = this.selectedItems;
        if (selected != null) {
            videoGridHolder.itemView.setSelected(selected.get(n));
        }
        try {
            // On a cache miss, the duration and resolution texts are cleared and a MetaLoadTask is
            // started for this one path.
            mediaInfo = (MediaInfo2) this.mediaInfoCache.get(mediaWrapper.path.hashCode());
            TextView resolutionView = videoGridHolder.resolutionView;
            TextView durationView = videoGridHolder.durationView;
            if (mediaInfo != null) {
                // The duration is stored as text and parsed to a long. A non-numeric value throws,
                // and the catch below lets the rest of the row still bind.
                durationView.setText(MediaUtils.formatDuration(Long.parseLong(mediaInfo.duration)));
                resolutionView.setText(mediaInfo.resolution() + mediaInfo.resolutionSuffix());
            } else {
                durationView.setText("");
                resolutionView.setText("");
                new MetaLoadTask(this, durationView, resolutionView).execute(new String[]{mediaWrapper.path});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the image loader's disk cache already holds a file for the URI, that file is
        // displayed. Otherwise ThumbnailLoader builds the thumbnail from the path.
        File file = ImageLoader.getInstance().getDiskCache().get(mediaWrapper.uri.toString());
        ImageView coverView = videoGridHolder.coverView;
        if (file == null || !file.exists()) {
            ThumbnailLoader.getInstance().load(this.context, mediaWrapper.path, coverView);
        } else {
            ImageLoader.getInstance().displayImage(mediaWrapper.uri.toString(), coverView);
        }
        videoGridHolder.sizeView.setText(FileUtils2.formatSize(mediaWrapper.getSize()));
        // Files modified after the cutoff show the badge. GONE also removes the space the badge
        // would take.
        videoGridHolder.newBadge.setVisibility(mediaWrapper.getDateModified().longValue() > this.recentCutoff ? View.VISIBLE : View.GONE);
        View menuButton = videoGridHolder.menuButton;
        menuButton.setOnClickListener(this);
        // Rows are recycled, so the position tag is reset on every bind. This keeps onClick
        // reading the current row rather than a stale one.
        menuButton.setTag(Integer.valueOf(n));
        int prog = this.prefs.getInt(mediaWrapper.path + "prog100", 0);
        // A saved value of 0 or 1 hides the bar, and 2 or more shows it at that value. INVISIBLE
        // keeps the bar's space in the layout.
        if (prog > 1) {
            videoGridHolder.progressBar.setProgress(prog);
            videoGridHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            videoGridHolder.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onClick(View view) {
        // Only the menu button is handled here. Its tag must be the Integer set in
        // onBindViewHolder, or the cast fails.
        if (view.getId() == R.id.img_menu) {
            this.selectedPosition = (Integer) view.getTag();
            PopupMenu popupMenu = new PopupMenu(this.context, view);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.inflate(R.menu.video_context_vidcut);
            popupMenu.show();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        // The view type is ignored, so every row uses the same layout and holder.
        return new VideoGridHolder(ViewInflater.inflate(viewGroup, R.layout.row_video_list, viewGroup, false));
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        try {
            ArrayList paths = new ArrayList();
            // This single-path list is built before the switch and used by the delete and popup
            // actions.
            paths.add(((MediaWrapper) this.mediaList.get(this.selectedPosition)).path);
            switch (menuItem.getItemId()) {
                case R.id.action_add_to_playlist:
                    ArrayList playlistPaths = new ArrayList();
                    playlistPaths.add(((MediaWrapper) this.mediaList.get(this.selectedPosition)).path);
                    PlaylistManager.addToPlaylist(this.context, playlistPaths);
                    return false;
                case R.id.action_delete:
                    FileUtils2.confirmDelete(this.context, paths);
                    return false;
                case R.id.action_details:
                    MediaFiles.showFileInfo(this.context, new File(((MediaWrapper) this.mediaList.get(this.selectedPosition)).path));
                    return false;
                case R.id.action_lock:
                    ArrayList lockList = new ArrayList();
                    lockList.add((MediaWrapper) this.mediaList.get(this.selectedPosition));
                    LockHelper.lockVideos(this.context, lockList);
                    return false;
                case R.id.action_popup:
                    MediaFiles.playInOverlay(this.context, paths);
                    return false;
                case R.id.action_rename:
                    FileUtils2.showRenameDialog(this.context, ((MediaWrapper) this.mediaList.get(this.selectedPosition)).path, new SwitchingListener(19, this));
                    return false;
                case R.id.action_send:
                    ArrayList sendList = new ArrayList();
                    sendList.add((MediaWrapper) this.mediaList.get(this.selectedPosition));
                    MediaFiles.shareMedia(this.context, sendList);
                    return false;
                // The two converter actions differ only in the final flag passed to openConverter.
                case R.id.action_video_cut:
                    ArrayList cutList = new ArrayList();
                    cutList.add((MediaWrapper) this.mediaList.get(this.selectedPosition));
                    MediaFiles.openConverter(this.context, cutList, false);
                    return false;
                case R.id.action_video_to_mp3:
                    ArrayList mp3List = new ArrayList();
                    mp3List.add((MediaWrapper) this.mediaList.get(this.selectedPosition));
                    MediaFiles.openConverter(this.context, mp3List, true);
                    return false;
                default:
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
