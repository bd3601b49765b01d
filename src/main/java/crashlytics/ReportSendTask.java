/*
 * Callable that, when enabled, wraps a ReportRunnable for the settings and report in a
 * DelayedAction with a new TaskCompletionSource and submits it to the settings' executor. It
 * returns at once, without waiting for the report to run.
 */
package crashlytics;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import app.playlist2.PlaylistDao2;

import app.fragments.DelayedAction;

import reports.ExecutorHolder;
import reports.ReportRunnable;
import reports.ReportSettings;

public final class ReportSendTask implements Callable {
    public final boolean enabled;
    public final ReportSettings settings;
    public final PlaylistDao2 report;

    public ReportSendTask(boolean enabled, ReportSettings settings, PlaylistDao2 report) {
        this.enabled = enabled;
        this.settings = settings;
        this.report = report;
    }

    @Override
    public final Object call() {
        if (this.enabled) {
            ReportSettings settings = this.settings;
            // Fails with NullPointerException here when settings is null.
            settings.getClass();
            ReportRunnable reportRunnable = new ReportRunnable(2, settings, this.report);
            ExecutorService executorService = ExecutorHolder.sharedExecutor;
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            DelayedAction delayedAction = new DelayedAction(reportRunnable, taskCompletionSource, 13);
            (settings.executor).execute(delayedAction);
        }
        // Always null, whether or not work was submitted.
        return null;
    }
}
