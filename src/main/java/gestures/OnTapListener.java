package gestures;

import android.view.View;

/**
 * Called again and again while a repeating button is held.
 */
public interface OnTapListener {

    void onRepeat(View view, long duration, int repeatCount);
}
