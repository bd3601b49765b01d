/*
 * Caches the views of the last-played row: title, cover image, close icon, progress bar and
 * duration text, each found by id once at construction.
 */
package app.video.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

public final class LastPlayedHolder extends RecyclerView.ViewHolder {
    public final ImageView coverView;
    public final TextView durationView;
    /**
     * The adapter sets this from a stored progress value and hides it when the value is too small
     * to show.
     */
    public final ProgressBar progressBar;
    public final ImageView closeIcon;
    public final TextView titleView;

    public LastPlayedHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.txt_title);
        coverView = itemView.findViewById(R.id.img_cover);
        closeIcon = itemView.findViewById(R.id.img_close);
        progressBar = itemView.findViewById(R.id.progressBar3);
        durationView = itemView.findViewById(R.id.txt_duration);
    }
}
