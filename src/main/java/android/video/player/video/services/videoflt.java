/*
 * Runs a floating video player as a started service: it inflates an overlay layout, adds it to the
 * WindowManager as a non-focusable window anchored at the top-left, and wires the video view,
 * eight control buttons and the root drag area to listener objects that call back into this
 * service. An ACTION_START intent copies the pending playlist from MyApplication, plays the entry
 * at the requested index and promotes the service to the foreground with a notification whose tap
 * sends ACTION_STOP back here. ACTION_STOP reopens MainActivity and stops the service. play,
 * resume, pause and playNext share the video view, playState, the playlist indices and the audio
 * focus flag. onDestroy tears down the player, pending handler messages, overlay, focus and
 * noisy-audio receiver, in that order.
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
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.video.player.MyApplication;
import android.video.player.activity.MainActivity;
import android.video.player.video.widget.ABVideoView_flot;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import crashlytics.MultiListener;

import java.io.File;
import java.util.ArrayList;


import app.equalizer.ui.PlaybackBroadcastReceiver;
import app.equalizer.ui.PlayerMessageHandler;

import player.api.VideoPlayer;

import uplayer.video.player.R;

import app.videoservice.AudioFocusListener;
import app.videoservice.VideoControlClickListener;
import app.videoservice.VideoDragTouchListener;
import app.videoservice.VideoPlayerCallbacks;

public class videoflt extends Service {

    public WindowManager windowManager;
    public View overlayView;
    public ABVideoView_flot videoView;
    /**
     * Raw list whose entries are cast to String paths when played; it is this service's own clone
     * of the shared pending playlist, so clearing the shared list leaves it intact.
     */
    public ArrayList playlist;

    public ImageView playButton;
    public ImageView nextButton;
    public ImageView previousButton;
    public ImageView sizeButton;
    public ImageView closeButton;
    public ImageView expandButton;
    public ImageView forwardButton;
    public ImageView rewindButton;

    /**
     * currentIndex is the playlist position being played; nextIndex and prevIndex are recomputed
     * by updateNeighbors and hold -1 when there is no neighbour.
     */
    public int currentIndex;
    public int nextIndex;
    public int prevIndex;

    public AudioManager audioManager;

    public boolean controlsVisible=false;

    public final String tag="videofloat";

    public SharedPreferences preferences;
    public NotificationManager notificationManager;
    /**
     * Created with a reference to this service; the same instance is used to request and abandon
     * focus, so abandonAudioFocus releases the request made here.
     */
    public final AudioFocusListener audioFocusListener = new AudioFocusListener(1, this);

    public static final int STATE_IDLE = 0;
    public long savedPosition=0L;
    /**
     * Receives the messages queued by sendDelayedMessage; onDestroy removes what 1 so it does not
     * run after teardown.
     */
    public final PlayerMessageHandler handler = new PlayerMessageHandler(4,this);
    /**
     * Values written in this file are 0 on destroy, 3 after resume and 4 after pause; resume and
     * pause only act when the state is not -1, 0 or 1, so with the initial 0 they do nothing to
     * playback until something else changes it.
     */
    public int playState=0;
    public boolean ready=true;
    /**
     * Tracks whether focus is currently held so repeated setAudioFocus calls neither request twice
     * nor abandon a focus that was never granted.
     */
    public boolean audioFocusHeld=false;
    public int sizeMode=0;

    // Seeks relative to the current position, at most once every 200 ms.
    public static void seekBy(android.video.player.video.services.videoflt floatingPlayerService, long offset) {
        // Without a media player there is nothing to seek, and lastSeekTime is left untouched so
        // the next call is not throttled.
        if (floatingPlayerService.videoView.mediaPlayer!= null) {
            long now = SystemClock.elapsedRealtime();
            if (now - floatingPlayerService.lastSeekTime > 200L) {
                floatingPlayerService.lastSeekTime = now;
                // The target is not clamped here; for example, at 10000 ms with an offset of 10000
                // the request is for 20000 ms.
                long target = floatingPlayerService.videoView.mediaPlayer.getCurrentPosition() + offset;
                long duration=floatingPlayerService.videoView.mediaPlayer.getDuration();
                VideoPlayer player = floatingPlayerService.videoView.mediaPlayer;
                // A duration of 0 or less means the length is not known, so no seek is issued, yet
                // lastSeekTime has already been updated and the next attempt must wait another 200
                // ms.
                if (player != null && duration > 0L) {
                    float lastPosition = floatingPlayerService.lastSeekPosition;
                    // Skips a repeat seek to the exact target last requested; the comparison is
                    // done on the float copy kept in lastSeekPosition.
                    if (lastPosition != (float)target) {
                        player.seekTo(target);
                        floatingPlayerService.lastSeekPosition = (float) target;
                    }
                }

            }
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden buttons take no layout space inside the
     * wrap-content overlay window.
     */
    public final void setControlsVisible(boolean setmode) {
        controlsVisible=setmode;
        sizeButton.setVisibility(setmode ? View.VISIBLE : View.GONE);
        expandButton.setVisibility(setmode ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(setmode ? View.VISIBLE : View.GONE);
        previousButton.setVisibility(setmode ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(setmode ? View.VISIBLE : View.GONE);
        playButton.setVisibility(setmode ? View.VISIBLE : View.GONE);
        forwardButton.setVisibility(setmode ? View.VISIBLE : View.GONE);
        rewindButton.setVisibility(setmode ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public final void setAudioFocus(boolean focus) {
        if (audioManager == null) return;
        if (focus) {
            // The flag is set only when the request is granted; a denied request leaves
            // audioFocusHeld false so a later call tries again.
            if (!audioFocusHeld && audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioManager.setParameters("bgm_state=true;");
                audioFocusHeld = true;
            }
        }else if (audioFocusHeld) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioManager.setParameters("bgm_state=false;");
            audioFocusHeld = false;
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is driven only through startService
        // intents.
        return null;
    }

    public long lastSeekTime;
    public float lastSeekPosition;

    @Override
    public final void onCreate() {
        super.onCreate();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        overlayView = LayoutInflater.from(this).inflate(R.layout.layout_flot_video_player, null);
        overlayView.setKeepScreenOn(true);

        // TYPE_APPLICATION_OVERLAY is used above API 25 because newer releases require it for
        // overlay windows, with TYPE_PHONE on older ones. FLAG_NOT_FOCUSABLE keeps the overlay
        // from taking key focus away from the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // With top-left gravity, x and y are offsets from the screen's top-left corner, so the
        // window starts 100 px down; the same params object is later handed to the drag listener.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 100;

        this.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // noisyReceiver is a field initialiser, so it already exists when onCreate runs even
        // though it is declared lower in the class.
        if (this.noisyReceiver != null) {
            registerReceiver(this.noisyReceiver, this.noisyFilter);
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The view must be attached before the lookups below; the controls are then hidden so the
        // overlay starts as video only.
        windowManager.addView(overlayView, params);

        videoView = overlayView.findViewById(R.id.video_view);

        videoView.errorListener = new VideoPlayerCallbacks(this);
        videoView.errorHandler = new MultiListener(29, this);
        videoView.onPreparedListener = new VideoPlayerCallbacks(this);

        playButton = overlayView.findViewById(R.id.player_overlay_play);
        // Each VideoControlClickListener receives this service and a distinct code, 0 to 7, which
        // selects the action it performs.
        playButton.setOnClickListener(new VideoControlClickListener(this, 3));

        previousButton = overlayView.findViewById(R.id.playlist_previous);
        previousButton.setOnClickListener(new VideoControlClickListener(this, 4));

        nextButton = overlayView.findViewById(R.id.playlist_next);
        nextButton.setOnClickListener(new VideoControlClickListener(this, 5));

        sizeButton = overlayView.findViewById(R.id.player_overlay_size);
        sizeButton.setOnClickListener(new VideoControlClickListener(this, 6));

        rewindButton = overlayView.findViewById(R.id.img_ff_bwd);
        rewindButton.setOnClickListener(new VideoControlClickListener(this, 7));

        forwardButton = overlayView.findViewById(R.id.img_ff_fwd);
        forwardButton.setOnClickListener(new VideoControlClickListener(this, 0));

        expandButton = overlayView.findViewById(R.id.player_overlay_expnd);
        expandButton.setOnClickListener(new VideoControlClickListener(this, 1));

        closeButton = overlayView.findViewById(R.id.player_overlay_close);
        closeButton.setOnClickListener(new VideoControlClickListener(this, 2));

        setControlsVisible(false);

        overlayView.findViewById(R.id.root_container)
                .setOnTouchListener(new VideoDragTouchListener(this, params));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The inner try makes sure a failure while stopping the player does not skip removing the
        // overlay, releasing focus or unregistering the receiver; the outer try covers failures in
        // those steps.
        try {
            MyApplication.instance.wakeLockHeld = false;
            try {
                if (videoView!= null) {
                    VideoPlayer player = videoView.mediaPlayer;
                    if (player != null) {
                        // The player is stopped, released and cleared, and both view states reset
                        // to 0, before releasePlayer runs, so that call finds no live player.
                        player.stop();
                        videoView.mediaPlayer.release();
                        videoView.mediaPlayer = null;
                        videoView.currentState = 0;
                        videoView.targetState = 0;
                    }

                    videoView.releasePlayer(true);
                    this.playState = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (handler != null) {
                handler.removeMessages(1);
            }
            if (windowManager != null && overlayView != null) {
                windowManager.removeView(overlayView);
            }
            setAudioFocus(false);
            if (noisyReceiver != null) {
                unregisterReceiver(noisyReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void shutdown() {
        stopSelf();
        stopForeground(true);
    }

    public final void play(String path) {
        try {
            // A non-null decoderPrefix means a path was played before, so the old player is
            // released and a fresh render view created before the new file is opened.
            if (videoView != null && videoView.decoderPrefix!= null) {
                videoView.releasePlayer(true);
                videoView.createRenderView();
            }
            if (videoView!= null) {
                try {
                    videoView.decoderPrefix = path;
                    videoView.videoUri = Uri.fromFile(new File(path));
                    videoView.headers = null;
                    videoView.bufferSize = 0;
                    videoView.openVideo();
                    videoView.requestLayout();
                    videoView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Focus is requested even if opening the video threw, because the inner catch
                // swallows that failure.
                setAudioFocus(true);
            }
            MyApplication.instance.wakeLockHeld = true;
        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
            // Any failure outside the inner try stops the service rather than leaving an overlay
            // with no playback.
            shutdown();
        }
    }

    /**
     * The message is obtained before removeMessages, so only older queued messages with the same
     * what are dropped; two calls 100 ms apart deliver a single message 200 ms after the second
     * call.
     */
    public final void sendDelayedMessage(int index, long delayed) {
        if (handler != null) {
            Message msg = handler.obtainMessage(index);
            handler.removeMessages(index);
            handler.sendMessageDelayed(msg, delayed);
        }
    }

    @Override
    public final int onStartCommand (Intent intent, int nFlags, int nID){
        if (intent != null) {
            try {
                String action = intent.getAction();
                switch (action) {
                    case "com.musicplayer.player.mp3player.white" + ".ACTION_START":
                        // The shared list is cloned first and then cleared and unset, so a later
                        // start does not pick up the same playlist again while this service keeps
                        // its copy.
                        ArrayList clonedList = MyApplication.instance.pendingPlaylist;
                        if (clonedList != null) {
                            this.playlist = (ArrayList) clonedList.clone();
                            MyApplication app = MyApplication.instance;
                            ArrayList sharedList = app.pendingPlaylist;
                            if (sharedList != null) {
                                sharedList.clear();
                                app.pendingPlaylist = null;
                            }
                        }
                        this.currentIndex = intent.getIntExtra("currentpos", 0);
                        this.savedPosition = intent.getLongExtra("key_vidtme", 0L);
                        // The item is opened before startForeground, so the notification is shown
                        // only after play has been called.
                        this.play((String) this.playlist.get(this.currentIndex));
                        this.startForeground(9938, buildNotification());
                        break;
                    case "com.musicplayer.player.mp3player.white" + ".ACTION_STOP":
                        Intent mainIntent = new Intent(this, MainActivity.class);
                        // NEW_TASK is needed because the activity is started from a service
                        // context rather than from an activity.
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.startActivity(mainIntent);
                        this.shutdown();
                        break;
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        // 2 is START_NOT_STICKY: if the process is killed the service is not recreated with a null
        // intent.
        return 2;
    }

    public final void resume() {
        synchronized (this) {
            this.setAudioFocus(true);
            boolean canControl;
            // Playback is only touched when the state is outside -1, 0 and 1; focus is still
            // requested beforehand in every case.
            if (videoView != null && playState != -1 && playState != 0 && playState != 1) {
                canControl = true;
            } else {
                canControl = false;
            }
            if (canControl) {
                videoView.startPlayback();
                this.playState = 3;
                sendDelayedMessage(2, 200L);
            }
        }
    }

    public final void pause() {
        synchronized (this) {
            boolean canControl;
            // The labelled block lets the allowed-state branch jump past the line that sets
            // canControl to false.
            check: {
                if (videoView != null) {
                    int state = playState;
                    if (state != -1 && state != 0 && state != 1) {
                        canControl = true;
                        break check;
                    }
                }

                canControl = false;
            }

            // Pausing also requires the view to report that it is playing, so a second pause
            // leaves playState and the queued message unchanged.
            if (canControl && videoView.isPlaying()) {
                videoView.pausePlayback();
                playState = 4;
                sendDelayedMessage(2, 200L);
            }

        }
    }

    public final Notification buildNotification() {
        Intent stopIntent = new Intent("com.musicplayer.player.mp3player.white.ACTION_STOP");
        // The explicit component routes the notification tap straight back to this service, where
        // onStartCommand handles ACTION_STOP.
        stopIntent.setComponent(new ComponentName(this, android.video.player.video.services.videoflt.class));
        PendingIntent contentIntent = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Create the notification channel once, configured by the shared helpers.
            if (notificationManager.getNotificationChannel(VideoPlaybackService.CHANNEL_ID) == null) {
                // Low importance with lights, vibration and sound disabled keeps the ongoing
                // foreground notification silent.
                NotificationChannel channel = new NotificationChannel(VideoPlaybackService.CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setSound(null, null);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(this, VideoPlaybackService.CHANNEL_ID);
            notification = builder.setContentTitle(getString(R.string.app_name)).setContentText(this.getString(R.string.touchstop)).setSmallIcon(R.drawable.def_img_sml).setContentIntent(contentIntent).build();
        } else {
            // Before API 26 channels do not exist, so the builder is created without a channel id.
            builder = new Notification.Builder(this);
            notification = builder.setContentTitle(getString(R.string.app_name)).setContentText(this.getString(R.string.touchstop)).setSmallIcon(R.drawable.def_img_sml).setContentIntent(contentIntent).build();
        }

        return notification;
    }

    public final void playNext() {
        try {
            updateNeighbors();
            // When the current item is the last one, nextIndex stays -1 and nothing changes; with
            // three items and currentIndex 2 no further video plays.
            if (nextIndex != -1) {
                currentIndex = nextIndex;
                String path = (String) playlist.get(nextIndex);
                // targetState is set to 3 before play so the newly opened video starts on its own
                // once ready.
                videoView.targetState = 3;
                play(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy for the AUDIO_BECOMING_NOISY broadcast
     * that the system sends when output is about to switch to the speaker.
     */
    public final PlaybackBroadcastReceiver noisyReceiver = new PlaybackBroadcastReceiver(this,4);
    public final IntentFilter noisyFilter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");

    // Works out the playlist positions around the current one; -1 where there is none.
    public final void updateNeighbors() {
        // Both indices are reset first so stale values never remain; with five items and
        // currentIndex 0, prevIndex stays -1 and nextIndex becomes 1, and with currentIndex 4
        // nextIndex is -1.
        this.nextIndex = -1;
        this.prevIndex = -1;
        int size = this.playlist.size();
        if (this.currentIndex > 0) {
            this.prevIndex = this.currentIndex - 1;
        }

        int next = this.currentIndex + 1;
        if (next < size) {
            this.nextIndex = next;
        } else {
            this.nextIndex = -1;
        }

    }
}
