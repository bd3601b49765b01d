/*
 * Caches the views of a video row, each found by id once when the holder is built: title, size,
 * duration and resolution text, cover image, menu icon, new marker and a progress bar.
 */
package app.video.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

public final class VideoHolder extends RecyclerView.ViewHolder {
    public final ImageView coverView, newIcon;
    public final TextView durationView;
    /**
     * Found under the same id as the progress bar in the last-played row layout.
     */
    public final ProgressBar progressBar;
    public final TextView resolutionView;
    public final ImageView menuIcon;
    public final TextView sizeView;
    public final TextView titleView;

    public VideoHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.txt_title);
        sizeView = itemView.findViewById(R.id.txt_size);
        durationView = itemView.findViewById(R.id.txt_duration);
        resolutionView = itemView.findViewById(R.id.txt_resolution);
        coverView = itemView.findViewById(R.id.img_cover);
        menuIcon = itemView.findViewById(R.id.img_menu);
        newIcon = itemView.findViewById(R.id.img_new);
        progressBar = itemView.findViewById(R.id.progressBar3);
    }
}
