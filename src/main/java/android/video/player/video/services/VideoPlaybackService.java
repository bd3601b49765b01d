/*
 * A Service that plays a list of path strings through a VideoPlayer and keeps a foreground
 * notification with play/pause, previous, next and close buttons. Each button sends a
 * PendingIntent back to onStartCommand, which routes it to pause or resume, playNext, the previous
 * branch or stopPlayback; EventBus string messages can also stop playback, saving the position
 * first. chooseNextIndex derives nextIndex and previousIndex from currentIndex, repeatMode,
 * shuffle and the history stack; the caller then releases the old player and calls playPath, which
 * builds a new abMediaPlayer and passes it to attachPlayer. Pause, resume, stop and the title
 * lookup synchronize on the service instance; playNext and playPath do not.
 */
package android.video.player.video.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.video.player.video.activity.VideoActivity;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import com.android.media.video.player.abMediaPlayer;

import app.media.actions.MediaUtils;


import app.actions.FileUtils2;

import app.equalizer.ui.PlaybackBroadcastReceiver;

import player.api.VideoPlayer;

import app.library.MultiTypeCallback;

import app.media.files.ActionSheet;
import app.media.files.FileDataSource;
import app.media.files.MediaFiles;


import app.videoservice.AudioFocusListener;
import app.videoservice.ServiceBinder;
import app.videoservice.VideoServiceCallbacks;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uplayer.video.player.R;

public class VideoPlaybackService extends Service {

    /**
     * Value that playerState holds before any player exists; release paths also set playerState
     * back to 0.
     */
    public static final int INITIAL_STATE = 0;
    /** Notification channel shared with the popup player. */
    public static final String CHANNEL_ID = "video_player";
    public VideoPlayer mediaPlayer;
    public SharedPreferences localPrefs;

    /**
     * Used to send data to this service
     */
    public final ServiceBinder binder = new ServiceBinder(this);
    public final AudioFocusListener audioFocusListener = new AudioFocusListener(0, this);
    /**
     * playerListener and errorListener are two separate instances of the same callback class;
     * attachPlayer registers one as the prepared listener and the other as the error listener.
     */
    public final VideoServiceCallbacks playerListener = new VideoServiceCallbacks(this);
    public final MultiTypeCallback completionListener = new MultiTypeCallback(1, this);
    public final VideoServiceCallbacks errorListener = new VideoServiceCallbacks(this);

    /**
     * Elements are cast to String when read, so the list must hold path strings.
     */
    public ArrayList playlist;

    public SharedPreferences   defaultPrefs;
    public String currentPath;
    public NotificationManager notificationManager;

    /**
     * In this class, 0 follows a release, 1 is set before prepare, 3 after start and 4 after
     * pause; pause and resume act only when the value is not -1, 0 or 1.
     */
    public int playerState = INITIAL_STATE;
    public AudioManager audioManager;

    /**      * used to track shuffled songs to
     * be able to go to the previous song      */
    public Stack history;
    public boolean autoPlay = true;
    public boolean hasAudioFocus = false;

    /**
     * nextIndex and previousIndex are -1 when there is no item to move to.
     */
    public int nextIndex;
    public int previousIndex;
    public int currentIndex;

    public boolean isPlaying;
    public ActionSheet mediaSettings;
    /**
     * Traced through chooseNextIndex: 1 repeats the current item, 0 stops at the end of the list
     * or once a shuffle cycle is used up, and any other value wraps to index 0 or starts a new
     * shuffle cycle.
     */
    public int repeatMode = 0;
    public final IntentFilter noisyFilter = new IntentFilter(
            AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    /**
     * Registered in onCreate for ACTION_AUDIO_BECOMING_NOISY and unregistered in onDestroy.
     */
    public final PlaybackBroadcastReceiver noisyReceiver = new PlaybackBroadcastReceiver(this, 3);
    public boolean shuffle = false;
    public Random random = null;
    /**
     * Stays -1 until onStartCommand stores the latest start id for stopSelf.
     */
    public int startId = -1;

    /**
     * getNotificationChannel returns null when the channel is absent, so the channel is created
     * once: low importance, no badge, lights, vibration or sound. These classes need API 26, which
     * is why updateNotification calls this only on Android O and later.
     */
    public final void createNotificationChannel() {
        NotificationChannel androidChannel = notificationManager.getNotificationChannel(CHANNEL_ID);
        if (androidChannel == null) {
            androidChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            androidChannel.setShowBadge(false);
            androidChannel.enableLights(false);
            androidChannel.enableVibration(false);
            androidChannel.setSound(null, null);
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(androidChannel);
        }
    }

    public final void chooseNextIndex() {

        nextIndex = -1;
        previousIndex = -1;
        final int size   = playlist.size();
        // The result is also written back to the field, so a playlist of two items or fewer turns
        // shuffle off for good, not only for this call.
        final boolean allowShuffle = shuffle =shuffle && size > 2;
        if(repeatMode ==1){
            // Repeat-one makes next and previous both the current item.
            nextIndex = previousIndex = currentIndex;
        }else if (allowShuffle) {

            if (!history.isEmpty()) {
                // The index to step back to is the top of the history stack.
                previousIndex = (int) history.peek();

                //remove invalid items from history
                while (!(previousIndex >= 0 && previousIndex < playlist.size())) {
                    history.remove(history.size() - 1);
                    if (history.isEmpty()) {
                        previousIndex = -1;
                        break;
                    }
                    previousIndex = (int) history.peek();
                }
            }

            //empty the history when all the songs have been played
            if ((history.size() + 1) == size) {
                if (repeatMode == 0) {
                    nextIndex = -1;
                    return;
                }
                history.clear();
                random = new Random(System.currentTimeMillis());
            }

            if (random == null)
                random = new Random(System.currentTimeMillis());
            // Redraws until the index is neither the current item nor in history; with 4 items,
            // current 2 and history [0], only 1 or 3 is accepted. contains autoboxes the int to
            // match the Integer entries.
            do {
                nextIndex = random.nextInt(size);
            } while (nextIndex == currentIndex || history.contains(nextIndex));

        } else {

            // Sequential order; previous does not wrap, so at index 0 it stays -1.
            if (currentIndex > 0) previousIndex=currentIndex - 1;

            // Example: 3 items, current 2: previous is 1, and next is -1 under repeatMode 0 or
            // wraps to 0 otherwise.
            if (currentIndex + 1 < size) {
                nextIndex = currentIndex + 1;
            } else {
                if (repeatMode == 0){
                    nextIndex = -1;
                }else nextIndex=0;
            }
        }
    }

    @Override public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * The hasAudioFocus flag makes repeated calls with the same argument do nothing: focus is
     * requested only when not held and abandoned only when held.
     */
    public final void updateAudioFocus(boolean fOn) {

        if (audioManager == null) return;

        if (fOn) {
            if (!hasAudioFocus) {
                // The flag is set only when the request is granted, so a refused request is
                // retried on the next call.
                if (audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    audioManager.setParameters("bgm_state=true;");
                    hasAudioFocus = true;
                }
            }
        } else if (hasAudioFocus) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioManager.setParameters("bgm_state=false;");
            hasAudioFocus = false;
        }
    }

    /**
     * Returns null when no player exists; the name is taken from the player's data source.
     */
    public final String getCurrentTitle() {
        String title = null;
        synchronized (this) {
            if (mediaPlayer != null)
                title = FileUtils2.getFileName(mediaPlayer.getDataSource());
        }
        return title;
    }

    @Override
    public final IBinder onBind(Intent iObj) {
        return binder;
    }

    @Override
    public final void onRebind(Intent iObj) {
    }

    /**
     * Does nothing when chooseNextIndex finds no next item, so the current item keeps playing.
     * Exceptions are printed and swallowed.
     */
    public final void playNext() {
        try {
            chooseNextIndex();
            if (nextIndex != -1) {
                // The index being left is pushed so the previous action can return to it;
                // repeat-one never grows the stack.
                if (shuffle && repeatMode != 1) history.push(currentIndex);
                currentIndex = nextIndex;
                currentPath = (String) playlist.get(currentIndex);
                try {
                    if (mediaPlayer != null) {
                        // Listeners are cleared before release so the old player's callbacks no
                        // longer reach this service.
                        mediaPlayer.clearListeners();
                        mediaPlayer.release();
                        playerState = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                playPath(currentPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void pausePlayback() {
        synchronized (this) {
            final int state = playerState;
            // Pausing needs a player whose state is not -1, 0 or 1.
            final boolean gp = mediaPlayer != null && state != -1 && state != 0 && state != 1;
            // Pauses only a player that reports it is playing, but the notification is refreshed
            // and the event logged either way.
            if (gp && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playerState = 4;
                isPlaying= false;
            }
            updateNotification();
            MediaUtils.logEvent("com.android.vid.playstate");
        }
    }

    public final void resumePlayback() {
        synchronized (this) {
            final int state = playerState;
            final boolean gp = mediaPlayer != null && state != -1 && state != 0 && state != 1;
            // Unlike pause, start is called without checking isPlaying, and audio focus is
            // requested on every call.
            if (gp) {
                mediaPlayer.start();
                playerState = 3;
                isPlaying = true;
            }
            updateNotification();
            MediaUtils.logEvent("com.android.vid.playstate");
            updateAudioFocus(true);
        }
    }

    /**
     * Listeners are always installed and the notification refreshed. The playlist, index, history,
     * modes, path and state are replaced only when list is non-null; playPath passes null, so it
     * keeps the current playlist and sets playerState itself.
     */
    public final void attachPlayer(VideoPlayer player, int state, Stack history,
                      ArrayList list, int current, int repeat, boolean shuffle,
                      String path) {

        mediaPlayer = player;
        mediaPlayer.setPreparedListener(playerListener);
        mediaPlayer.setBufferingListener(completionListener);
        mediaPlayer.setErrorListener(errorListener);
        isPlaying = mediaPlayer.isPlaying();

        if (list != null) {
            playerState = state;
            playlist = list;
            currentIndex = current;
            this.history = history;
            repeatMode = repeat;
            this.shuffle = shuffle;
            currentPath = path;
        }

        updateNotification();
        updateAudioFocus(true);
    }

    public final void playPath(String path) {
        try {
            mediaPlayer = new abMediaPlayer();

            abMediaPlayer.native_setLogLevel(8);
            // A per-path preference stored under the path plus "decodr"; when true,
            // configurePlayerOptions receives false.
            final boolean autodetect = localPrefs != null && localPrefs.getBoolean(path + "decodr", false);

            app.util.MediaUtils.configurePlayerOptions((abMediaPlayer) mediaPlayer, !autodetect);
            Uri uri  = Uri.parse(path);
            String scheme = uri.getScheme();
            // A path such as "/sdcard/a.mp4" has no scheme and, with the file-source setting on,
            // goes through FileDataSource; a URI with a non-file scheme, or any path when the
            // setting is off, goes through setDataSource with the Uri.
            if (!mediaSettings.useFileDataSource() || (!TextUtils.isEmpty(scheme) && !scheme.equalsIgnoreCase("file"))) {
                 mediaPlayer.setDataSource(this, uri, null);
            } else {
                 FileDataSource filed = new FileDataSource(new File(uri.getPath()));
                 mediaPlayer.setDataSource(filed);
            }
            // State 1 until onPrepared sets 2; the listeners go on before prepare so onPrepared
            // reaches the service and starts playback.
            playerState = 1;
            attachPlayer(mediaPlayer, -1, null, null, -1, -1, false, null);
            // Any exception here is printed and swallowed, which can leave playerState at 1 with
            // no prepared player.
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases MediaPlayer resources
     * and stops the service     */
    public final void stopPlayback(boolean fFreeMediaPlayer) {
        // stopSelf runs even when no player exists. The flag only decides whether
        // native_profileEnd is called.
        synchronized (this) {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    playerState = 0;
                }
                // stopSelf with an id stops the service only when it matches the most recent start
                // id, stored by onStartCommand.
                stopSelf(startId);
                if (fFreeMediaPlayer) {
                    abMediaPlayer.native_profileEnd();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a compact and an expanded RemoteViews with the same art, title and play/pause icon;
     * the previous button is wired only on the expanded one. The call to startForeground posts, or
     * replaces, notification 1 on each call, and any failure is printed and swallowed.
     */
    public final void updateNotification() {

        try {
            final RemoteViews notificationTemplate = new RemoteViews(getPackageName(),
                    R.layout.notification_expanded);
            final RemoteViews simpleContentView = new RemoteViews(getPackageName(),
                    R.layout.notification);

            // The icon follows the isPlaying field, so callers must update that field before
            // calling this.
            final int play_pause_button = isPlaying?R.drawable.widget_music_pause:R.drawable.widget_music_play;
            simpleContentView.setImageViewResource(R.id.albumArt, R.drawable.music_default_sml);
            notificationTemplate.setImageViewResource(R.id.albumArt, R.drawable.music_default_sml);

            simpleContentView.setTextViewText(R.id.trackname, getCurrentTitle());
            notificationTemplate.setTextViewText(androidx.media.R.id.title, getCurrentTitle());

            simpleContentView.setImageViewResource(R.id.play_pause, play_pause_button);
            notificationTemplate.setImageViewResource(R.id.play_pause, play_pause_button);

            final ComponentName serviceName = new ComponentName(this, VideoPlaybackService.class);

            // Toggle pause
            Intent togglePause = new Intent("action_toggle_pause_noti");
            togglePause.setComponent(serviceName);
            final int flag = PendingIntent.FLAG_IMMUTABLE;
            // All service PendingIntents use request code 0; they stay distinct because their
            // Intents differ in action, which intent matching compares.
            PendingIntent pendingServiceIntent = PendingIntent.getService(this,
                    0, togglePause, flag);
            simpleContentView.setOnClickPendingIntent(R.id.play_pause, pendingServiceIntent);
            notificationTemplate.setOnClickPendingIntent(R.id.play_pause,
                    pendingServiceIntent);

            // Previous
            Intent previousIntent = new Intent("action_previous");
            previousIntent.setComponent(serviceName);
            pendingServiceIntent = PendingIntent.getService(this, 0,
                    previousIntent, flag);
            notificationTemplate.setOnClickPendingIntent(R.id.previous, pendingServiceIntent);

            // Next
            Intent nextIntent = new Intent("action_next");
            nextIntent.setComponent(serviceName);
            pendingServiceIntent = PendingIntent.getService(this, 0, nextIntent, flag);
            simpleContentView.setOnClickPendingIntent(R.id.next, pendingServiceIntent);
            notificationTemplate.setOnClickPendingIntent(R.id.next, pendingServiceIntent);

            // Close Button

            Intent closeIntent = new Intent("video.player.music.action_close");
            closeIntent.setComponent(serviceName);
            pendingServiceIntent = PendingIntent.getService(this, 0, closeIntent, flag);
            simpleContentView.setOnClickPendingIntent(R.id.close, pendingServiceIntent);
            notificationTemplate.setOnClickPendingIntent(R.id.close, pendingServiceIntent);

            final Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel();
                builder = new Notification.Builder(this, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(this);
            }
            builder.setSmallIcon(R.drawable.widget_music_play)
                    .setAutoCancel(false)
                    .setOngoing(true);

            // Tapping the notification body opens VideoActivity.
            PendingIntent pending = PendingIntent.getActivity(this, 0,
                    new Intent(this, VideoActivity.class), PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
            simpleContentView.setOnClickPendingIntent(androidx.transition.R.id.content, pending);
            notificationTemplate.setOnClickPendingIntent(androidx.transition.R.id.content, pending);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);

            final Notification notification = builder.build();
            notification.contentView = simpleContentView;
            notification.bigContentView = notificationTemplate;
            startForeground(1, notification);
        } catch(NoSuchMethodError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called the first time the service is created    */
    @Override
    public final void onCreate() {
        // Prefs, system services, the noisy receiver and EventBus are set up here; onDestroy
        // undoes the receiver, EventBus and audio focus.
        super.onCreate();

        mediaSettings         = ActionSheet.getInstance(this);
        defaultPrefs      = PreferenceManager.getDefaultSharedPreferences(this);
        localPrefs        = getSharedPreferences("localpref", 0);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        final PlaybackBroadcastReceiver noisyReceiver1 = noisyReceiver;
        if (noisyReceiver1 != null) registerReceiver(noisyReceiver1, noisyFilter);
        // Needed for the @Subscribe handler below to get messages; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy() {
        EventBus.getDefault().unregister(this);
        updateAudioFocus(false);
        if (noisyReceiver != null) unregisterReceiver(noisyReceiver);
        MediaUtils.logEvent("com.android.vid.playstate");
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String action) {
        if (action == null) return;
        switch (action) {
            case "video.player.music.action_closeservice":
                stopPlayback(false);
                break;
            case "video.player.music.action_savetime":

                String filePath = currentPath;
                final VideoPlayer player   = mediaPlayer;
                // Without a player, -1 is saved for both position and duration.
                long currentPos = (player == null) ? -1 : player.getCurrentPosition();
                long duration = (player == null) ? -1 : player.getDuration();
                MediaFiles.saveProgress(filePath, currentPos, duration, localPrefs, true);
                // Saving the time stops with native_profileEnd, while the closeservice message
                // stops without it.
                stopPlayback(true);
                break;
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Kept for stopPlayback, whose stopSelf call needs the latest id.
        this.startId = startId;
        if (intent != null) {
            final String action = intent.getAction();
            intent.getStringExtra("command");
            if("action_toggle_pause_noti".equals(action)) {
                if(mediaPlayer != null) {
                    try {
                        // The branch follows the isPlaying field, which pause, resume and
                        // attachPlayer keep updated.
                        if(isPlaying) pausePlayback();
                        else resumePlayback();
                        updateNotification();
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
            } else if ("action_next".equals(action)) {
                playNext();
            } else if ("action_previous".equals(action)) {
                try {
                    // Recomputes previousIndex; even when shuffle returns early with no next item,
                    // previousIndex was already set before that return.
                    chooseNextIndex();
                    // In shuffle, pops the history entry that previousIndex was read from, so a
                    // second press steps back one more.
                    if (shuffle && repeatMode != 1 && previousIndex != -1) history.pop();
                    // With no previous item, for example at index 0 in order, playback restarts
                    // from the first item.
                    currentIndex = (previousIndex == -1) ? 0
                            : previousIndex;
                    currentPath = (String) playlist.get(currentIndex);
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.clearListeners();
                            mediaPlayer.release();
                            playerState = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playPath(currentPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("video.player.music.action_close".equals(action)) {
                stopPlayback(true);
            }
        }
        // The system will not recreate this service on its own after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        // Stops only when nothing is playing, so playback continues after clients unbind;
        // returning true makes a later bind go to onRebind.
        if (!isPlaying)
            stopPlayback(false);
        return true;
    }
}
