/*
 * Holds the title and icon views of one drawer row, found once per inflated row so
 * NavDrawerAdapter can bind them directly.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

public final class DrawerViewHolder extends RecyclerView.ViewHolder {
	public final TextView titleView;
	public final ImageView imageView;
	
	public DrawerViewHolder(View v) {
		super(v);
		titleView = v.findViewById(R.id.title);
		imageView = v.findViewById(uplayer.video.player.R.id.img);
	}
}
