/*
 * Binds videos to rows of row_video_orupole showing name, full path, duration, resolution and a
 * cover, and offers delete, rename, details, overlay play and share from a popup menu. Duration
 * and resolution come from thumbnailCache when the path's hashCode is present there; otherwise
 * MetaLoadTask loads them into the row's views. A cover found in the ImageLoader disk cache is
 * used; otherwise ThumbnailLoader draws one from the file path. The tapped row's position goes
 * from the menu button's tag into selectedPosition, which onMenuItemClick then reads.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import crashlytics.MultiListener;
import app.media.files.MediaFiles;
import app.model.MediaInfo2;
import app.thumbnail.ThumbnailLoader;
import app.util.MediaUtils;
import app.ui.ViewInflater;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import uplayer.video.player.R;

public final class VideoAdapter extends RecyclerView.Adapter implements PopupMenu.OnMenuItemClickListener, View.OnClickListener {
    /**
     * Holds MediaWrapper elements. It is null until assigned, and getItemCount reports 0 while it
     * is null.
     */
    public ArrayList items;
    public int selectedPosition = 0;
    public final SparseBooleanArray selection;
    public final Context context;
    public final HashMap thumbnailCache = new HashMap();

    public VideoAdapter(Context context) {
        this.context = context;


        items = null;
        MediaFiles.daysAgoMillis( 3);

        selection = new SparseBooleanArray();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderParent, int position) {
     VideoViewHolder viewHolder = (VideoViewHolder) holderParent;
        MediaWrapper item = (MediaWrapper) items.get(position);
        viewHolder.titleView.setText(item.name);

        if (selection != null)
            viewHolder.itemView.setSelected(selection.get(position));
        try {
            String videoPath = item.path;

            final TextView duration = viewHolder.durationView;

            final TextView resolutionView = viewHolder.resolutionView;

            // The cache key is the boxed hashCode of the path, not the path itself. On a miss the
            // duration and resolution are cleared so a reused row does not keep the old values, and
            // MetaLoadTask fills both views.
            final MediaInfo2 sysinfo2 = (MediaInfo2) thumbnailCache.get(videoPath.hashCode());
            if (sysinfo2 != null) {
                // The cached duration is a string parsed to long. A bad value is caught below, and
                // the cover, path and menu are still bound.
                duration.setText(MediaUtils.formatDuration(Long.parseLong(sysinfo2.duration)));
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

        File thumb = ImageLoader.getInstance().getDiskCache().get(item.uri.toString());
// The disk cache is looked up by the item's URI string, and the same string is passed to
// displayImage.
if(thumb!=null&&thumb.exists())
{
    ImageLoader.getInstance().displayImage(item.uri.toString(), viewHolder.coverView);

}
else {

    ThumbnailLoader.getInstance().load(this.context, ((MediaWrapper) items.get(position)).path, viewHolder.coverView);
}
        String pathinfo = item.path;
        viewHolder.pathView.setText(pathinfo);

        final ImageView popupView = viewHolder.menuView;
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
                popup.setOnMenuItemClickListener(VideoAdapter.this);
                popup.inflate(R.menu.video_context_list);
                popup.show();
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.row_video_orupole, parent, false);

        return new VideoViewHolder(view);

    }

    //On Menu Click

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Delete and overlay play take a one-element list holding the selected path. Share takes
        // the MediaWrapper itself. Rename passes the path and a MultiListener of kind 18 that
        // wraps this adapter.
        ArrayList<String> m = new ArrayList<>();

        m.add(((MediaWrapper) items.get(selectedPosition)).path);

        switch (item.getItemId()) {
            case R.id.action_delete:

                FileUtils2.confirmDelete(context,m);
                break;
            case R.id.action_rename:

                FileUtils2.showRenameDialog(context,((MediaWrapper) items.get(selectedPosition)).path, new MultiListener(18,this));
                break;
            case R.id.action_details:

                // Details is shown for a File built from the selected path.
                MediaFiles.showFileInfo(context,  new File(((MediaWrapper) items.get(selectedPosition)).path));
                break;
            case R.id.action_popup:

                MediaFiles.playInOverlay(context, m);
                break;
            case R.id.action_send:
                ArrayList<MediaWrapper> m2 = new ArrayList<>();
                m2.add(((MediaWrapper) items.get(selectedPosition)));
                MediaFiles.shareMedia(context, m2);
                break;

        }

        // Returns false for every action, so the menu event is never consumed.
        return false;
    }
}
