/*
 * Turns file copy and move events into one status-bar notification, reusing one notification id so
 * each progress or error update replaces the last. The progress and error builders make sure the
 * notification channel exists before building on Android O and later. The progress notification
 * carries a Close action aimed at CopyService. Finish and cancel callbacks remove the
 * notification. The service's application context and notification manager are captured once at
 * construction and shared by every callback.
 */
package app.actions;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.video.player.FileOperation.service.CopyService;
import android.video.player.activity.MainActivity;

import androidx.core.app.NotificationCompat;

import app.file.FileOperationListener;

import java.io.File;

import uplayer.video.player.R;

public final class CopyNotifier implements FileOperationListener {
    /**
     * One fixed id for every notification here: a later notify call overwrites the earlier one, so
     * an error replaces the progress bar and cancel clears whichever is showing.
     */
    private static final int NOTIFY_ID = 136;
    /**
     * Channel id used both to look up or create the channel and to attach builders to it on
     * Android O and later.
     */
    private static final String NOTIFICATION_CHANNEL_ID_FILE_OPERATION = "FILE_OPERATION";

    public final NotificationManager notificationManager;
    public final Context context;

    public CopyNotifier(CopyService service) {
        this.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The application context is kept rather than the service itself, so it can be used for
        // strings and intents on every callback.
        this.context = service.getApplicationContext();
    }

    @Override
    public void onMoveProgress(int progress, int max, File source, File target) {
        // Title and text come from string resources formatted with the target's name and the
        // source's full path; the same id makes each progress tick replace the previous one.
        this.notificationManager.notify(NOTIFY_ID, buildProgressNotification(progress,
                max,
                this.context.getString(R.string.moving),
                this.context.getString(R.string.moving_item,
                        target.getName(),
                        source.getAbsolutePath()),
                target));
    }

    @Override
    public void onCopyError(File source) {
        // Sharing the progress notification's id means the error takes the place of any progress
        // bar still showing.
        this.notificationManager.notify(NOTIFY_ID,
                buildErrorNotification(source, this.context.getString(R.string.copy_error)));
    }

    @Override
    public void onMoveError(File source) {
        this.notificationManager.notify(NOTIFY_ID,
                buildErrorNotification(source, this.context.getString(R.string.move_error)));
    }

    @SuppressLint("NewApi")
    @Override
    public void onCopyFinished() {
        // Removes the progress or error notification once copying completes.
        this.notificationManager.cancel(NOTIFY_ID);
    }

    @SuppressLint("NewApi")
    public void ensureNotificationChannel() {
        // Creates the channel only once: the null lookup check skips creation when the channel
        // already exists, and below Android O channels do not exist at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.notificationManager != null && this.notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID_FILE_OPERATION) == null) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_FILE_OPERATION, "File Operation", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Copy/Move/Delete transferring notification");
            // The channel is kept off the lock screen and made silent (no lights, sound, vibration
            // or badge), since it is refreshed on every progress tick.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.enableLights(false);
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            this.notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onCancelled() {
        // Unlike the other callbacks, this one guards against a missing notification manager
        // before cancelling.
        if (this.notificationManager != null) {
            this.notificationManager.cancel(NOTIFY_ID);
        }
    }

    @Override
    public void onMoveFinished() {
        this.notificationManager.cancel(NOTIFY_ID);
    }

    /**
     * Builds a dismissible, non-ongoing notification whose tap opens MainActivity with the failed
     * file's URI as intent data.
     */
    public Notification buildErrorNotification(File path, String title) {
        NotificationCompat.Builder builder;
        // The builder constructor that takes a channel id is needed on Android O and later, and
        // the channel must exist before building.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ensureNotificationChannel();
            builder = new NotificationCompat.Builder(this.context, NOTIFICATION_CHANNEL_ID_FILE_OPERATION);
        } else {
            builder = new NotificationCompat.Builder(this.context);
        }

        builder.setAutoCancel(true).setContentTitle(title).setContentText(path.getAbsolutePath());
        Intent resultIntent = new Intent(this.context, MainActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context; SINGLE_TOP with
        // CLEAR_TOP reuses an existing MainActivity instead of stacking a new one.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.setData(Uri.fromFile(path));
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, so the tap
        // carries this error's file URI rather than a stale one.
        PendingIntent pending = PendingIntent.getActivity(this.context, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pending);
        builder.setOngoing(false);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setSmallIcon(R.drawable.def_img_sml);
        builder.setTicker(title);

        return builder.build();
    }

    /**
     * Builds the ongoing progress notification: a determinate bar set from progress and total, the
     * target file name as content text, and a longer expandable text block.
     */
    public Notification buildProgressNotification(int progress, int total, String title, String abstract_, File fileName) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ensureNotificationChannel();
            builder = new NotificationCompat.Builder(this.context, NOTIFICATION_CHANNEL_ID_FILE_OPERATION);
        } else {
            builder = new NotificationCompat.Builder(this.context);
        }

        builder.setAutoCancel(false);
        builder.setContentTitle(title);
        // The Close action sends an intent with this action string to CopyService, so stopping the
        // transfer is up to that service.
        String string = this.context.getString(R.string.close);
        Intent intent = new Intent(this.context, CopyService.class);
        intent.setAction("video.player.music.action_close");

        // Request code 1 keeps this service intent apart from the error notification's activity
        // intent, which uses 0.
        PendingIntent pendingIntent = PendingIntent.getService(this.context, 1, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.addAction(new NotificationCompat.Action.Builder(R.drawable.noti_ic_close, string, pendingIntent).build());
        builder.setContentText(fileName.getName());
        // setProgress takes the maximum first; for example, progress 30 of total 120 shows a bar
        // one quarter full, and false keeps it determinate.
        builder.setProgress(total, progress, false);
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setSmallIcon(R.drawable.def_img_sml);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(abstract_));
        builder.setTicker(title);
        // Repeated notify calls for progress updates make sound or vibration only on the first
        // one, not on every tick.
        builder.setOnlyAlertOnce(true);

        return builder.build();
    }


    @Override
    public void onCopyProgress(int progress, int total, File source, File target) {
        this.notificationManager.notify(NOTIFY_ID, buildProgressNotification(progress,
                total,
                this.context.getString(R.string.copying),
                this.context.getString(R.string.copying_item,
                        target.getName(),
                        source.getAbsolutePath()),
                target));
    }
}
