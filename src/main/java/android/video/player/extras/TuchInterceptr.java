package android.video.player.extras;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

/**
 * Touch layer of a dragged list row: the row's picture (floatBitmap in floatView) floats over the
 * window while it is dragged, and a fast fling to the right removes it.
 */
public class TuchInterceptr extends View {
    public ImageView floatView;
    public Bitmap floatBitmap;
    public final Rect floatRect = new Rect();

    public TuchInterceptr(Context context) {
        super(context);
    }
}
