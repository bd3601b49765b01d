/*
 * Finds the views of a row_vid_playlist row once, when the holder is created. PlaylistAdapter can
 * then set the playlist name and video count and attach the menu and drag listeners.
 */
package app.video.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

public final class PlaylistViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView trackNoView;
    public final ImageView menuView;
    public final ImageView dragView;
    public PlaylistViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.txt_playlist);
       trackNoView  = (TextView) itemView.findViewById(R.id.txt_trackno);
        menuView = (ImageView) itemView.findViewById(R.id.img_menu);
        final ImageView coverView = (ImageView) itemView.findViewById(R.id.img_cover);
        dragView = (ImageView) itemView.findViewById(R.id.img_drag);

    }


}
