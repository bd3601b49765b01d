/*
 * Binds locked videos to rows of row_video_list and opens a popup menu for each row. Duration and
 * resolution come from thumbnailCache, or from MetaLoadTask when missing. Covers come from the
 * ImageLoader disk cache when a file exists there and from ThumbnailLoader otherwise. A badge
 * marks files modified after recentThreshold. The menu choice is passed, together with the
 * selected item, to MediaFiles.onLockedMenuItemClick.
 */
package app.video.list;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.video.player.video.obj.MediaWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.FileUtils2;
import app.dispatch.SwitchingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.media.actions.MediaUtils;
import app.media.files.MediaFiles;
import app.model.MediaInfo2;
import app.thumbnail.ThumbnailLoader;
import app.ui.ViewInflater;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import uplayer.video.player.R;

public final class LockedVideoAdapter extends RecyclerView.Adapter implements PopupMenu.OnMenuItemClickListener, View.OnClickListener {
    /**
     * Holds MediaWrapper elements. It is null until assigned, and getItemCount reports 0 while it
     * is null.
     */
    public ArrayList items;
    /**
     * Row position last opened from its menu button, read by onMenuItemClick.
     */
    public int selectedPosition = 0;
    public final SparseBooleanArray selection;
    /**
     * Taken once from MediaFiles.daysAgoMillis(3) at construction and not recomputed while the
     * adapter lives.
     */
    public final long recentThreshold;
    public final HashMap thumbnailCache = new HashMap();

    public final Context context;


    public LockedVideoAdapter( Context context) {
        this.context = context;


        items = null;
        recentThreshold = MediaFiles.daysAgoMillis(3);

        selection = new SparseBooleanArray();

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderParent, int position) {
        LockedVideoViewHolder lockedVideoViewHolder = (LockedVideoViewHolder) holderParent;
        MediaWrapper item = (MediaWrapper) items.get(position);
        // substring(4) shows the name without its first four characters, so "abcdclip" is shown as
        // "clip". A name shorter than four characters throws here, outside the try.
        lockedVideoViewHolder.titleView.setText(MediaUtils.getTextOrEmpty(item.name).substring(4));
        if (selection != null)
            lockedVideoViewHolder.itemView.setSelected(selection.get(position));
        try {
            String videoPath = item.path;

            final TextView duration = lockedVideoViewHolder.durationView;
            final TextView resolutionView = lockedVideoViewHolder.resolutionView;

            // Keyed by the path's hashCode. On a miss the duration and resolution are cleared and
            // MetaLoadTask fills both views.
            MediaInfo2 sysinfo2 = (MediaInfo2) thumbnailCache.get(videoPath.hashCode());
            if (sysinfo2 != null) {
                // The cached duration is a string parsed to long. A bad value is caught below, and
                // the cover, size and badge are still bound.
                duration.setText(app.util.MediaUtils.formatDuration(Long.parseLong(sysinfo2.duration)));
                resolutionView.setText(sysinfo2.resolution() + sysinfo2.resolutionSuffix());
            } else {
                duration.setText("");
                resolutionView.setText("");
                MetaLoadTask chooseH = new MetaLoadTask(this, duration, resolutionView);
                chooseH.execute(new String[]{videoPath});

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The disk cache is looked up by the item's URI string, and the same string is passed to
        // displayImage.
        File thumb = ImageLoader.getInstance().getDiskCache().get(item.uri.toString());

       if(thumb!=null&&thumb.exists())
        {
            ImageLoader.getInstance().displayImage(item.uri.toString(), lockedVideoViewHolder.coverView);

        }
        else {

            ThumbnailLoader.getInstance().load(this.context, item.path, lockedVideoViewHolder.coverView);


        }

        String sizeStr = FileUtils2.formatSize(item.getSize());
        lockedVideoViewHolder.sizeView.setText(sizeStr);


        // The badge is visible only when the modification time is strictly later than
        // recentThreshold.
        int visibility = (item.getDateModified() > recentThreshold) ? View.VISIBLE : View.INVISIBLE;
        lockedVideoViewHolder.newView.setVisibility(visibility);

        final ImageView popupView = lockedVideoViewHolder.menuView;
        popupView.setOnClickListener(this);
        // The position at bind time is stored on the button; onClick reads it back into
        // selectedPosition.
        popupView.setTag(position);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu:
                selectedPosition = (int) v.getTag();
                PopupMenu popup = new PopupMenu(context, v);
                popup.setOnMenuItemClickListener(LockedVideoAdapter.this);
                popup.inflate(R.menu.video_context_locked_list);
                popup.show();
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.row_video_list, parent, false);

        return new LockedVideoViewHolder(view);

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        ArrayList<MediaWrapper> mediaWrappers = new ArrayList<>();
        mediaWrappers.add(((MediaWrapper) items.get(selectedPosition)));
        // The handler gets a one-item list and a SwitchingListener of kind 20 that wraps this
        // adapter. Returning false leaves the menu event unconsumed.
        MediaFiles.onLockedMenuItemClick(context, mediaWrappers, item.getItemId(), new SwitchingListener(20, this));
        return false;
    }
}
