/*
 * Holds the views of one row_dragdrop_item row for DragDropAdapter. They are looked up once when
 * the holder is created and reused on every bind.
 */
package app.ui.playlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

public final class DragDropViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView subtitle;
    public final TextView duration;
    public final ImageView menuButton;
    public final ImageView icon;
    public final ImageView thumb;
    public final ImageView playIndicator;

    public DragDropViewHolder(final View itemView) {
        super(itemView);
        // line1 and icon use ids from androidx.media.R, while the other views use the app's own R.
        // findViewById returns null for any id missing from the inflated layout.
        this.title = itemView.findViewById(R.id.line1);
        this.subtitle = itemView.findViewById(uplayer.video.player.R.id.line2);
        this.duration = itemView.findViewById(uplayer.video.player.R.id.duration);
        this.menuButton = itemView.findViewById(uplayer.video.player.R.id.img_menu);
        this.icon = itemView.findViewById(R.id.icon);
        this.thumb = itemView.findViewById(uplayer.video.player.R.id.img_thumb);
        final ImageView thumbBg = itemView.findViewById(uplayer.video.player.R.id.img_thumb_bg);
        this.playIndicator = itemView.findViewById(uplayer.video.player.R.id.play_indicator);
    }
}
