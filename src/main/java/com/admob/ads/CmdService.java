/*
 * Runs one ffmpeg command at a time while keeping a foreground notification that shows the input
 * file name and a percentage. A bound client calls processCmd, which resets the progress state,
 * builds the command through FfCmd and starts an AsyncCmdExecutor. It then starts a Handler loop
 * that rebuilds the notification every second and passes the percentage to the static
 * EventListener. Completion arrives through the static FFCMD_Finished, which posts "ffmpeg_excte"
 * on EventBus so that onMessageEvent scans the output file and calls stop. The static
 * isServiceRunning flag, shared by all these paths, blocks a second command while one runs; the
 * close button, a CLOSE_SERVICE event or a failure also end in stop.
 */
package com.admob.ads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.video.player.activity.MainActivity;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;

import app.media.actions.MusicUtils;

import app.actions.FileUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import uplayer.video.player.R;

/**
 * Foreground service that runs an ffmpeg command and shows its progress
 * in an ongoing notification.
 */
public class CmdService extends Service {

    /**
     * Intent action of the notification's close button; it comes back through onStartCommand to
     * handleCommand.
     */
    public static final String CLOSE_ACTION = "video.player.music.action_close";
    /**
     * EventBus string that makes onMessageEvent stop the service.
     */
    public static final String CLOSE_SERVICE = "video.player.music.action_closeservice";
    /**
     * Reused on every startForeground call, so each refresh replaces the same notification instead
     * of adding another.
     */
    public static final int ONGOING_NOTIFICATION_ID = 133;
    private static final String TAG = "CmdService";
    private static final int REFRESH = 9;
    /**
     * Static so FFCMD_Finished can clear it without an instance; set in processCmd and cleared on
     * close, failure, completion and stop.
     */
    public static boolean isServiceRunning;
    static EventListener mEventListener;
    /**
     * Static and shared; holds the last blended value, which getProgress returns while real
     * progress lags and no fake step is due.
     */
    private static int returnProgress = 1;
    private NotificationManager nManager;
    /**
     * Stays -1 until onStartCommand records a start id for stopSelf.
     */
    private int mServiceStartId = -1;
    private final IBinder mBinder = new LocalBinder();
    private String outputFilePath = "";
    private FfCmd videoKit;
    private String inputFilePath;
    /**
     * Only REFRESH messages are handled; each one updates the notification and schedules the next,
     * forming a one-second loop that runs until REFRESH messages are removed.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case REFRESH:
                    updateNotification();
                    queueNextRefresh(1000);
                    break;
            }
        }
    };
    private int totalDurationInSec;
    /**
     * Fake progress state for getProgress; processCmd resets these fields for each command.
     */
    private double fakeProgress =1;
    private long lastProgressShownTime=0l;
    /**
     * Minimum gap in milliseconds between two fake progress steps.
     */
    private int minTimeMillsToIncreaseProgress =4000;
    private boolean forceStopCalled = false;

    public CmdService() {
        inputFilePath = "";
        totalDurationInSec = 0;
        videoKit = new FfCmd();
    }

    /** Called when the ffmpeg process finishes its job. */
    @Keep
    public static void FFCMD_Finished(String status) {
        // Static so it can be called without a service reference; the posted event reaches
        // onMessageEvent on the main thread, which does the cleanup.
        try {
            isServiceRunning = false;
            EventBus.getDefault().post("ffmpeg_excte");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createNotificationChannel() {
        String myapp_identifier = "my_service";
        // Created only when missing, so every refresh after the first reuses the channel; low
        // importance with no sound, lights or vibration keeps the frequent updates silent.
        if (nManager.getNotificationChannel(myapp_identifier) == null) {
            NotificationChannel channel = new NotificationChannel(myapp_identifier, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            nManager.createNotificationChannel(channel);
        }
        return myapp_identifier;
    }

    private void queueNextRefresh(long mTrackProgressDelta) {
        // Removing pending REFRESH messages before sending keeps at most one queued, so repeated
        // calls reschedule the loop instead of starting another.
        Message msg = mHandler.obtainMessage(REFRESH);
        mHandler.removeMessages(REFRESH);
        mHandler.sendMessageDelayed(msg, mTrackProgressDelta);
    }

    private void updateNotification() {

        try {

            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_ffmpeg);
            remoteViews.setImageViewResource(R.id.albumArt, R.drawable.car_icn);
            remoteViews.setTextViewText(R.id.trackname, FileUtils2.getFileName(inputFilePath));


            // Without a positive duration no percentage is computed, which also keeps getProgress
            // from dividing by zero on this path.
            if (totalDurationInSec > 0) {
                int progress= getProgress();
                if (mEventListener != null) {
                    mEventListener.onProgress(progress);
                }
                remoteViews.setTextViewText(R.id.artistalbum, progress + "% "+getString(R.string.operation_progrs));
            }

            ComponentName componentName = new ComponentName(CmdService.this, CmdService.class);
            Intent closeIntent = new Intent(CLOSE_ACTION);
            closeIntent.setComponent(componentName);
            // A tap on close reaches this service as a start request with CLOSE_ACTION.
            PendingIntent closePendingIntent = PendingIntent.getService(this, 0, closeIntent, PendingIntent.FLAG_IMMUTABLE);

            remoteViews.setOnClickPendingIntent(R.id.close, closePendingIntent);

            final Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = createNotificationChannel();
                builder = new Notification.Builder(this, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(this);
            }


            builder.setSmallIcon(R.drawable.widget_music_play)
                    .setAutoCancel(false).setOngoing(true);

            Intent home=new Intent(CmdService.this, MainActivity.class);
            PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0, home, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.content, contentPendingIntent);



            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            Notification notification = builder.build();
            // The custom RemoteViews replace the standard content; calling startForeground again
            // with the same id updates the visible notification.
            notification.contentView = remoteViews;
            startForeground(ONGOING_NOTIFICATION_ID, notification);
        } catch (NoSuchMethodError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getInputFilePath() {
        return inputFilePath;
    }

    public boolean getIsProcessRunning() {
        return isServiceRunning;
    }

    /** @return processed time reported by the running command, or 0 when nothing runs */
    public int getProcessedTime() {
        // Returns 0 once the flag is cleared, whatever videoKit still reports.
        if(videoKit!=null && isServiceRunning==true) return videoKit.getProcessedTime();
        else return 0;
    }

    /**
     * Real progress is processed time over total duration times 100. When it is ahead of
     * fakeProgress it is returned, clamped to 100, and values above 1000 give 1. Otherwise, at
     * most once per 4 seconds, fakeProgress grows by a step that shrinks as it rises, and the
     * result is the integer average of fake and real progress, capped at 99. Example: fakeProgress
     * 12 and real 5 give a step of 0.9, fakeProgress 12.9 and a result of (12 + 5) / 2 = 8.
     * Between steps the previous result is returned.
     */
    public int getProgress() {
        int progress = (int) ((((float) getProcessedTime()) / totalDurationInSec) * 100);
        if (progress > fakeProgress){
            if(progress>1000){
                return  1;
            }
            if(progress>100) return  100;
            return progress;
        }else if (System.currentTimeMillis() - minTimeMillsToIncreaseProgress> lastProgressShownTime){
            //to increase at intervals of more than 4 seconds
            lastProgressShownTime = System.currentTimeMillis();
            double increment=1;
            //slow down the effective rate at which progress increases in fake progress
            if(fakeProgress >50){
                increment= .10;//increase at 0.1% per 4 seconds
            }else if(fakeProgress >40){
                increment= .30;
            }else if(fakeProgress >30){
                increment= .50;
            }else if(fakeProgress >20){
                increment= .70;
            }else if(fakeProgress >10){
                increment= .90;
            }
            fakeProgress += increment;
            // return the average of fake progress and real progress, capped below 100
            returnProgress =((int)fakeProgress +progress)/2;
            if(returnProgress>99) returnProgress =99;//100 will be available only from real progress
        }

        return returnProgress;
    }

    public void handleCommand(String command) {

        // Only CLOSE_ACTION is acted on; other actions are ignored.
        switch (command) {
            case CLOSE_ACTION:
                isServiceRunning = false;
                // Stopping the loop first keeps a later tick from posting the foreground
                // notification again after stop removes it.
                mHandler.removeMessages(REFRESH);
                stop();

                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        mHandler.removeMessages(REFRESH);
        if (videoKit != null) {
            videoKit.stopffmpeg();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Remembered so that stop passes the newest start id to stopSelf.
        mServiceStartId = startId;
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null) {
                handleCommand(action);
            }
        }

        // The system does not recreate the service after killing it, so an interrupted command is
        // not resumed.
        return START_NOT_STICKY;
    }

    /**
     * Handles the close request and the end of the ffmpeg process.
     *
     * @param message the posted event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        // Both strings end in stop; on completion the output path set by processCmd is passed to
        // MusicUtils.scanMediaFile first.
        if (message != null) {
            if (message.equals(CLOSE_SERVICE)) {
                stop();
            } else if (message.equals("ffmpeg_excte")) {
                isServiceRunning = false;
                mHandler.removeMessages(REFRESH);
                MusicUtils.scanMediaFile(getApplicationContext(),new File(outputFilePath),false);
                stop();
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Both branches return true, so the system calls onRebind on the next bind; while a
        // command runs, the service keeps going after the client unbinds.
        if (isServiceRunning) {
            return true;
        } else {
            // no process running, shut down right away
            stop();
        }
        return true;
    }

    /** Runs the command through an AsyncCmdExecutor in the background */
    public void processCmd(ArrayList<String> cmdList, final String outPath, String extraCmd, int totalDurationInSeconds) {
        // A second request while one runs is refused with a toast and dropped, not queued.
        if (isServiceRunning) {
            //notify user if new process is called while another was still running
            Toast.makeText(this, R.string.operation_progrs, Toast.LENGTH_LONG).show();
            return;

        }
        outputFilePath = outPath;
        totalDurationInSec = totalDurationInSeconds;
        // Progress state is reset for each command; returnProgress is static, so it is reset here
        // as well.
        fakeProgress = 1;
        lastProgressShownTime = 0l;
        returnProgress = 1;
        isServiceRunning=true;
        // The first list entry is used as the input file named in the notification, so an empty
        // list throws here.
        inputFilePath = cmdList.get(0);
        String[] commands = cmdList.toArray(new String[cmdList.size()]);
        cmd ffcmd = videoKit.createCommand()
                .inputPaths(commands)
                .overwrite()
                .extraCommand(extraCmd)
                .outputPath(outPath)
                .build();
        new AsyncCmdExecutor(ffcmd,
                new cmdProcessListener() {
                    @Override
                    public void onSuccess(String message) {
                    }

                    @Override
                    public void onFailure(int returnCode) {
                        // A failure gets the same cleanup as a close: the flag is cleared, the
                        // loop stopped and the service stopped.
                        isServiceRunning = false;
                        mHandler.removeMessages(REFRESH);
                        stop();
                    }
                }).execute();
        // The first refresh comes after 200 ms, while the direct call puts the service into the
        // foreground at once.
        queueNextRefresh(200);
        updateNotification();

    }

    public void setListener(EventListener eventListener) {

        // Kept in a static field, so the listener is shared by every instance and stays until it
        // is replaced.
        mEventListener = eventListener;
    }


    public void stop() {

        synchronized (this) {
            // A running command is ended, the refresh loop stopped and the notification removed;
            // the service itself stops only if no later start request has arrived since
            // mServiceStartId was recorded.
            mHandler.removeMessages(REFRESH);
            videoKit.stopffmpeg();
            stopForeground(true);
            stopSelf(mServiceStartId);
            // Cleared here as well, so every path through stop leaves the flag false.
            isServiceRunning = false;
        }
    }

    /**
     * Gets the percentage from getProgress on each refresh while the total duration is positive.
     */
    public interface EventListener {
        public void onProgress(int progress);
    }

    /**
     * Gives a client bound in the same process a direct reference to this service, for example to
     * call processCmd or setListener.
     */
    public class LocalBinder extends Binder {

        public CmdService getService() {
            return CmdService.this;
        }
    }

}
