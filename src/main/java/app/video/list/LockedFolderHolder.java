/*
 * Caches the title, count, new marker, menu icon and SD card marker views of a locked folder row.
 * Each is found by id once when the holder is created, so binding skips repeated lookups.
 */
package app.video.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

public final class LockedFolderHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView countView;
    /**
     * menuIcon receives the adapter's click listener and its row position as a tag.
     */
    public final ImageView newIcon, menuIcon, sdcardIcon;

    public LockedFolderHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.txt_title);
        countView = itemView.findViewById(R.id.txt_count);
        newIcon = itemView.findViewById(R.id.img_new);
        menuIcon = itemView.findViewById(R.id.img_menu);
        ImageView imgThumb = itemView.findViewById(R.id.ml_item_thumbnail);
        sdcardIcon = itemView.findViewById(R.id.img_sdcard);
    }
}
