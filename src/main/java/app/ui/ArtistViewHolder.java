/*
 * Holds the artist row's name text, its track and album count text and its menu icon. They are
 * looked up once so that ArtistAdapter.bindView can fill them.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

// View Holder of ArtistAdapter
public final class ArtistViewHolder extends RecyclerView.ViewHolder {
    public final TextView artistName;
    public final TextView trackCountText;
    /**
     * Receives the ClickActionListener that opens the artist popup.
     */
    public final ImageView menu;

    public ArtistViewHolder(View view) {
        super(view);

        ImageView cover = itemView.findViewById(R.id.img_cover);
        artistName = itemView.findViewById(R.id.txt_artist);
        trackCountText = itemView.findViewById(R.id.txt_no_track);
        menu = itemView.findViewById(R.id.img_menu);
    }
}
