/*
 * Holds the title, drag-handle image and cover image of one queue row, each found once by id; the
 * title id comes from androidx.media.R, while both image ids come from the app's own R.
 */
package app.video.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

public final class QueueViewHolder extends RecyclerView.ViewHolder {
   //to re-arrange
    public final TextView titleView;
    public final ImageView thumbnailView;
    public final ImageView coverView;

    public QueueViewHolder(View view) {
        super(view);

        titleView = view.findViewById(R.id.title);
        thumbnailView = view.findViewById(uplayer.video.player.R.id.img);
        coverView = view.findViewById(uplayer.video.player.R.id.img_cover);
    }
}
