/*
 * Placeholder drawable that links an ImageView to its loading ThumbnailTask through a weak
 * reference, so the task can be found without being kept alive.
 */
package app.thumbnail;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public final class AsyncDrawable extends BitmapDrawable {
    public final WeakReference<ThumbnailTask> taskRef;

    public AsyncDrawable(Resources res, ThumbnailTask task) {
        super(res);
        taskRef = new WeakReference<>(task);
    }
}
