/*
 * Abstract View that owns a shared Paint and calls the subclass's setupPaint from both
 * constructors. setupPaint therefore runs before any subclass field initializer, which would
 * overwrite what it set.
 */
package android.video.player.widgets.cirvis;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public abstract class BaseVisualizer extends View {
    public Paint paint = new Paint();
    public BaseVisualizer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupPaint();
    }
    public BaseVisualizer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupPaint();
    }
    public abstract void setupPaint();
}
