/*
 * Plays one audio URI in a floating overlay window that has a seek bar, alongside a trash target
 * pinned to the bottom of the screen. onCreate inflates and attaches both overlays, wires up the
 * buttons, the drag listener and the noisy-audio receiver, and creates the player. onStartCommand
 * then either plays the requested URI and goes foreground, or opens MainActivity and stops.
 * startPlayback queues message 1 on progressHandler, and refreshProgress updates the time and bar
 * and returns how long to wait before the next update. The seek bar callbacks share seekPosition,
 * userSeeking and lastSeekTime to throttle seeks while the bar is dragged.
 */
package android.video.player.audio.service;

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
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.video.player.activity.MainActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.floating.AudioPreparedPlayer;
import app.floating.FloatTouchListener;
import app.floating.PlayerClickListener;
import app.media.actions.MusicUtils;
import app.equalizer.ui.AudioFocusListener;
import app.equalizer.ui.PlaybackBroadcastReceiver;
import app.equalizer.ui.PlayerMessageHandler;

import uplayer.video.player.R;

public class fltser extends Service implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    public static final int DEFAULT_FLAGS = 0;
    public final PlayerMessageHandler progressHandler = new PlayerMessageHandler(2, this);
    public final AudioFocusListener audioFocusListener = new AudioFocusListener(this, 2);
    public final PlaybackBroadcastReceiver noisyReceiver = new PlaybackBroadcastReceiver(this, 1);
    public AudioPreparedPlayer mediaPlayer;
    public AudioManager audioManager;
    public SharedPreferences prefs;
    public WindowManager windowManager;
    public View popupView;
    public View trashView;
    public NotificationManager manager;
    public SeekBar progressBar;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public ImageView playButton;
    public ImageView coverImage;
    /**
     * Track length in the same milliseconds as the player position. A value of 0 makes
     * refreshProgress show "--:--" and keeps it from dividing by it.
     */
    public int duration;
    /**
     * Pending seek target in milliseconds, or -1 for none. While it is set, refreshProgress shows
     * it in place of the player position.
     */
    public long seekPosition = -1;
    /**
     * elapsedRealtime of the last seek that was sent to the player; seekToPosition compares
     * against it to throttle seeks.
     */
    public long lastSeekTime;
    /**
     * True while a finger is on the seek bar, which keeps refreshProgress from moving the bar
     * under it.
     */
    public boolean userSeeking = false;
    public boolean started;

    /**
     * Requests transient audio focus, starts the player and schedules the first refresh 200 ms
     * later. Queued copies of message 1 are removed first, so only one refresh message is ever
     * pending. An IllegalStateException from start, for example on an unprepared player, is only
     * logged, and then no refresh is scheduled.
     */
    public static void startPlayback(fltser service) {
        if (service.audioManager != null && service.mediaPlayer != null) {
            try {
                service.audioManager.requestAudioFocus(service.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                service.mediaPlayer.start();
                Handler handler = service.progressHandler;
                if (handler != null) {
                    Message obtainMessage = handler.obtainMessage(1);
                    handler.removeMessages(1);
                    handler.sendMessageDelayed(obtainMessage, 200);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    public final Notification buildNotification() {
        Intent intent = new Intent("video.activity_videoplayer.music.activity_videoplayer.ACTION_STOP");
        intent.setComponent(new ComponentName(this, fltser.class));
        // Tapping the notification sends ACTION_STOP back to this service, where it reaches the
        // stop branch of onStartCommand.
        PendingIntent service = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a notification needs a channel. The channel is created only when it
            // does not exist yet.
            if (this.manager.getNotificationChannel("float_audio") == null) {
                // Low importance, with no lights, vibration, sound or badge, keeps the ongoing
                // notification quiet.
                NotificationChannel channel = new NotificationChannel("float_audio", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setSound(null, null);
                channel.setShowBadge(false);
                this.manager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(this, "float_audio");
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setContentTitle(getString(R.string.app_name)).setContentText(
                getString(R.string.touchstop)).setSmallIcon(
                R.drawable.def_img_sml).setContentIntent(service).build();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        this.popupView = LayoutInflater.from(this).inflate(R.layout.layout_music_flot, null);
        this.trashView = LayoutInflater.from(this).inflate(R.layout.layout_flot_trash, null);
        // -2 is WRAP_CONTENT. The overlay window type is used on API 26 and later, the phone type
        // before that. FLAG_NOT_FOCUSABLE leaves key input to the window underneath. The popup
        // starts at the top-left corner, 100 px down.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-2, -2,
                Build.VERSION.SDK_INT > 25 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                        WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 100;
        this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        this.windowManager.addView(this.popupView, layoutParams);
        WindowManager.LayoutParams layoutParams2 = new WindowManager.LayoutParams(-2, -2,
                Build.VERSION.SDK_INT > 25 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                        WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        // The trash target is centred at the bottom and added after the popup.
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        this.windowManager.addView(this.trashView, layoutParams2);
        View findViewById = this.popupView.findViewById(R.id.collapse_view);
        // The collapsible part starts shown unless the preference "popupexpnd" is false.
        findViewById.setVisibility(this.prefs.getBoolean("popupexpnd", true) ? View.VISIBLE : View.GONE);
        this.progressBar = this.popupView.findViewById(R.id.progress);
        // The bar runs from 0 to 1000, so each step is a tenth of a percent of the duration.
        this.progressBar.setMax(1000);
        this.currentTimeView = this.popupView.findViewById(R.id.currenttime);
        this.totalTimeView = this.popupView.findViewById(R.id.totaltime);
        this.playButton = this.popupView.findViewById(R.id.play_btn);
        this.playButton.setOnClickListener(new PlayerClickListener(this, 0));
        this.coverImage = this.popupView.findViewById(R.id.img_cover);
        ((ImageView) this.popupView.findViewById(R.id.close_button)).setOnClickListener(
                new PlayerClickListener(this,
                        1));
        ((ImageView) this.popupView.findViewById(R.id.open_button)).setOnClickListener(
                new PlayerClickListener(this,
                        2));
        // FloatTouchListener gets the same LayoutParams instance the popup was added with,
        // together with the collapsible view.
        this.popupView.findViewById(R.id.root_container).setOnTouchListener(
                new FloatTouchListener(this, layoutParams,
                        findViewById));
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        // Fires when audio output is about to become noisy, for example when headphones are
        // unplugged; onDestroy unregisters it.
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(this.noisyReceiver, intentFilter);
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new AudioPreparedPlayer();
            this.mediaPlayer.owner = this;
            // The player is its own prepared listener and reports errors and completion back to
            // this service.
            this.mediaPlayer.setOnPreparedListener(this.mediaPlayer);
            this.mediaPlayer.setOnErrorListener(this.mediaPlayer.owner);
            this.mediaPlayer.setOnCompletionListener(this.mediaPlayer.owner);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.progressHandler != null) {
            // Cancels any queued refresh before the player is released.
            this.progressHandler.removeMessages(1);
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            // Focus is abandoned only when a player existed.
            this.audioManager.abandonAudioFocus(this.audioFocusListener);
        }
        if (this.windowManager != null) {
            if (this.popupView != null) {
                this.windowManager.removeView(this.popupView);
            }
            if (this.trashView != null) {
                this.windowManager.removeView(this.trashView);
            }
        }
        if (this.noisyReceiver != null) {
            unregisterReceiver(this.noisyReceiver);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // Plays the first entry of the "uri" string list, then goes foreground with the fixed
            // id 9938. Any exception, including a missing extra, is only logged.
            if (action.equals("video.activity_videoplayer.music.activity_videoplayer.ACTION_START")) {
                try {
                    playUri(intent.getStringArrayListExtra("uri").get(0));
                    startForeground(9938, buildNotification());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals("video.activity_videoplayer.music.activity_videoplayer.ACTION_STOP")) {
                Intent intent2 = new Intent(this, MainActivity.class);
                // A new-task flag is required to start an activity from a service context.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                stopService();
            }
        }
        // The system will not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    /**
     * Returns the delay in ms before the next refresh: the smaller of the time per bar pixel and
     * the time left to the next whole second, but at least 20. It returns 500 when there is no
     * player, when the track is paused or being dragged, or on any exception.
     */
    public final long refreshProgress() {
        if (this.mediaPlayer == null) {
            return 500;
        }
        long untilNextSecond;
        long interval;
        try {
            long currentPosition;
            long pendingSeek = this.seekPosition;
            if (pendingSeek >= 0) {
                currentPosition = this.seekPosition;
            } else {
                currentPosition = this.mediaPlayer.getCurrentPosition();
            }
            if (currentPosition >= 0 && this.duration > 0) {
                this.currentTimeView.setText(MusicUtils.formatDuration(this, currentPosition / 1000));
                // Example: position 60000 of 240000 gives 60000 * 1000 / 240000 = 250, a quarter
                // of the bar.
                int progress = (int) ((currentPosition * 1000) / ((long) this.duration));
                if (!this.userSeeking) {
                    this.progressBar.setProgress(progress);
                }
                if (this.mediaPlayer.isPlaying()) {
                    this.currentTimeView.setVisibility(0);
                } else if (this.userSeeking) {
                    this.currentTimeView.setVisibility(View.VISIBLE);
                    return 500;
                } else {
                    // Blink the current time while paused
                    this.currentTimeView.setVisibility(this.currentTimeView.getVisibility() == View.INVISIBLE ? 0 : View.INVISIBLE);
                    // Returning 500 while paused makes the time toggle twice a second.
                    return 500;
                }
            } else {
                this.currentTimeView.setText("--:--");
                if (!this.userSeeking) {
                    this.progressBar.setProgress(1000);
                }
            }
            // Example: position 12300 gives 1000 - 300 = 700 ms until the displayed second
            // changes.
            untilNextSecond = 1000 - (currentPosition % 1000);
            int width = this.progressBar.getWidth();
            if (width == 0) {
                width = 320;
            }
            // Milliseconds of track per pixel of bar. A width of 0 before layout is replaced by
            // 320. Example: 240000 / 600 = 400.
            interval = (long) (this.duration / width);
        } catch (Exception e) {
            return 500;
        }
        // With 400 and 700, 400 is returned. An interval of 900 against 300 returns 300, and a
        // 5000 ms track on 600 px gives 8, which is raised to 20.
        if (interval > untilNextSecond) {
            return untilNextSecond;
        }
        if (interval < 20) {
            return 20;
        }
        return interval;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Example: progress 500 on a 240000 ms track gives 120000, shown as 120 seconds.
            this.seekPosition = (long) ((((long) progress) * ((long) this.duration)) / 1000);
            if (this.seekPosition >= 0 && this.duration > 0) {
                this.currentTimeView.setText(MusicUtils.formatDuration(this, this.seekPosition / 1000));
            }
            // Seeks are throttled while the finger is still moving.
            seekToPosition(false);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Zero lets the first seek of a drag pass the throttle at once.
        this.lastSeekTime = 0;
        this.userSeeking = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // This final seek runs while userSeeking is still true, so seekToPosition skips its own
        // refresh; both fields are reset afterwards.
        seekToPosition(true);
        this.seekPosition = -1;
        this.userSeeking = false;
    }

    public final void seekToPosition(boolean immediate) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // A seek is sent only if at least 800 ms (while dragging) or 200 ms (on release) have
        // passed since the last one; otherwise nothing happens.
        if (elapsedRealtime - this.lastSeekTime > (long) (immediate ? 200 : 800)) {
            this.lastSeekTime = elapsedRealtime;
            try {
                if (this.mediaPlayer == null) {
                    return;
                }
                this.mediaPlayer.seekTo((int) this.seekPosition);
            } catch (Exception e) {
            }
            // Outside a drag, the display is refreshed at once and the pending target is cleared.
            if (!this.userSeeking) {
                refreshProgress();
                this.seekPosition = -1;
            }
        }
    }

    public final void playUri(String uriString) {
        try {
            // Stop applies only to a player that finished preparing. prepared is cleared before
            // the asynchronous prepare starts. Reset returns a player still preparing, or one
            // that failed, to idle as well.
            if (this.mediaPlayer.prepared) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.reset();
            Uri uri = Uri.parse(uriString);
            AudioPreparedPlayer audioPreparedPlayer = this.mediaPlayer;
            audioPreparedPlayer.prepared = false;
            // The owner service serves as the Context for resolving the URI.
            audioPreparedPlayer.setDataSource(audioPreparedPlayer.owner, uri);
            audioPreparedPlayer.prepareAsync();
            if (this.coverImage != null) {
                // Loads album art for the same URI into the cover image. Any exception in this
                // method stops the whole service.
                MusicUtils.queryAlbumArt(this, Uri.parse(uriString), this.coverImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
            stopService();
        }
    }

    public final void stopService() {
        stopSelf();
        // true also removes the foreground notification.
        stopForeground(true);
    }

    /**
     * Shows the pause icon while playing. Otherwise it shows the play icon and cancels the queued
     * refresh message, so the clock stops updating.
     */
    public final void updatePlayButton() {
        if (this.playButton != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.playButton.setImageResource(R.drawable.widget_music_pause);
                return;
            }
            this.playButton.setImageResource(R.drawable.widget_music_play);
            this.progressHandler.removeMessages(1);
        }
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Fills the bar and switches to the play icon, which also cancels the periodic refresh.
        this.progressBar.setProgress(1000);
        updatePlayButton();
    }
}
