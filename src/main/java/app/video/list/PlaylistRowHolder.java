/*
 * Finds the views of one playlist row once, when the holder is created. PlaylistDetailsAdapter can
 * then set title, duration, resolution, size, cover and progress on each bind without searching
 * the layout again.
 */
package app.video.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

public final class PlaylistRowHolder extends RecyclerView.ViewHolder {
    public final TextView duration;
    public final TextView resolution;
    public final TextView size;
    public final TextView title;
    public final ImageView menuButton;
    public final ImageView dragHandle;
    public final ImageView cover;
    public final ProgressBar progress;

	/**
	 * Expects the ids of row_vid_playlist_details; findViewById returns null for any id the
	 * inflated layout lacks.
	 */
	public PlaylistRowHolder(View view) {
		super(view);

		this.title = view.findViewById(R.id.txt_title);
		this.duration = view.findViewById(R.id.txt_duration);
		this.resolution = view.findViewById(R.id.txt_resolution);
		this.menuButton = view.findViewById(R.id.img_menu);
		this.dragHandle = view.findViewById(R.id.img_drag);
		this.cover = view.findViewById(R.id.img_cover);

		this.size = view.findViewById(R.id.txt_size);
		ImageView image = view.findViewById(R.id.img_new);

		progress = view.findViewById(R.id.progressBar3);
	}


}
