/*
 * Looks up the views of one album card row once. AlbumAdapter.bindView can then fill the title,
 * the artist subtitle, the art, the menu icon and the selection check box without repeated
 * lookups.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

public final class AlbumViewHolder extends RecyclerView.ViewHolder {

    public final ImageView thumb;
    public final TextView title;
    public final TextView subtitle;
    public final ImageView menu;
    /**
     * Shown or hidden by AlbumAdapter, depending on whether its position is in the selected list.
     */
    public final CheckBox checkBox;

    public AlbumViewHolder(@NonNull View view) {
        super(view);

        ImageView thumbBackground = itemView.findViewById(R.id.img_thumb_background);
        title = itemView.findViewById(R.id.txt_title);
        subtitle = itemView.findViewById(R.id.txt_subtitle);
        thumb = itemView.findViewById(R.id.img_thumb);
        menu = itemView.findViewById(R.id.img_menu);
        checkBox = itemView.findViewById(R.id.check_box);
    }

}
