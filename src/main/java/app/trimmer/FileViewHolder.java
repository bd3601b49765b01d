/*
 * Holds the title, size, cover and menu views of a row_trimmed row. They are looked up once when
 * the holder is created and reused on each bind.
 */
package app.trimmer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

public final class FileViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView size;
    public final ImageView cover;
    public final ImageView menu;

    public FileViewHolder(View view) {
        super(view);
        // findViewById returns null when the layout lacks that id, and the first bind would then
        // fail.
        this.title = (TextView) itemView.findViewById(R.id.txt_title);
        this.size = (TextView) itemView.findViewById(R.id.txt_size);
        this.cover = (ImageView) itemView.findViewById(R.id.img_cover);
        this.menu = (ImageView) itemView.findViewById(R.id.img_menu);
    }
}
