/*
 * Caches the two text views of a subtitle row: the title view, which receives the file name, and
 * the second view, which receives the language.
 */
package app.video.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

public final class SubtitleHolder extends RecyclerView.ViewHolder {
    public final TextView subtitleView;
    public final TextView titleView;

    public SubtitleHolder(@NonNull View itemView) {
        super(itemView);
        ImageView imgSub = itemView.findViewById(R.id.imageView);
        titleView = itemView.findViewById(R.id.txt_title);
        subtitleView = itemView.findViewById(R.id.txt_subtitle);
    }
}
