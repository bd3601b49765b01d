// Stand-in for uCrop's zoom step of the crop image view: zooms from `from` by `delta` around (x, y).
package crop;

import com.yalantis.ucrop.view.GestureCropImageView;

public class ZoomAnimation implements Runnable {
    private final GestureCropImageView view;
    private final float target, x, y;

    public ZoomAnimation(GestureCropImageView view, float from, float delta, float x, float y) {
        this.view = view;
        this.target = from + delta;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        view.k(target / view.b(), x, y);
    }
}
