/*
 * Holds the views of one row shown by TrackAdapter: art thumbnail, title, subtitle, duration and
 * menu icon. ClickActionListener's track branch casts to this type to pass the row view to the
 * adapter's ItemMenuListener.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

// Track view holder
public final class TrackViewHolder2 extends RecyclerView.ViewHolder {

    public final ImageView thumb;
    public final TextView title;
    public final TextView subtitle;
    public final TextView duration;
    public final ImageView menu;

    public TrackViewHolder2(@NonNull View view) {
        super(view);

        ImageView thumbBackground = itemView.findViewById(R.id.img_thumb_background);

        title = itemView.findViewById(R.id.txt_title);
        subtitle = itemView.findViewById(R.id.txt_subtitle);
        duration = itemView.findViewById(R.id.txt_dur);
        thumb = itemView.findViewById(R.id.img_thumb);
        menu = itemView.findViewById(R.id.img_menu);
    }

}
