// Stand-in for uCrop's crop view container: holds the crop image view (m).
package com.yalantis.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UCropView extends FrameLayout {
    public GestureCropImageView m;

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m = new GestureCropImageView(context, attrs);
        addView(m);
    }
}
