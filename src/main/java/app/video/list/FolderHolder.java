/*
 * Caches the title, count, menu icon and thumbnail views of a folder row. Each is found by id once
 * when the holder is built, so binding code can reach them directly.
 */
package app.video.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

public final class FolderHolder extends RecyclerView.ViewHolder {
    public final ImageView menuDirIcon;
    public final TextView titleView;
    public final ImageView thumbnailView;
    public final TextView countView;

    public FolderHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.txt_title);
        countView = itemView.findViewById(R.id.txt_count);
        menuDirIcon = itemView.findViewById(R.id.img_menu_dir);
        thumbnailView = itemView.findViewById(R.id.ml_item_thumbnail);
    }
}
