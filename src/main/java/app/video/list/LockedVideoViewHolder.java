/*
 * Finds the seven row views of row_video_list once, when the holder is created. LockedVideoAdapter
 * then sets title, size, duration, resolution, cover, menu button and the new badge without
 * searching the layout again.
 */
package app.video.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

public final class LockedVideoViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;     public final TextView sizeView;
    public final TextView durationView;public final TextView resolutionView;
    public final ImageView coverView;     public final ImageView menuView;
    public final ImageView newView;
    public LockedVideoViewHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.txt_title);
        sizeView = itemView.findViewById(R.id.txt_size);
        durationView = itemView.findViewById(R.id.txt_duration);
        resolutionView = itemView.findViewById(R.id.txt_resolution);

        coverView = itemView.findViewById(R.id.img_cover);
        menuView = itemView.findViewById(R.id.img_menu);
        newView = (ImageView) itemView.findViewById(R.id.img_new);

    }
}
