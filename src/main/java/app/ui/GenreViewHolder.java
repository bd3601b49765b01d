/*
 * Holds the genre row's name, song count, genre id text and menu icon. They are looked up once so
 * that GenreAdapter.onBindViewHolder can fill them.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

// View Holder of GenreAdapter
public final class GenreViewHolder extends RecyclerView.ViewHolder {
    public final ImageView menu;
    public final TextView name;
    public final TextView trackNo;
    /**
     * Filled with the numeric genre id as text.
     */
    public final TextView genreId;

    public GenreViewHolder(View view) {
        super(view);
        name =
                itemView.findViewById(R.id.txt_genre);
        trackNo = itemView.findViewById(R.id.txt_trackno);
        genreId = itemView.findViewById(R.id.txt_genre_id);
        menu = itemView.findViewById(R.id.img_menu);
    }
}
