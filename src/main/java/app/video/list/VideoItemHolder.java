/*
 * Caches the views of a folder row used in the video list: title, video count and size text, plus
 * the new marker, menu icon and SD card marker, each found by id once.
 */
package app.video.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

public final class VideoItemHolder extends RecyclerView.ViewHolder {
    public final TextView countView;
    /**
     * The adapter toggles the visibility of newIcon and sdcardIcon for each row.
     */
    public final ImageView menuIcon, newIcon, sdcardIcon;
    public final TextView titleView;
    public final TextView sizeView;

    public VideoItemHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.txt_title);
        countView = itemView.findViewById(R.id.txt_count);
        sizeView = itemView.findViewById(R.id.txt_size);
        newIcon = itemView.findViewById(R.id.img_new);
        menuIcon = itemView.findViewById(R.id.img_menu);
        ImageView imgThumb = itemView.findViewById(R.id.ml_item_thumbnail);
        sdcardIcon = itemView.findViewById(R.id.img_sdcard);
    }
}
