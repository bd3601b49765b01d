/*
 * Resumes a file operation that was parked while the user was asked for storage access. When the
 * result broadcast arrives, it re-checks write access to the kept file and passes that yes/no
 * answer to the pending action.
 */
package saf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import fileops.PendingFileAction;

import java.io.File;

/**
 * Waits for SafPermissionActivity to end ("com.uplayer.SAF_RESULT"), then resumes the pending
 * operation if the file is now writable.
 */
public final class SafResultReceiver extends BroadcastReceiver {
    public final StorageAccess access;
    public final LocalBroadcastManager broadcastManager;
    public final File file;
    public final PendingFileAction pendingAction;

    public SafResultReceiver(StorageAccess access, LocalBroadcastManager broadcastManager, File file, PendingFileAction pendingAction) {
        this.access = access;
        this.broadcastManager = broadcastManager;
        this.file = file;
        this.pendingAction = pendingAction;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Unregistering before anything else makes the receiver one-shot, so a repeated result
        // broadcast cannot resume the same action twice.
        broadcastManager.unregisterReceiver(this);
        pendingAction.onResult(access.hasWriteAccess(file));
    }
}
