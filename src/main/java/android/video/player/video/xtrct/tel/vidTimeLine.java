/*
 * Paints the bitmaps in _thumbnailBitmaps as a row of squares whose side is the view height, left
 * to right in list order. Other code fills the list and must invalidate the view for new entries
 * to appear.
 */
package android.video.player.video.xtrct.tel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Timeline of the extract screen: the video's thumbnails side by side, added as they load.
 */
public class vidTimeLine extends View {
    public final ArrayList<Bitmap> _thumbnailBitmaps = new ArrayList<>();
    private final Rect rect = new Rect();

    public vidTimeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        for (int i = 0; i < _thumbnailBitmaps.size(); i++) {
            if (_thumbnailBitmaps.get(i) != null) {
                // Example: with height 100, item 2 covers x 200 to 300. Null entries leave their
                // square empty.
                rect.set(i * h, 0, (i + 1) * h, h);
                canvas.drawBitmap(_thumbnailBitmaps.get(i), null, rect, null);
            }
        }
    }
}
