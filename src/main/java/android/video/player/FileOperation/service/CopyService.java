package android.video.player.FileOperation.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.async.SimpleAsyncTask;
import app.media.task.MediaTask;
import crashlytics.MultiListener;

/**
 * Runs the copy ("com.uplayer.action.COPY") or move ("com.uplayer.action.MOVE") of the files in
 * extra "com.uplayer.action.FILES" into the directory given as data (MediaTask kind 0). The close
 * action of the progress notification cancels the running operation.
 */
public final class CopyService extends Service {
    /**
     * Progress reporter of the running operation; its fragment is the progress dialog.
     */
    public static MultiListener notificationHelper;

    public String currentAction;
    public File targetDir;
    public List<File> pendingFiles;
    public boolean busy;
    public SimpleAsyncTask currentTask;
    public int startId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        String action = intent == null ? null : intent.getAction();
        if ("video.player.music.action_close".equals(action)) {
            synchronized (this) {
                if (currentTask != null) {
                    currentTask.cancelled = true;
                }
            }
            // A cancelled task ends without onPostExecute, which would stop the service.
            stopSelf();
            return START_NOT_STICKY;
        }
        if (action == null || intent.getData() == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        currentAction = action;
        targetDir = new File(intent.getData().getPath());
        pendingFiles = new ArrayList<>();
        ArrayList<String> paths = intent.getStringArrayListExtra("com.uplayer.action.FILES");
        if (paths != null) {
            for (String path : paths) {
                pendingFiles.add(new File(path));
            }
        }
        busy = true;
        synchronized (this) {
            currentTask = new MediaTask(0, this);
            currentTask.execute((Object[]) null);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        MultiListener reporter = notificationHelper;
        if (reporter != null && reporter.fragment instanceof DialogFragment) {
            ((DialogFragment) reporter.fragment).dismissAllowingStateLoss();
        }
        super.onDestroy();
    }
}
