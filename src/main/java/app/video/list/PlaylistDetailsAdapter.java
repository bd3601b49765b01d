/*
 * Shows the videos of one playlist as draggable rows, each with title, size, cover, saved progress
 * and metadata, plus a popup menu of actions for each video. onBindViewHolder fills a
 * PlaylistRowHolder from the PlaylistDetail at that position. When metaCache has no entry for the
 * path, it starts a MetaLoadTask that writes duration and resolution into that holder's views and
 * stores them in metaCache. Dragging swaps two rows and writes their exchanged sortOrder values to
 * AppDatabase. The menu acts on the row whose position onClick last saved in menuPosition. items
 * must be assigned before binding; while it is null the list reports zero rows.
 */
package app.video.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.video.player.video.db.AppDatabase;
import android.video.player.video.obj.MediaWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ViewInflater;
import app.actions.FileUtils2;
import org.greenrobot.eventbus.EventBus;
import app.playlist.PlaylistManager;
import entity.PlaylistDetail;
import app.util.MediaUtils;
import app.model.MediaInfo2;
import app.thumbnail.ThumbnailLoader;
import app.media.files.MediaFiles;
import app.drag.DragStartListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import uplayer.video.player.R;

public final class PlaylistDetailsAdapter extends RecyclerView.Adapter implements PopupMenu.OnMenuItemClickListener,
        View.OnClickListener, app.drag.ItemTouchAdapter, FastScrollRecyclerView.SectionedAdapter {
    public final DragStartListener callback;
    public final Context context;
    /**
     * Assigned from outside. getItemCount treats null as empty, but onBindViewHolder, onItemMove
     * and onMenuItemClick index into it directly.
     */
    public ArrayList<PlaylistDetail> items;
    /**
     * Selected state by adapter position; each bind copies it onto the row view's selected flag.
     */
    public final SparseBooleanArray selection;

    public final SharedPreferences prefs;
    /**
     * Position of the row whose menu button was tapped last. onMenuItemClick picks its
     * PlaylistDetail from this value, so onClick must set it before a menu item is handled.
     */
    public int menuPosition = 0;
    /**
     * Maps path.hashCode() to MediaInfo2. MetaLoadTask mode 0 fills it and onBindViewHolder reads
     * it, so a path that already has an entry is not looked up again.
     */
    public final HashMap metaCache = new HashMap();


    public PlaylistDetailsAdapter(FragmentActivity context, DragStartListener callback) {
        super();
        this.callback = callback;
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE; the saved playback progress read in onBindViewHolder
        // comes from this store.
        this.prefs = context.getSharedPreferences("localpref", 0);
        MediaFiles.daysAgoMillis(3);
        this.selection = new SparseBooleanArray();
    }

    @Override
    public final String getSectionName(int position) {
        String section = "";
        try {
            ArrayList<PlaylistDetail> items = this.items;
            if (items != null) {
                PlaylistDetail detail = items.get(position);
                if (detail != null) {
                    String path = ((PlaylistDetail) this.items.get(position)).videoPath;
                    // getName returns the last path segment, which is the file's own name, not its
                    // folder.
                    String parentName = new File(path).getName();
                    if (parentName != null && parentName.length() > 0) {
                        char firstChar = parentName.charAt(0);
                        section = String.valueOf(firstChar).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return section;
    }

    @Override
    public final void onDragStarted() {
    }

    @Override
    public final void onDragFinished() {
    }

    /**
     * Swaps the two rows' sortOrder values in the database first, then mirrors the swap in the
     * objects and the list. For example, with position 2 holding id A at order 5 and position 3
     * holding id B at order 6, A is saved with 6 and B with 5. After the swap, position 2 shows B
     * at 5 and position 3 shows A at 6, so each position keeps its order value while the videos
     * trade places.
     */
    @Override
    public final void onItemMove(int fromPosition, int toPosition) {
        // Both ids and orders are read before any write, because the lines below change the
        // sortOrder fields.
        long fromId = ((PlaylistDetail) items.get(fromPosition)).id;
        long toId = ((PlaylistDetail) items.get(toPosition)).id;
        int fromOrder = ((PlaylistDetail) items.get(fromPosition)).sortOrder;
        int toOrder = ((PlaylistDetail) items.get(toPosition)).sortOrder;
        AppDatabase.getInstance(context).playlistDao2().updateDetailSortOrder(toOrder, fromId);
        AppDatabase.getInstance(context).playlistDao2().updateDetailSortOrder(fromOrder, toId);
        ((PlaylistDetail) items.get(fromPosition)).sortOrder = toOrder;
        ((PlaylistDetail) items.get(toPosition)).sortOrder = fromOrder;
        Collections.swap(items, fromPosition, toPosition);
        // Reports just this one move, so the RecyclerView does not rebind the other rows.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public final int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    /**
     * Every file-dependent view is set or cleared on each bind, because the holder may have shown
     * a different video before.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlaylistRowHolder r = (PlaylistRowHolder) holder;
        String path = ((PlaylistDetail) this.items.get(position)).videoPath;
        File file = new File(path);
        Uri uri = Uri.fromFile(file);

        if (selection != null) {
            r.itemView.setSelected(selection.get(position));
        }
        r.title.setText(file.getName());
        // Cleared before the cache check so a reused row does not show the previous video's
        // duration while a lookup is pending.
        r.duration.setText("");

        if (file.exists()) {
            try {
                // This is the same key MetaLoadTask stores its result under.
                int pathKey = path.hashCode();
                MediaInfo2 meta = (MediaInfo2) metaCache.get(pathKey);
                if (meta != null) {
                    // A cached entry with a null or non-numeric duration makes parseLong throw.
                    // The catch then leaves the duration empty and skips the resolution text, and
                    // no new lookup is started for that path.
                    r.duration.setText(MediaUtils.formatDuration(Long.parseLong(meta.duration)));
                    r.resolution.setText(meta.resolution() + meta.resolutionSuffix());
                } else {
                    r.duration.setText("");
                    r.resolution.setText("");
                    // Passes this row's two views to the task; the result also lands in metaCache,
                    // so the next bind of this path takes the cached branch.
                    new MetaLoadTask(this, r.duration, r.resolution).execute(new String[]{path});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Use the cached image if there is one, otherwise load a thumbnail
            File cur = ImageLoader.getInstance().getDiskCache().get(uri.toString());
            if (cur != null && cur.exists()) {
                ImageLoader.getInstance().displayImage(uri.toString(), r.cover);
            } else {
                ThumbnailLoader.getInstance().load(context, path, r.cover);
            }

            r.size.setText(FileUtils2.formatSize(file.length()));

            // Saved progress is stored under the path with "prog100" appended, for example
            // "a.mp4prog100". A value of 0 or 1 hides the bar, and a larger value is shown as the
            // bar's progress.
            String progKey = path + "prog100";
            int savedTime = prefs.getInt(progKey, 0);
            if (savedTime > 1) {
                r.progress.setProgress(savedTime);
                r.progress.setVisibility(View.VISIBLE);
            } else {
                r.progress.setVisibility(View.INVISIBLE);
            }
        } else {
            // A missing file gets the placeholder cover; size, progress and resolution are cleared.
            r.cover.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.question));
            r.size.setText("");
            r.resolution.setText("");
            r.progress.setVisibility(View.INVISIBLE);
        }

        r.menuButton.setOnClickListener(this);
        r.menuButton.setOnClickListener(this);
        // The tag carries the row holder; onClick stores its current adapter position in menuPosition.
        r.menuButton.setTag(r);

        // A new LockedDragListener on each bind ties the drag handle's touches to this holder.
        LockedDragListener listener = new LockedDragListener(this, r);
        r.dragHandle.setOnTouchListener(listener);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.img_menu) {
            // getAdapterPosition is read when the button is tapped, so it reflects any drags since
            // binding. It returns RecyclerView.NO_POSITION (-1) for a row being removed, and
            // items.get(-1) then throws inside onMenuItemClick's try.
            int position = ((PlaylistRowHolder) view.getTag()).getAdapterPosition();
            menuPosition = position;
            // The popup is anchored to the tapped menu button.
            PopupMenu popup = new PopupMenu(this.context, view);
            popup.setOnMenuItemClickListener(this);
            popup.inflate(R.menu.video_playlist_details);
            popup.show();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.row_vid_playlist_details, parent, false);
        return new PlaylistRowHolder(view);
    }

    /**
     * Builds both a one-path string list and a one-item MediaWrapper list for the chosen row,
     * because different actions take one or the other. Any exception, such as an out-of-range
     * menuPosition, is caught and printed.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        try {
            PlaylistDetail paths = (PlaylistDetail) items.get(menuPosition);
            ArrayList strings = new ArrayList<>();
            strings.add(paths.videoPath);

            ArrayList list = new ArrayList();
            list.add(new MediaWrapper(paths.videoPath));

            switch (item.getItemId()) {
                case R.id.action_play:
                    MediaFiles.playMedia(0, context, strings, true);
                    break;
                case R.id.action_details:
                    String path = paths.videoPath;
                    MediaFiles.showFileInfo(context, new File(path));
                    break;
                case R.id.action_delete:
                    FileUtils2.confirmDelete(context, strings);
                    break;
                case R.id.action_remove:
                    // Removal deletes only the playlist entry in the database and leaves items
                    // untouched here; the "vidplayslschnged" event is posted so that EventBus
                    // subscribers can reload the list.
                    AppDatabase.getInstance(context).playlistDao2().deleteDetails(paths);
                    EventBus.getDefault().post("vidplayslschnged");
                    break;
                case R.id.action_send:
                    MediaFiles.shareMedia(context, list);
                    break;
                case R.id.action_video_cut:
                    MediaFiles.openConverter(context, list, false);
                    break;
                case R.id.action_video_to_mp3:
                    MediaFiles.openConverter(context, list, true);
                    break;
                case R.id.action_add_to_playlist:
                    PlaylistManager.addToPlaylist(context, strings);
                    break;
                default:
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
