/*
 * Each task runs once. execute moves status from PENDING to RUNNING and calls onPreExecute on the
 * thread that calls it. It then runs doInBackground on a shared pool and posts finish to the main
 * looper, which sets FINISHED and calls onPostExecute, or onCancelled if cancelled is set.
 * cancelled is only a flag, checked before the work, before delivering progress and at finish. It
 * does not interrupt doInBackground.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's AsyncTask-like base: doInBackground runs on a worker thread, onPreExecute,
 * onProgressUpdate, onPostExecute and onCancelled on the main thread. status is 1 while
 * pending, 2 while running and 3 once finished.
 */
public abstract class SimpleAsyncTask {

    public static final int PENDING = 1;
    public static final int RUNNING = 2;
    public static final int FINISHED = 3;

    /**
     * Threads are created on demand and reused. Being daemon threads, they do not keep the process
     * alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "app-task");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public volatile boolean cancelled;
    public volatile int status = PENDING;

    public void onPreExecute() {
    }

    public abstract Object doInBackground(Object[] params);

    public void onProgressUpdate(Object[] values) {
    }

    public void onPostExecute(Object result) {
    }

    public void onCancelled() {
    }

    public final SimpleAsyncTask execute(Object... params) {
        // A second execute throws, even after the first run has finished.
        if (status != PENDING) {
            throw new IllegalStateException("task already started");
        }
        status = RUNNING;
        onPreExecute();
        EXECUTOR.execute(() -> {
            Object result = null;
            try {
                // A task cancelled before its worker starts skips doInBackground and finishes with
                // null.
                if (!cancelled) {
                    result = doInBackground(params);
                }
            } finally {
                final Object done = result;
                MAIN.post(() -> finish(done));
            }
        });
        return this;
    }

    public final SimpleAsyncTask start(Object params) {
        // Example: start("a") runs execute with {"a"}, start(array) passes the array itself, and
        // start(null) passes a null array to doInBackground.
        return execute((Object[]) (params instanceof Object[] ? (Object[]) params
                : params == null ? null : new Object[]{params}));
    }

    public final void publishProgress(Object... values) {
        // The flag is checked twice: before posting, and again on the main thread, so an update
        // queued before a cancel is dropped.
        if (!cancelled) {
            MAIN.post(() -> {
                if (!cancelled) {
                    onProgressUpdate(values);
                }
            });
        }
    }

    private void finish(Object result) {
        status = FINISHED;
        // cancelled is read when finish runs, so a cancel during doInBackground still suppresses
        // onPostExecute.
        if (cancelled) {
            onCancelled();
        } else {
            onPostExecute(result);
        }
    }
}
