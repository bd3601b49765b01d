/*
 * Starts one ThumbnailTask per ImageView and marks the view with an AsyncDrawable holding that
 * task, so a repeated request for the same path keeps the running task while a different path
 * cancels it and starts a new one. Cancellation only sets the task's cancelled flag, which the
 * task checks between its steps.
 */
package app.thumbnail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.ArrayList;

import app.async.SimpleAsyncTask;

import app.fragments.SupportedFormats;

/*
 * Background loader of thumbnails
 */
public final class ThumbnailLoader {
    public static ThumbnailLoader instance;
    public final ArrayList tasks = new ArrayList();

    public final void cancelAll() {
        ArrayList items = this.tasks;

        for (Object it : items) {
            SimpleAsyncTask task = (SimpleAsyncTask) it;
            // Only tasks whose status equals 2 under SupportedFormats.isEqual get the flag, but
            // every entry is dropped from the list.
            if (task != null && SupportedFormats.isEqual(task.status, 2)) {
                task.cancelled = true;
            }
        }

        this.tasks.clear();
    }

    /**
     * Creates the shared instance on first call; there is no locking around the null check.
     */
    public static ThumbnailLoader getInstance() {
        if (instance == null) {
            instance = new ThumbnailLoader();
        }
        return instance;
    }

    public final void load(Context context, String path, ImageView mdFileThumb) {
        boolean shouldCance = false;
        ThumbnailTask workTask = null;
        if (mdFileThumb != null) {
            Drawable drawable = mdFileThumb.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                workTask = asyncDrawable.taskRef.get();
            }

        }

        if (workTask != null) {
            // A task whose path is still null has not started doInBackground, so it counts as a
            // different path and is replaced.
            if (workTask.path == null || !workTask.path.equals(path)) {
                shouldCance = true;
                this.tasks.remove(workTask);
                workTask.cancelled = true;
            }
        } else {
            shouldCance = true;
        }


        if (shouldCance) {
            final ThumbnailTask loaderTask = new ThumbnailTask(this, mdFileThumb, context);
            this.tasks.add(loaderTask);
            mdFileThumb.setImageDrawable((Drawable) (new AsyncDrawable(context.getResources(), loaderTask)));
            loaderTask.execute(new String[]{path});
        }
    }
}
