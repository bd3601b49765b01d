/*
 * Caches the title, track-count label and menu button of one row_playlist row, so PlaylistAdapter
 * binds without repeated lookups. A view is null if the layout lacks its id.
 */
package app.ui.playlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

public final class PlaylistViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final TextView trackNumber;
    public final ImageView menuButton;

    public PlaylistViewHolder(final View itemView) {
        super(itemView);

        this.title = itemView.findViewById(R.id.txt_playlist);
        this.trackNumber = itemView.findViewById(R.id.txt_trackno);
        this.menuButton = itemView.findViewById(R.id.img_menu);
    }
}
