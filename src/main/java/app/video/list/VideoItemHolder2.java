/*
 * Holds the views of one VideoListAdapter2 row, whether it came from the grid or the list layout,
 * each found once by id so binding need not search the layout again.
 */
package app.video.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

public final class VideoItemHolder2 extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView sizeView;
    public final TextView durationView;
    public final TextView resolutionView;
    public final ImageView coverView;
    public final ImageView menuButton;
    public final ImageView newBadge;
    public final ProgressBar progressBar;

    public VideoItemHolder2(View view) {
        super(view);

        titleView = itemView.findViewById(R.id.txt_title);
        sizeView = itemView.findViewById(R.id.txt_size);
        durationView = itemView.findViewById(R.id.txt_duration);
        resolutionView = itemView.findViewById(R.id.txt_resolution);
        coverView = itemView.findViewById(R.id.img_cover);
        menuButton = itemView.findViewById(R.id.img_menu);
        newBadge = itemView.findViewById(R.id.img_new);
        // A field whose id is absent from the inflated layout is null; the adapter checks
        // resolutionView and progressBar for null before using them.
        progressBar = itemView.findViewById(R.id.progressBar3);

    }
}
