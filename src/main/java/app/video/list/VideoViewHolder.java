/*
 * Finds the six views of a row_video_orupole row once, when the holder is created. VideoAdapter
 * then sets title, duration, resolution, path, cover and menu button without searching the layout
 * again.
 */
package app.video.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

public final class VideoViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;     public final TextView durationView;
    public final TextView resolutionView;     public final TextView pathView;
    public final ImageView coverView;     public final ImageView menuView;
    public VideoViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.txt_title);
        durationView = itemView.findViewById(R.id.txt_duration);
        resolutionView = itemView.findViewById(R.id.txt_resolution);
        pathView = itemView.findViewById(R.id.txt_path);
        coverView = itemView.findViewById(R.id.img_cover);
        menuView = itemView.findViewById(R.id.img_menu);
    }
}
