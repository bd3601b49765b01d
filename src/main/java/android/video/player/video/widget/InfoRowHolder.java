/*
 * Caches the name and value text views of one info row.
 */
package android.video.player.video.widget;

import android.widget.TextView;

public final class InfoRowHolder {
    public TextView nameView;
    public TextView valueView;
}
