/*
 * Forwards each progress value from the conversion command service to the UI thread. It wraps the
 * value in a ProgressRunnable, together with the code 5 and this listener, and passes that to
 * runOnUiThread.
 */
package app.video.callbacks;

import android.video.player.video.activity.ActivityConvert;

import app.task.ProgressRunnable;

import com.admob.ads.CmdService;

/**
 * 转换进度监听器
 */
public final class ConvertProgressListener implements CmdService.EventListener {

    public final ActivityConvert activity;

    public ConvertProgressListener(ActivityConvert activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(int progress) {
        int finalProgress = progress;
        // runOnUiThread runs the task at once when already on the main thread, and otherwise posts
        // it there.
        activity.runOnUiThread(new ProgressRunnable(finalProgress, 5, this));
    }
}
