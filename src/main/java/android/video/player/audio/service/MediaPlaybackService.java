/*
 * Keeps a queue of MediaStore audio ids in playlist and drives playback over it. Only the first
 * queueLength entries of playlist are valid. openCurrent loads the entry at queuePosition into
 * cursor and multiPlayer. play, pause, the skip methods and the shuffle modes all work from that
 * current entry. State changes go through notifyChange, which posts to EventBus and, for actions
 * ending in "_aby", also refreshes the media session, saves state and reloads album art. Player
 * events reach onPlayerMessage through playerHandler. The queue and modes are saved in the "Music"
 * preferences and restored by reloadQueue during onCreate.
 */
package android.video.player.audio.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.video.player.audio.activ.Activity_Playback;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import app.actions.BackgroundTask;
import app.cast.CastMediaHelper;
import app.dispatch.SwitchingListener;
import app.equalizer.ui.AudioFocusListener;
import app.equalizer.ui.PlayerMessageHandler;
import app.floating.ArtworkCastTask;
import app.floating.AudioPlayer;
import app.floating.CastStateListener2;
import app.floating.MediaSessionCallback;
import app.floating.MusicWidget;
import app.floating.NotificationArtCallback;
import app.floating.PlaybackBinder;
import app.floating.PlaybackIntentReceiver;
import app.floating.RandomPicker;
import app.media.MediaLibrary;
import app.media.actions.MusicUtils;
import app.media.task.MediaTask;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uplayer.video.player.R;

/**
 * The music service: owns the play queue and the player, the media session, the playback
 * notification, audio effects and the sleep timer. Clients reach it through PlaybackBinder; every
 * change is announced by notifyChange on the EventBus.
 */
public class MediaPlaybackService extends Service {
    /**
     * Matched in onStartCommand: pauses when playing and plays otherwise.
     */
    public static final String TOGGLE = "mp3player.mp3cutter.ringtonemaker.togglepausefromnotification";
    /**
     * Both are attached as notification actions in showNotification. CLOSE stops playback and
     * cancels the notification; FAVOURITE runs MediaTask 13.
     */
    static final String CLOSE = "uplayer.video.player.music.close", FAVOURITE = "uplayer.video.player.music.favourite";
    static final String CHANNEL = "music_playback";
    /**
     * One id is shared by startForeground, notify and cancel, so all of them address the same
     * notification.
     */
    static final int NOTIFY_ID = 7751;
    /**
     * Readers use these columns by index: 0 id, 1 artist, 2 album, 3 title, 4 file path, 5 album
     * id. Reordering the array breaks getCurrentTrackId, getTrackName and the other getters.
     */
    static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID};
    public static Boolean sharedState;
    /**
     * Set true in onCreate and false in onDestroy.
     */
    public static Boolean serviceState;

    /** Audio effects bound to the player's session, created on demand by clearQueue(). */
    public static final class Effects {
        /**
         * numberOfBands comes from the equalizer, and bandLevels becomes its {min, max} band level
         * range. bandLevels stays {0, 0} when the equalizer cannot be created.
         */
        public static final class Settings {
            public int numberOfBands, currentPreset;
            public int[] bandLevels = new int[2];
        }

        public final Settings settings = new Settings();
        /**
         * Each effect field stays null when its constructor threw in clearQueue.
         */
        public Equalizer equalizer;
        public BassBoost bassBoost;
        public Virtualizer virtualizer;
        /**
         * setEnabled sets these flags together; virtualizerEnabled gates setVirtualizerStrength.
         */
        public boolean equalizerEnabled, bassBoostEnabled, virtualizerEnabled;
    }

    public boolean playing, wasPlaying, looping, enabled, autoPlay, statusFlag, audioEffectsEnabled = true;
    /**
     * queuePosition -1 means no current entry. shuffleMode: 0 off, 1 shuffle with history, 2
     * auto-filled queue. repeatMode 1 restarts the same track; any non-zero value wraps at the end
     * of the queue. playbackState holds the current track id cast to int.
     */
    public int playbackState, queuePosition = -1, queueLength, shuffleMode, repeatMode;
    /**
     * removeTracks shifts entries left in place without shrinking the array, so playlist.length
     * can exceed queueLength.
     */
    public long[] playlist = new long[0];
    public AudioPlayer multiPlayer;
    /**
     * A one-row cursor on the current track. It is closed by stop and onDestroy and read by the
     * track getters.
     */
    public Cursor cursor;
    /**
     * The file passed to the player; null after stop.
     */
    public String path;
    /**
     * The volumes are restored when remote playback ends. playbackSpeed is reported in the session
     * state while playing.
     */
    public float leftVolume = 1f, rightVolume = 1f, playbackSpeed = 1f, playbackPitch = 1f;
    public Effects effects;
    public PowerManager.WakeLock wakeLock;
    /**
     * pausedByFocusLoss lets a regain of audio focus resume playback. onUnbind also consults it
     * before arming the idle message.
     */
    public boolean pausedByFocusLoss, serviceInUse, storageMounted = true;
    public int serviceStartId = -1, mountCount;
    public final MusicWidget widget = new MusicWidget(), widgetImgPrev = new MusicWidget(),
            widgetLeftImg = new MusicWidget(), widgetImgShuffle = new MusicWidget();
    public MediaSessionCompat mediaSession;
    public List<MediaSessionCompat.QueueItem> sessionQueue;
    public int sessionQueueIndex = -1;
    public MediaLibrary mediaLibrary;
    public NotificationCompat.Builder notificationBuilder;
    public CastMediaHelper castHelper;
    public CastSession castSession;
    public SessionManager sessionManager;
    public SwitchingListener sessionListener;
    public RemoteMediaClient remoteMediaClient;
    public boolean castLoaded, castConnected, isCasting, castEnabled, castSessionStarted, playingRemotely, remotePaused,
            remotePlaying, remoteStateChanging, resumeRemoteMedia, syncRemoteSeek = true, castResumePending, castResumed;
    public String localIpAddress;
    /**
     * Main-looper handler for the sleep timer and for delivering album art loaded on a background
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** 1 track ended, 2 release the wake lock, 3 media server died, 4 audio focus change (arg1). */
    public final Handler playerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so player events are handled one at a time and alongside
            // sleepTask and the art callbacks.
            onPlayerMessage(msg);
        }
    };
    /**
     * Every arm of message 0 is preceded by removeCallbacksAndMessages, so at most one is pending
     * at a time.
     */
    final PlayerMessageHandler delayedStopHandler = new PlayerMessageHandler(1, this);
    /**
     * The same instance is passed to requestAudioFocus and abandonAudioFocus, so abandoning
     * matches the earlier request.
     */
    final AudioFocusListener focusListener = new AudioFocusListener(this, 1);
    /**
     * The indexes match the filters in onCreate: 0 audio-becoming-noisy, 1 music service commands,
     * 2 storage eject and mount. onStartCommand reuses receivers[1] for unrecognised actions.
     */
    final PlaybackIntentReceiver[] receivers = {new PlaybackIntentReceiver(this, 0), new PlaybackIntentReceiver(this, 1), new PlaybackIntentReceiver(this, 2)};
    final NotificationArtCallback artCallback = new NotificationArtCallback(this, true);
    /**
     * Used for the random start in open, shuffle picks in gotoNext and draws in
     * doAutoShuffleUpdate.
     */
    final RandomPicker shuffler = new RandomPicker(0);
    /**
     * Queue positions visited in shuffle mode 1. prev pops from it, and any queue change clears
     * it.
     */
    final ArrayList<Integer> history = new ArrayList<>();
    PlaybackBinder binder;
    AudioManager audioManager;
    SharedPreferences prefs;
    Bitmap art;
    /**
     * Starts at -2 rather than -1 so the first metachanged notice, even with no track (id -1),
     * differs and triggers an art load.
     */
    long artId = -2;
    /**
     * -1 means the track-count sleep timer is off; onPlayerMessage counts it down at each track
     * end.
     */
    int tracksLeft = -1;
    /**
     * All song ids, loaded once on first use by doAutoShuffleUpdate.
     */
    long[] autoShuffleList;
    ArtworkCastTask castTask;
    /**
     * Clearing timeout_enabled fires timerListener, which calls armSleepTimer; that returns early
     * because the timer is now disabled.
     */
    final Runnable sleepTask = () -> {
        prefs.edit().putBoolean("timeout_enabled", false).apply();
        pause();
    };
    final SharedPreferences.OnSharedPreferenceChangeListener timerListener = (p, key) -> {
        if ("time_oute".equals(key) || "timeout_enabled".equals(key) || "timeout_based_track".equals(key)) {
            armSleepTimer();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        serviceState = true;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "uplayer:music");
        // Not reference counted, so one release undoes any number of acquires.
        wakeLock.setReferenceCounted(false);
        multiPlayer = new AudioPlayer(this);
        // Routes the player's events to onPlayerMessage through playerHandler.
        multiPlayer.handler = playerHandler;
        binder = new PlaybackBinder(this);
        // Notification channels exist only from API 26. Low importance keeps the playback
        // notification silent.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        mediaSession = new MediaSessionCompat(this, "MediaPlaybackService");
        mediaSession.setCallback(new MediaSessionCallback(this));
        mediaSession.setActive(true);
        IntentFilter command = new IntentFilter("com.android.music.musicservicecommand");
        command.addAction("com.android.music.musicservicecommand.next");
        command.addAction("com.android.music.musicservicecommand.previous");
        command.addAction("com.android.music.musicservicecommand.togglepause");
        command.addAction("com.android.music.musicservicecommand.pause");
        // Mount and eject broadcasts carry a file: URI. Without addDataScheme("file") this filter
        // would not match them.
        IntentFilter storage = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
        storage.addAction(Intent.ACTION_MEDIA_MOUNTED);
        storage.addDataScheme("file");
        IntentFilter[] filters = {new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY), command, storage};
        // From API 33 an export flag must be given. Only the command receiver (index 1) is
        // exported so other apps can send those actions.
        for (int i = 0; i < 3; i++) {
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(receivers[i], filters[i], i == 1 ? RECEIVER_EXPORTED : RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receivers[i], filters[i]);
            }
        }
        prefs.registerOnSharedPreferenceChangeListener(timerListener);
        mediaLibrary = new MediaLibrary(this);
        new BackgroundTask(2, mediaLibrary, null).execute();
        // Restores the saved queue and opens, without playing, its current track.
        reloadQueue();
        // When eqkey is set, the effects are created on the player's audio session and switched on
        // at startup.
        if (prefs.getBoolean("eqkey", false)) {
            clearQueue();
            setEnabled(true);
        }
        // Arms the idle message in case no client binds and nothing plays.
        delayedStopHandler.sendEmptyMessageDelayed(0, 60000);
    }

    @Override
    public void onDestroy() {
        serviceState = false;
        // Saves before the player is released, because saveState reads position() from it.
        saveState(true);
        playing = false;
        // Pending messages and callbacks are dropped so none runs after the service is gone.
        handler.removeCallbacksAndMessages(null);
        playerHandler.removeCallbacksAndMessages(null);
        delayedStopHandler.removeCallbacksAndMessages(null);
        // gotoNext() with no arguments releases the audio effects before the player they are
        // attached to.
        gotoNext();
        multiPlayer.mediaPlayer.release();
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        for (PlaybackIntentReceiver r : receivers) {
            unregisterReceiver(r);
        }
        prefs.unregisterOnSharedPreferenceChangeListener(timerListener);
        audioManager.abandonAudioFocus(focusListener);
        mediaSession.release();
        wakeLock.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // While a client is bound, no idle message stays pending.
        delayedStopHandler.removeCallbacksAndMessages(null);
        serviceInUse = true;
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        delayedStopHandler.removeCallbacksAndMessages(null);
        serviceInUse = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        serviceInUse = false;
        saveState(true);
        // The idle message is armed only when nothing plays and no resume after a transient focus
        // loss is pending.
        if (!playing && !pausedByFocusLoss) {
            delayedStopHandler.removeCallbacksAndMessages(null);
            delayedStopHandler.sendEmptyMessageDelayed(0, 60000);
        }
        // Returning true makes the system call onRebind for later binds.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceStartId = startId;
        // Cleared here and re-armed below, so each command restarts the 60-second window.
        delayedStopHandler.removeCallbacksAndMessages(null);
        if (intent != null && intent.getAction() != null) {
            if (CLOSE.equals(intent.getAction())) {
                stop(true);
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
            } else if (FAVOURITE.equals(intent.getAction())) {
                new MediaTask(13, this).execute();
            } else if (TOGGLE.equals(intent.getAction())) {
                if (playing) {
                    pause();
                    // A user pause from the notification clears the flag, so a later focus gain
                    // does not resume playback.
                    pausedByFocusLoss = false;
                } else {
                    play();
                }
            } else {
                // Any other action is handled as if the command broadcast had arrived.
                receivers[1].onReceive(this, intent);
            }
        }
        delayedStopHandler.sendEmptyMessageDelayed(0, 60000);
        // START_STICKY lets the system recreate the service with a null intent, which the null
        // check above allows for.
        return START_STICKY;
    }

    final void onPlayerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The track-count timer is checked before repeat. For example, with 3 tracks set,
                // tracksLeft goes 3, 2, 1, 0 over three track ends, then playback pauses and the
                // timer is cleared, even in repeat-one.
                if (tracksLeft > 0 && --tracksLeft == 0) {
                    tracksLeft = -1;
                    prefs.edit().putBoolean("timeout_enabled", false).apply();
                    pause();
                } else if (repeatMode == 1) {
                    seek(0);
                    play();
                } else {
                    // Not forced, so at the end of the queue with repeat off gotoNext pauses and
                    // rewinds instead of wrapping.
                    gotoNext(false, true);
                }
                break;
            case 2:
                wakeLock.release();
                break;
            case 3:
                // The media server died, so the current entry is reopened; playback resumes only
                // if it was playing.
                if (playing) {
                    openCurrent();
                    play();
                } else {
                    openCurrent();
                }
                break;
            case 4:
                // A permanent loss clears the flag so a later gain does not restart playback.
                if (msg.arg1 == AudioManager.AUDIOFOCUS_LOSS) {
                    pausedByFocusLoss = false;
                    pause();
                } else if (msg.arg1 == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || msg.arg1 == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    // The flag is set only when playing, so a track the user had paused stays
                    // paused on regain. Ducking is treated as a pause.
                    if (playing) {
                        pausedByFocusLoss = true;
                    }
                    pause();
                } else if (msg.arg1 == AudioManager.AUDIOFOCUS_GAIN && !playing && pausedByFocusLoss) {
                    pausedByFocusLoss = false;
                    play();
                }
                break;
        }
    }

    final void armSleepTimer() {
        // Removes any earlier timer first, so re-arming never leaves two running.
        handler.removeCallbacks(sleepTask);
        tracksLeft = -1;
        int n = prefs.getInt("time_oute", 0);
        if (!prefs.getBoolean("timeout_enabled", false) || n <= 0) {
            return;
        }
        // n counts tracks or minutes. For n=2 track-based, two track ends pause playback. For n=30
        // time-based, the delay is 30*60000L = 1,800,000 ms; the long multiply avoids int overflow
        // for large n.
        if (prefs.getBoolean("timeout_based_track", false)) {
            tracksLeft = n;
        } else {
            handler.postDelayed(sleepTask, n * 60000L);
        }
    }

    // ---------------------------------------------------------------- playback

    public void play() {
        // When nothing is prepared, tries to open the current entry. The method returns silently
        // if the queue is empty or no entry could be prepared.
        if (!multiPlayer.prepared) {
            if (queueLength > 0 && queuePosition >= 0) {
                openCurrent();
            }
            if (!multiPlayer.prepared) {
                return;
            }
        }
        // Focus is requested on every play; the result is not checked before starting.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        multiPlayer.mediaPlayer.start();
        delayedStopHandler.removeCallbacksAndMessages(null);
        // Only a change from paused to playing posts playstatechanged.
        if (!playing) {
            playing = true;
            notifyChange("com.android.music.playstatechanged_aby");
        }
    }

    public void pause() {
        synchronized (this) {
            if (playing) {
                // Copies remoteStateChanging before the local pause.
                remotePaused = remoteStateChanging;
                multiPlayer.pauseAndScheduleResume();
                playing = false;
                notifyChange("com.android.music.playstatechanged_aby");
                // A light save records the seek position at the pause.
                saveState(false);
            }
        }
        // Arms the idle message even when playback was already paused.
        delayedStopHandler.removeCallbacksAndMessages(null);
        delayedStopHandler.sendEmptyMessageDelayed(0, 60000);
    }

    public void stop(boolean removeNotification) {
        // Clearing prepared makes position() and duration() return -1 until the next open.
        if (multiPlayer.prepared) {
            multiPlayer.mediaPlayer.stop();
            multiPlayer.prepared = false;
        }
        // With path and cursor cleared, getCurrentTrackId returns -1 and getTrackName returns
        // null.
        path = null;
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        // With true, the notification leaves the foreground, the builder is reset and playing is
        // cleared. With false, playing keeps its value, so a later play() after reopening posts no
        // playstatechanged notice.
        if (removeNotification) {
            stopForeground(true);
            notificationBuilder = null;
            delayedStopHandler.removeCallbacksAndMessages(null);
            delayedStopHandler.sendEmptyMessageDelayed(0, 60000);
            if (playing) {
                playing = false;
                notifyChange("com.android.music.playstatechanged_aby");
            }
        }
    }

    public long position() {
        // -1 while nothing is prepared; saveState clamps it to 0.
        return multiPlayer.prepared ? multiPlayer.mediaPlayer.getCurrentPosition() : -1;
    }

    public long duration() {
        return multiPlayer.prepared ? multiPlayer.mediaPlayer.getDuration() : -1;
    }

    public long seek(long pos) {
        if (!multiPlayer.prepared) {
            return -1;
        }
        // Clamps to [0, duration]. On a 180,000 ms track, seek(500000) goes to 180000 and seek(-5)
        // goes to 0; the clamped value is returned.
        pos = Math.max(0, Math.min(pos, duration()));
        multiPlayer.mediaPlayer.seekTo((int) pos);
        updatePlaybackState();
        return pos;
    }

    /** Opens the queue entry at queuePosition; an entry that no longer exists is skipped. */
    public void openCurrent() {
        synchronized (this) {
            // Tries at most queueLength entries, moving forward with wrap-around. With 3 entries,
            // starting at 2 and entry 2 missing, it tries 2 and then 0. If every entry fails,
            // queuePosition ends back where it started and nothing is prepared.
            for (int tries = 0; tries < queueLength && queuePosition >= 0 && queuePosition < queueLength; tries++) {
                // Closes the previous try's cursor and unprepares the player.
                stop(false);
                Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COLUMNS,
                        MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(playlist[queuePosition])}, null);
                if (c != null && c.moveToFirst()) {
                    cursor = c;
                    // Column 4 is the file path given to the player.
                    path = c.getString(4);
                    multiPlayer.setDataSource(path);
                    // statusFlag records whether this entry prepared.
                    statusFlag = multiPlayer.prepared;
                    if (statusFlag) {
                        playbackState = (int) getCurrentTrackId();
                        updateMetadata();
                        return;
                    }
                } else if (c != null) {
                    c.close();
                }
                queuePosition = (queuePosition + 1) % queueLength;
            }
        }
    }

    /** Plays a file or stream that need not be in the queue. */
    public void openFile(String file) {
        // A path known to MediaStore plays through open as a one-item queue that replaces the
        // current queue.
        Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=?", new String[]{file}, null);
        long id = c != null && c.moveToFirst() ? c.getLong(0) : -1;
        if (c != null) {
            c.close();
        }
        if (id >= 0) {
            open(this, new long[]{id}, 0);
            return;
        }
        // Otherwise plays the file directly and leaves the queue as it is. cursor is null, so
        // getTrackName falls back to path.
        synchronized (this) {
            stop(false);
            multiPlayer.setDataSource(file);
            if (multiPlayer.prepared) {
                path = file;
                updateMetadata();
            }
        }
        notifyChange("com.android.music.metachanged_aby");
    }

    /** Replaces the queue with list and opens position, a random one when negative. */
    public static void open(MediaPlaybackService svc, long[] list, int position) {
        // Locks the service object, the same monitor its synchronized blocks use.
        synchronized (svc) {
            // A replaced queue is no longer auto-filled, so mode 2 drops to plain shuffle.
            if (svc.shuffleMode == 2) {
                svc.shuffleMode = 1;
            }
            long oldId = svc.getCurrentTrackId();
            // Arrays.equals compares ids element by element. The queue is rebuilt only when they
            // differ; queueLength=0 followed by an append makes list the whole queue.
            if (!Arrays.equals(list, getQueueIds(svc))) {
                svc.queueLength = 0;
                svc.addToPlayList(list, -1);
                svc.notifyChange("com.android.music.queuechanged");
            }
            svc.history.clear();
            // A negative position draws a random index, using the queue length as the bound with a
            // minimum of 1 so an empty list still gives a positive bound.
            svc.queuePosition = position >= 0 ? position : svc.shuffler.nextNonRepeating(Math.max(1, svc.queueLength));
            svc.openCurrent();
            // metachanged is posted only when the track id actually changed.
            if (oldId != svc.getCurrentTrackId()) {
                svc.notifyChange("com.android.music.metachanged_aby");
            }
        }
    }

    public static long[] getQueueIds(MediaPlaybackService svc) {
        synchronized (svc) {
            // Copies only the valid prefix, so entries left behind by removeTracks are never
            // returned.
            return Arrays.copyOf(svc.playlist, svc.queueLength);
        }
    }

    /** Inserts list before position; a negative or too large position appends. */
    public void addToPlayList(long[] list, int position) {
        synchronized (this) {
            // A negative or too large position is clamped to queueLength, which appends.
            if (position < 0 || position > queueLength) {
                position = queueLength;
            }
            long[] next = new long[queueLength + list.length];
            // Inserting [x,y] at 1 into [a,b,c] gives [a,x,y,b,c].
            System.arraycopy(playlist, 0, next, 0, position);
            System.arraycopy(list, 0, next, position, list.length);
            System.arraycopy(playlist, position, next, position + list.length, queueLength - position);
            playlist = next;
            queueLength = next.length;
            // The current entry moves with the insert: in that example, position 1 (b) becomes 3.
            // When the queue was empty before, queueLength equals list.length and no shift is
            // made.
            if (queuePosition >= position && queueLength > list.length) {
                queuePosition += list.length;
            }
        }
    }

    /** Removes entries first..last; quiet leaves the metachanged notice to a later call. */
    public int removeTracks(int first, int last, boolean quiet) {
        boolean current;
        synchronized (this) {
            // last is clamped to the final entry; an empty or inverted range removes nothing and
            // returns 0.
            last = Math.min(last, queueLength - 1);
            if (first < 0 || last < first) {
                return 0;
            }
            int count = last - first + 1;
            current = queuePosition >= first && queuePosition <= last;
            // Shifts the tail left in place; the array is not reallocated.
            System.arraycopy(playlist, last + 1, playlist, first, queueLength - last - 1);
            queueLength -= count;
            // Positions after the range move back by count. Removing 2..4 (count 3) with current
            // at 7 gives 4.
            if (queuePosition > last) {
                queuePosition -= count;
            }
            history.clear();
            if (current) {
                if (queueLength == 0) {
                    stop(true);
                    queuePosition = -1;
                } else {
                    // If the current entry was removed, the entry now at first becomes current, or
                    // 0 when the range ran to the end. Playback resumes if it was on.
                    queuePosition = first >= queueLength ? 0 : first;
                    boolean wasOn = playing;
                    stop(false);
                    openCurrent();
                    if (wasOn) {
                        play();
                    }
                }
            }
        }
        // Posted outside the lock; quiet callers skip it.
        if (current && !quiet) {
            notifyChange("com.android.music.metachanged_aby");
        }
        return 1 + (last - first);
    }

    /** Next track; force skips even in repeat-one, play starts the new track. */
    public void gotoNext(boolean force, boolean play) {
        synchronized (this) {
            if (queueLength <= 0) {
                return;
            }
            // Shuffle mode 1 records the current position so prev can return to it.
            if (shuffleMode == 1) {
                if (queuePosition >= 0) {
                    history.add(queuePosition);
                }
                // When the distinct visited positions cover the whole queue, the history restarts.
                // Without repeat or force, playback pauses and rewinds instead.
                if (new java.util.HashSet<>(history).size() >= queueLength) {
                    history.clear();
                    if (!force && repeatMode == 0) {
                        pause();
                        seek(0);
                        return;
                    }
                }
                // Probes forward from a random pick to the first position not in history, wrapping
                // around. One is always free, because history either was just cleared or holds
                // fewer distinct positions than the queue.
                int pick = shuffler.nextNonRepeating(queueLength);
                while (history.contains(pick)) {
                    pick = (pick + 1) % queueLength;
                }
                queuePosition = pick;
            } else if (shuffleMode == 2) {
                // Tops up the queue before stepping to the next entry.
                doAutoShuffleUpdate();
                queuePosition++;
            } else if (queuePosition >= queueLength - 1) {
                // At the last entry, playback stops and rewinds unless repeat is on or the skip is
                // forced; otherwise it wraps to 0.
                if (repeatMode == 0 && !force) {
                    pause();
                    seek(0);
                    return;
                }
                queuePosition = 0;
            } else {
                queuePosition++;
            }
            stop(false);
            openCurrent();
            if (play) {
                play();
            }
        }
        notifyChange("com.android.music.metachanged_aby");
    }

    /** Previous track; without force a track past its first 3 s restarts instead. */
    public void prev(boolean force) {
        synchronized (this) {
            if (queueLength <= 0) {
                return;
            }
            // Past 3000 ms the track restarts. At 4.2 s prev rewinds; at 2 s it moves to the
            // previous entry.
            if (!force && position() > 3000) {
                seek(0);
                return;
            }
            // In shuffle mode 1 the last visited position is popped; otherwise it steps back,
            // wrapping from 0 to the last entry.
            if (shuffleMode == 1 && !history.isEmpty()) {
                queuePosition = history.remove(history.size() - 1);
            } else {
                queuePosition = queuePosition > 0 ? queuePosition - 1 : queueLength - 1;
            }
            stop(false);
            openCurrent();
            // prev always plays the opened entry, unlike gotoNext.
            play();
        }
        notifyChange("com.android.music.metachanged_aby");
    }

    public void setShuffleMode(int mode) {
        synchronized (this) {
            shuffleMode = mode;
            // A mode change restarts the shuffle history; mode 2 fills the queue at once.
            history.clear();
            if (mode == 2) {
                doAutoShuffleUpdate();
            }
            saveState(false);
        }
    }

    public void setRepeatMode(int mode) {
        repeatMode = mode;
        saveState(false);
    }

    /** Party shuffle: keeps at most 10 played and at least 7 coming tracks, drawn from all songs. */
    public void doAutoShuffleUpdate() {
        if (autoShuffleList == null) {
            Cursor c = MusicUtils.querySongsSorted(this);
            autoShuffleList = MusicUtils.readSongIdsSafely(c);
            if (c != null) {
                c.close();
            }
        }
        if (autoShuffleList.length == 0) {
            return;
        }
        // Keeps at most 10 entries before the current one. At queuePosition 14, removeTracks(0, 3)
        // removes 4, leaving current at 10; quiet because the current track survives.
        if (queuePosition > 10) {
            removeTracks(0, queuePosition - 11, true);
        }
        // Entries from the current one onward are counted. With queueLength 12 and position 10, 7
        // - 2 = 5 random ids are appended one at a time.
        int add = 7 - (queueLength - Math.max(queuePosition, 0));
        for (int i = 0; i < add; i++) {
            addToPlayList(new long[]{autoShuffleList[shuffler.nextNonRepeating(autoShuffleList.length)]}, -1);
        }
        if (add > 0) {
            // queuechanged is posted only when entries were added.
            notifyChange("com.android.music.queuechanged");
        }
    }

    // ---------------------------------------------------------------- track info

    public long getCurrentTrackId() {
        synchronized (this) {
            // Cursor columns follow COLUMNS, so index 0 is the track id and 5 the album id.
            return cursor != null ? cursor.getLong(0) : -1;
        }
    }

    public long getAlbumId() {
        synchronized (this) {
            return cursor != null ? cursor.getLong(5) : -1;
        }
    }

    public String getArtistName() {
        synchronized (this) {
            return cursor != null ? cursor.getString(1) : null;
        }
    }

    public String getAlbumName() {
        synchronized (this) {
            return cursor != null ? cursor.getString(2) : null;
        }
    }

    public String getTrackName() {
        synchronized (this) {
            // Falls back to path for a file opened outside MediaStore by openFile.
            return cursor != null ? cursor.getString(3) : path;
        }
    }

    /** The audio session id of the player. */
    public int getRepeatCount() {
        // The effects in clearQueue attach to this session id.
        return multiPlayer.mediaPlayer.getAudioSessionId();
    }

    // ---------------------------------------------------------------- effects

    /** Creates the equalizer, bass boost and virtualizer on the player's session. */
    public void clearQueue() {
        synchronized (this) {
            // Effects are created at most once; further calls do nothing until gotoNext() releases
            // them.
            if (effects != null) {
                return;
            }
            Effects e = new Effects();
            int session = getRepeatCount();
            try {
                // Each effect has its own try, so an unsupported effect leaves its field null
                // while the others are still created. Priority 0 is used for each.
                e.equalizer = new Equalizer(0, session);
                e.settings.numberOfBands = e.equalizer.getNumberOfBands();
                e.settings.currentPreset = e.equalizer.getNumberOfPresets();
                short[] range = e.equalizer.getBandLevelRange();
                e.settings.bandLevels = new int[]{range[0], range[1]};
            } catch (Throwable ignored) {
            }
            try {
                e.bassBoost = new BassBoost(0, session);
            } catch (Throwable ignored) {
            }
            try {
                e.virtualizer = new Virtualizer(0, session);
            } catch (Throwable ignored) {
            }
            effects = e;
        }
    }

    /** Releases the effects created by clearQueue(). */
    public void gotoNext() {
        synchronized (this) {
            if (effects == null) {
                return;
            }
            if (effects.equalizer != null) {
                effects.equalizer.release();
            }
            if (effects.bassBoost != null) {
                effects.bassBoost.release();
            }
            if (effects.virtualizer != null) {
                effects.virtualizer.release();
            }
            effects = null;
        }
    }

    public void setEnabled(boolean on) {
        synchronized (this) {
            // enabled is recorded even when no effects exist yet.
            enabled = on;
            if (effects == null) {
                return;
            }
            effects.equalizerEnabled = effects.bassBoostEnabled = effects.virtualizerEnabled = on;
            try {
                if (effects.equalizer != null) {
                    effects.equalizer.setEnabled(on);
                }
                if (effects.bassBoost != null) {
                    effects.bassBoost.setEnabled(on);
                }
                if (effects.virtualizer != null) {
                    effects.virtualizer.setEnabled(on);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setVirtualizerStrength(int strength) {
        synchronized (this) {
            // Only applied while the virtualizer exists and is enabled; the value is cast to
            // short.
            if (effects != null && effects.virtualizerEnabled && effects.virtualizer != null) {
                effects.virtualizer.setStrength((short) strength);
            }
        }
    }

    // ---------------------------------------------------------------- state, session, notification

    /** Posts what on the EventBus and refreshes the session, notification and saved state. */
    public void notifyChange(String what) {
        // Every action is posted first, including the ones ignored below.
        EventBus.getDefault().post(what);
        // queuechanged triggers a full save of the queue and nothing else.
        if (what.endsWith("queuechanged")) {
            saveState(true);
            return;
        }
        // Actions without the "_aby" suffix, such as castupdateconnected, stop after the post.
        if (!what.endsWith("_aby")) {
            return;
        }
        updatePlaybackState();
        saveState(false);
        // A builder is created when playback is playing and none exists yet.
        if (playing && notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL);
        }
        long id = getCurrentTrackId();
        // A new track id starts a background art load. Its result is applied only if artId still
        // matches: skipping from A to B quickly makes A's late result fail that check and get
        // dropped.
        if (what.startsWith("com.android.music.metachanged") && id != artId) {
            artId = id;
            art = null;
            artCallback.onStart();
            long album = getAlbumId();
            new Thread(() -> {
                Bitmap b = MusicUtils.loadAlbumBitmap(this, id, album, false);
                handler.post(() -> {
                    if (id == artId) {
                        art = b;
                        MediaMetadataCompat m = mediaSession.getController().getMetadata();
                        if (m != null) {
                            // Copies the session's current metadata and adds the album art bitmap.
                            mediaSession.setMetadata(new MediaMetadataCompat.Builder(m).putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, b).build());
                        }
                        artCallback.onThumbnail(b);
                    }
                });
            }).start();
            // A new track is sent to the receiver while casting.
            if (isCasting && castConnected) {
                startCast();
            }
        } else {
            // Other notices reuse the cached art.
            artCallback.onThumbnail(art);
        }
    }

    final void updateMetadata() {
        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(getCurrentTrackId()))
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, getTrackName())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getArtistName())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, getAlbumName())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration()).build());
    }

    public void updatePlaybackState() {
        // Speed is 0 while paused, so session clients do not advance the position. position() is
        // -1 when nothing is prepared.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM
                        | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH)
                .setState(playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED, position(), playing ? playbackSpeed : 0f)
                .build());
    }

    /** Refreshes the session and notification. */
    public void update() {
        updatePlaybackState();
        artCallback.onThumbnail(art);
    }

    /** Called after the current track was toggled in the favourites playlist. */
    public void refreshQueue() {
        EventBus.getDefault().post("playslschnged");
    }

    public NotificationCompat.Action createAction(int icon, String title, String action) {
        // An explicit intent to this service, so the action reaches onStartCommand. PendingIntents
        // that differ only in action stay distinct despite the shared request code 0.
        Intent intent = new Intent(action).setClass(this, MediaPlaybackService.class);
        return new NotificationCompat.Action(icon, title, PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * Shows the playback notification with toggle as its middle action, in the foreground while
     * playing; force also redraws it while paused.
     */
    public static void showNotification(MediaPlaybackService svc, NotificationCompat.Action toggle, Bitmap art, boolean force) {
        // && binds tighter than ||. Nothing shows when there is no queue and no path, or when
        // paused and not forced.
        if (svc.queueLength == 0 && svc.path == null || !force && !svc.playing) {
            return;
        }
        Intent open = new Intent(svc, Activity_Playback.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder b = new NotificationCompat.Builder(svc, CHANNEL)
                .setSmallIcon(R.drawable.def_img_sml).setLargeIcon(art)
                .setContentTitle(svc.getTrackName()).setContentText(svc.getArtistName()).setSubText(svc.getAlbumName())
                .setContentIntent(PendingIntent.getActivity(svc, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setOngoing(svc.playing).setShowWhen(false)
                .addAction(svc.createAction(R.drawable.icon_arrow_left, "prev", "com.android.music.musicservicecommand.previous"))
                .addAction(toggle)
                .addAction(svc.createAction(R.drawable.icon_arrow_right, "next", "com.android.music.musicservicecommand.next"))
                .addAction(svc.createAction(R.drawable.icon_list, svc.getString(R.string.fav), FAVOURITE))
                .addAction(svc.createAction(R.drawable.noti_ic_close, svc.getString(R.string.close), CLOSE))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(svc.mediaSession.getSessionToken()).setShowActionsInCompactView(0, 1, 2));
        svc.notificationBuilder = b;
        if (svc.playing) {
            // While playing the notification is foreground. When paused, stopForeground(false)
            // keeps it shown and setOngoing(false) lets the user dismiss it.
            svc.startForeground(NOTIFY_ID, b.build());
        } else {
            svc.stopForeground(false);
            ((NotificationManager) svc.getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFY_ID, b.build());
        }
    }

    /** Saves the queue (full) or just position, modes and seek position. */
    public void saveState(boolean full) {
        // prefs is set in onCreate; calls before that are skipped.
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor ed = getSharedPreferences("Music", MODE_PRIVATE).edit();
        if (full) {
            // Ids are joined with commas, so [12, 7, 30] becomes "12,7,30"; reloadQueue splits the
            // same format.
            StringBuilder q = new StringBuilder();
            synchronized (this) {
                for (int i = 0; i < queueLength; i++) {
                    q.append(i == 0 ? "" : ",").append(playlist[i]);
                }
            }
            ed.putString("queue", q.toString()).putInt("cardid", mountCount);
        }
        // seekpos is clamped to 0 because position() returns -1 when nothing is prepared.
        ed.putInt("curpos", queuePosition).putLong("seekpos", Math.max(position(), 0))
                .putInt("repeatmode", repeatMode).putInt("shufflemode", shuffleMode).apply();
    }

    /** Restores the queue saved by saveState and opens (but does not play) its current track. */
    public void reloadQueue() {
        SharedPreferences p = getSharedPreferences("Music", MODE_PRIVATE);
        String q = p.getString("queue", "");
        synchronized (this) {
            queueLength = 0;
            // An empty string means no saved queue.
            if (!q.isEmpty()) {
                String[] parts = q.split(",");
                long[] ids = new long[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    // Entries must be decimal ids as written by saveState; Long.parseLong throws
                    // NumberFormatException otherwise.
                    ids[i] = Long.parseLong(parts[i]);
                }
                addToPlayList(ids, -1);
            }
            repeatMode = p.getInt("repeatmode", 0);
            shuffleMode = p.getInt("shufflemode", 0);
            int pos = p.getInt("curpos", 0);
            // A saved position outside the queue falls back to 0, or -1 when the queue is empty,
            // without opening anything.
            if (queueLength == 0 || pos < 0 || pos >= queueLength) {
                queuePosition = queueLength == 0 ? -1 : 0;
                return;
            }
            queuePosition = pos;
            openCurrent();
            // The restored seek position is clamped by seek to the track's duration.
            seek(p.getLong("seekpos", 0));
        }
    }

    // ---------------------------------------------------------------- cast

    public void attachCastSession(CastSession session) {
        castSession = session;
        castConnected = castEnabled = castSessionStarted = true;
        // Remembers whether local playback was running when the cast session began.
        wasPlaying = playing;
        updateCastSession(session);
    }

    /** Hands the current track to the cast receiver of session. */
    public void updateCastSession(CastSession session) {
        // Returns when there is no session or no remote media client.
        if (session == null) {
            return;
        }
        castSession = session;
        remoteMediaClient = session.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        remoteMediaClient.addListener(new CastStateListener2(this));
        // The local stream server is started, and its host address is kept for stream URLs.
        CastMediaHelper.startServer(this);
        localIpAddress = CastMediaHelper.hostAddress;
        resumeRemoteMedia = castResumed;
        // Mutes local playback, then sends the current track to the receiver.
        setRemotePlayback(true);
        startCast();
    }

    final void startCast() {
        // Nothing is cast before a file is open.
        if (path == null) {
            return;
        }
        if (castTask != null) {
            // The previous task is flagged so only the newest track is sent.
            castTask.cancelled = true;
        }
        castTask = new ArtworkCastTask(this, CastMediaHelper.getStreamUrl(this, path), getTrackName());
        castTask.execute();
    }

    /** Switches between the cast receiver and the local player. */
    public void setRemotePlayback(boolean remote) {
        isCasting = playingRemotely = remote;
        // While remote, the local player is muted rather than paused.
        multiPlayer.mediaPlayer.setVolume(remote ? 0f : leftVolume, remote ? 0f : rightVolume);
        if (!remote) {
            // Leaving remote playback clears all cast state. The notice is only posted, because it
            // lacks the "_aby" suffix.
            castConnected = castEnabled = castSessionStarted = castLoaded = false;
            castSession = null;
            remoteMediaClient = null;
            notifyChange("com.android.music.castupdateconnected");
        }
    }
}
