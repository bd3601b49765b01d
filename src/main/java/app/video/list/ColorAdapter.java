/*
 * Shows a list of solid color swatches. Each row inflates the swatch layout, wraps it in a
 * ColorHolder, and paints its view with the color at the same index in the array given to the
 * constructor.
 */
package app.video.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

public final class ColorAdapter extends RecyclerView.Adapter {
    public final int[] colors;

    public ColorAdapter(int[] colors) {
        this.colors = colors;
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty, so the list shows no rows instead of failing.
        return this.colors != null ? this.colors.length : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ColorHolder vh = (ColorHolder) viewHolder;
        vh.colorView.setBackgroundColor(this.colors[position]);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_subtitle_color, null);
        return new ColorHolder(view);
    }
}
