/*
 * Binds a play queue of file paths to rows and lets the user reorder it by dragging. Touching a
 * row's thumbnail asks dragStarter to begin a drag. onItemMove then shifts the list and keeps
 * currentIndex on the same entry, so that row stays drawn in the accent color.
 */
package app.video.list;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.actions.FileUtils2;
import app.drag.DragStartListener;
import app.drag.ItemTouchAdapter;
import app.media.actions.MediaUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.thumbnail.ThumbnailLoader;
import app.ui.ViewInflater;
import uplayer.video.player.R;

public final class QueueAdapter extends RecyclerView.Adapter
        implements ItemTouchAdapter {
    public final Context context;
    public final DragStartListener dragStarter;
    public final ArrayList items;
    /**
     * Position of the entry drawn as current; onItemMove adjusts it whenever a move crosses it.
     */
    public int currentIndex = 0;

    public QueueAdapter(FragmentActivity context, ArrayList items, DragStartListener dragStartListener) {
        this.items = items;
        this.context = context;
        this.dragStarter = dragStartListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QueueViewHolder(ViewInflater.inflate(parent, R.layout.row_vid_queue, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final QueueViewHolder holder1 = ((QueueViewHolder) holder);

        String title = FileUtils2.getFileName((String) this.items.get(position));
        // Titles ending in "@__@" are passed through MediaUtils.getTextOrEmpty before display.
        if (title.endsWith("@__@"))
            title = MediaUtils.getTextOrEmpty(title);
        holder1.titleView.setText(title);

        if(currentIndex == position)
            holder1.titleView.setTextColor(MediaUtils.accentColor);
        else
            holder1.titleView.setTextColor(Color.WHITE);

        String path = (String) items.get(position);
        String path1 = Uri.fromFile(new File(path)).toString();

        File file = ImageLoader.getInstance().getDiskCache().get(path1);
        if (file != null && file.exists()) {
            ImageLoader.getInstance().displayImage(Uri.fromFile(new File(path)).toString(), holder1.coverView);
        } else {
            ThumbnailLoader.getInstance().load(context, (String) items.get(position), holder1.coverView);
        }


        // A new listener on each bind ties the thumbnail to the holder now showing this position;
        // the listener reads the adapter's dragStarter when touched.
        final DragTouchListener touchListener = new DragTouchListener(this, holder1);

        holder1.thumbnailView.setOnTouchListener(touchListener);

    }

    @Override
    public final int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }


    @Override
    public final void onItemMove(int fromPosition, int toPosition) {

        // Moves one entry by swapping it step by step with its neighbour, so the entries in
        // between shift by one place. For example, moving 0 to 2 in [A,B,C,D] gives [B,C,A,D].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        // Keeps currentIndex on the same entry. In that example a current A at 0 becomes 2, a
        // current B at 1 lies in the shifted range and drops to 0, and a current D at 3 stays put.
        if (currentIndex == fromPosition) {
            currentIndex = toPosition;
        } else if (fromPosition < currentIndex && currentIndex <= toPosition) {
            currentIndex--;
        } else if (toPosition <= currentIndex && currentIndex < fromPosition) {
            currentIndex++;
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Start and finish need no work here, because the list already changes inside onItemMove.
     */
    @Override
    public final void onDragStarted() {

    }

    @Override
    public final void onDragFinished() {

    }

}
