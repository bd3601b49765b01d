/*
 * Looks up the views of one row shown by CutterAdapter, including the thumbnail background that
 * the adapter tints with tintColor.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

public final class CutterViewHolder extends RecyclerView.ViewHolder {

    /**
     * Kept as a field, unlike in the album and track holders, because CutterAdapter applies a
     * color filter to it.
     */
    public final ImageView thumbBackground;
    public final TextView title;
    public final TextView subtitle;
    public final ImageView thumb;
    public final ImageView menu;

    public CutterViewHolder(@NonNull View view) {
        super(view);

        thumbBackground = itemView.findViewById(R.id.img_thumb_background);
        title = itemView.findViewById(R.id.txt_title);
        subtitle = itemView.findViewById(R.id.txt_subtitle);
        thumb = itemView.findViewById(R.id.img_thumb);
        menu = itemView.findViewById(R.id.img_menu);
    }

}
