/*
 * Image view that forces a square shape: after normal measuring it sets the height to the measured
 * width, so the width alone decides the size and any measured height is ignored.
 */
package android.video.player.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class squreImageView extends AppCompatImageView {
    public squreImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public squreImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public final void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
