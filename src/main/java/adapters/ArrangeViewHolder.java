/*
 * Holds the title, image and switch views of one reorderable row, looked up once when the holder
 * is built so binding does not search the layout again.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

public final class ArrangeViewHolder extends RecyclerView.ViewHolder {
	public final TextView titleView;
	public final ImageView imageView;
	public final SwitchCompat switchView;
	
	public ArrangeViewHolder(View v) {
		super(v);
		titleView = v.findViewById(R.id.title);
		imageView = v.findViewById(uplayer.video.player.R.id.img);
		switchView = v.findViewById(uplayer.video.player.R.id.switch1);
	}
}
