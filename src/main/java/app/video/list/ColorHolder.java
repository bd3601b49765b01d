/*
 * Holds the single swatch view inside a color row, so binding can set its background without
 * repeated lookups.
 */
package app.video.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import uplayer.video.player.R;

public final class ColorHolder extends RecyclerView.ViewHolder {
    public final View colorView;

    public ColorHolder(View itemView) {
        super(itemView);
        colorView = itemView.findViewById(R.id.color_view);
    }
}
