/*
 * Runs the full-screen video player. It builds a playlist from one of three sources: the launching
 * intent, a list left in MyApplication, or a running background service. It opens items in an
 * ABVideoView and drives the on-screen controls, touch gestures, menus and dialogs around it.
 * Moving through the list goes through computeNextIndex, playNext and playPrevious, which share
 * playlistIndex, previousIndex, nextIndex, backStack, repeatMode and shuffleEnabled. Timed UI work
 * is sent as numbered uiHandler messages, which methods remove and re-send to keep one delivery
 * pending. Static fields carry mute, night mode, speed and audio filter state into the next
 * instance, and the player can be handed to VideoPlaybackService or a floating-window service.
 */
package android.video.player.video.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.video.player.MyApplication;
import android.video.player.activity.MainActivity;
import android.video.player.video.obj.MediaWrapper;
import android.video.player.video.services.VideoPlaybackService;
import android.video.player.video.services.videoflt;
import android.video.player.video.widget.ABVideoView;
import android.video.player.video.widget.VideoInfoHolder;
import android.video.player.video.widget.bigframe;
import android.video.player.widgets.RepeatingImageButton;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.admob.ads.prbe.Prbeoprn;
import com.android.media.video.player.abMediaFormat;
import com.android.media.video.player.abMediaPlayer;
import com.github.rubensousa.previewseekbar.PreviewSeekBar;
import com.google.gson.Gson;

import app.video.callbacks.DecoderSelectListener;
import callbacks.HorizontalMenuItem;
import app.video.callbacks.OverlayPermissionListener;
import app.video.callbacks.SeekBarListener;
import app.video.callbacks.SkipClickListener;
import app.video.callbacks.TrackSelectListener;
import app.video.callbacks.ActivityMessageHandler;
import app.video.callbacks.VideoActivityTask;
import app.video.callbacks.VideoControlsListener;
import app.video.callbacks.VideoDismissListener;

import cast.CastSessionController;
import cast.ServiceListener;

import app.media.actions.ContextHolder;
import app.media.actions.DeviceQuirks;

import config.DebugConfig;

import app.player.ui.EqualizerCallback;
import app.player.ui.EqualizerConfig;
import app.player.ui.PlaybackSpeedDialog;
import dialog.PlayerControls;
import app.player.ui.SleepTimerDialog;
import app.player.ui.AudioDelayDialog;
import app.player.ui.SubtitleDialog;
import dialog.SubtitleStyleDialog;

import app.dispatch.SwitchingListener;

import filechooser.FileSelectedListener;
import filechooser.SubtitleChooserDialog;

import app.actions.FileUtils2;

import engine.DefaultPlayer;
import player.ErrorListener;
import player.api.PreparedListener;
import player.api.StringLookup;
import player.api.TrackInfo;
import player.api.VideoPlayer;

import app.trimmer.ViewGestureListener;

import app.dialog.listeners.DialogButtonClickListener;

import app.media.files.MediaFiles;
import media.ScreenshotTask;

import app.player.model.EqualizerBand;
import app.player.model.Playlist;
import app.player.model.SubtitleStyle;
import app.player.model.TrackEntry;

import app.playlist.PlaylistManager;

import app.thumbnail.FramePreviewLoader;

import app.library.VideoQueueFragment;

import app.equalizer.ui.PlaybackBroadcastReceiver;

import render.RatioSelector;

import app.videoservice.ServiceBinder;

import app.subtitle.AudioDelaySettings;

import app.media.task.MediaTask;

import permissions.PermissionChecker;
import pub.devrel.easypermissions.AfterPermissionGranted;

import app.task.TouchHandler;

import app.util.MediaUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.ExecutorService;

import uplayer.video.player.R;

/**
 * Serves as its own click listener, prepare and error listener, service connection,
 * playback-control target, subtitle-file receiver, cast listener and equalizer callback. The
 * helper objects it creates with this therefore call straight back into its public methods and
 * fields.
 */
public class VideoActivity extends MediasessionActivity implements View.OnClickListener, PreparedListener, ErrorListener, ServiceConnection,
        PlayerControls, FileSelectedListener, ServiceListener, EqualizerCallback {
    /**
     * Volume-boost ffmpeg filter built by the volume gesture once the level passes the system
     * maximum. It is null while the level is in range, and applyAudioEffects appends it to the end
     * of the equalizer chain.
     */
    public static String audioFilter;
    /**
     * Last equalizer chain built by applyAudioEffects, kept so the volume gesture can append it to
     * its boost filter. It is null while the equalizer is off.
     */
    public static String combinedAudioFilter;
    /**
     * Static, so the dim overlay and the mute state carry into the next player instance; onCreate
     * reapplies both through setNightMode and applyMuteState.
     */
    public static boolean nightMode;
    public static boolean muted;
    /**
     * Set while playback is being handed to the background service. onServiceConnected clears it
     * and closes this screen once the player has been attached.
     */
    public static boolean backgroundPlayActive;
    /**
     * Stream volume to restore on unmute. The value -1 means nothing was saved yet, and
     * applyMuteState then leaves the volume alone.
     */
    public static int savedVolume = -1;
    /**
     * Speed last requested through setPlaybackSpeed. Any value other than 1.0 tints the speed item
     * of the horizontal menu.
     */
    public static float playbackSpeed = 1.0F;
    public ImageView lockButton;
    public ImageView unlockButton;
    public ImageView sizeButton;
    public ImageView previewImage;
    public ImageView infoImage;
    public ImageView forwardIcon;
    public ImageView rewindIcon;
    public TableLayout devView;
    public ImageView infoPlayIcon;
    /**
     * Paths of the queue in play order. playlistIndex points into it and currentPath holds the
     * entry being played.
     */
    public ArrayList playlist;
    public View progressOverlay;
    /**
     * Path or URL being played. It stays null when a SEND intent supplied streamUri instead, and
     * when the screen takes over from the background service before the binding connects.
     */
    public String currentPath;
    public View nightView;
    public Uri streamUri;
    public View previewFrame;
    public ABVideoView videoView;
    public View topShadow;
    public View bottomShadow;
    public SharedPreferences defaultPrefs;
    public Toolbar toolbar;
    public SharedPreferences localPrefs;
    /**
     * Stream volume captured at touch-down. setTemporaryMute restores it after a seek swipe, and
     * applyMuteState overwrites it on unmute.
     */
    public float volumeBeforeGesture;
    public View adContainer;
    public int maxVolume;
    public View rootView;
    public AudioManager audioManager;
    public LinearLayout adLayout;
    /**
     * Created lazily by loadSubtitle with subtitleText as its target. Its scheduler is shut down
     * when subtitles stop, when an item completes, and in releasePlayerOnExit.
     */
    public AudioDelaySettings subtitleLoader;
    /**
     * Time of the last accepted seekBy call, in elapsedRealtime milliseconds. Calls within 200 ms
     * of it are dropped.
     */
    public long lastTapTime;
    /**
     * Index into playlist. previousIndex and nextIndex hold the neighbours worked out by
     * computeNextIndex; -1 in either means there is no item in that direction.
     */
    public int playlistIndex;
    public boolean stateFlag;
    public int previousIndex;
    public boolean controlsVisible;
    public int nextIndex;
    /**
     * Shuffle history of playlist indices already played, newest on top. playPrevious pops it, and
     * computeNextIndex never picks one of its entries as the next item.
     */
    public Stack backStack;
    public View overlayInfo;
    public View overlayInfo2;
    /**
     * Binding returned by MediaFiles.bindPlaybackService. onDestroy and the background-play menu
     * item pass it back to unbind.
     */
    public ContextHolder serviceToken;
    /**
     * View that had focus when the controls were hidden. showControls gives focus back to it once
     * and then clears it.
     */
    public View focusedView;
    public FramePreviewLoader pendingTask;
    public ProgressBar loadingProgress;
    public long stateTime;
    public TextView overlayText;
    /**
     * Fraction of the shorter screen side a vertical drag must cover before it counts: 0.05 for
     * the first step of a touch, 0.01 for later steps.
     */
    public double gestureThreshold;
    public TextView overlaySubText;
    /**
     * Shorter display side in pixels, measured on the first touch and used as the scale for the
     * volume and brightness drags.
     */
    public int screenSize;
    public TextView percentText;
    public TextView timeText;
    public TextView lengthText;
    public TextView previewSeekText;
    public TextView titleText;
    public TextView forwardTapText;
    public TextView backwardTapText;
    public TextView subtitleText;
    public boolean wasPlayingBeforeDialog;
    public TextView repeatATextView;
    public int overlaySizeMode;
    public TextView repeatBTextView;
    /**
     * Value of the screen_orientation preference, 99 by default. The value 100 makes lockScreen
     * and unlockScreen leave the requested orientation untouched.
     */
    public int orientationSetting;
    public PreviewSeekBar seekBar;
    /**
     * Orientation requested before lockScreen, restored by unlockScreen.
     */
    public int savedOrientation;
    public CastSessionController castHelper;
    public RepeatingImageButton nextButton;
    public RepeatingImageButton previousButton;
    public RepeatingImageButton rewindButton;
    public RepeatingImageButton fastForwardButton;
    public Button repeatAButton;
    public View repeatABView;
    public Button repeatBButton;
    public ViewGestureListener gestureListener;
    public LinearLayout menuHolder;
    public ImageView playButton;
    public GestureDetector gestureDetector;
    public HorizontalScrollView menuScroll;
    public ImageView repeatCloseButton;
    public Boolean expandedMenu = Boolean.FALSE;
    /**
     * A and B points of A-B repeat, in milliseconds. handleAbRepeat acts only when B is above 1000
     * ms and more than 400 ms after A.
     */
    public long repeatStart = 0L;
    public long repeatEnd = 0L;
    public boolean abRepeatEnabled = false;
    /**
     * Registered in onCreate for the sleep-timer action and AUDIO_BECOMING_NOISY, and unregistered
     * in onDestroy.
     */
    public final PlaybackBroadcastReceiver headsetReceiver = new PlaybackBroadcastReceiver(this, 2);
    /**
     * Set at touch-down when the touch starts in the top strip (topGestureActive) or at the bottom
     * or side edges (edgeGestureActive). Either flag blocks volume and brightness drags; the edge
     * flag also blocks seek swipes.
     */
    public boolean topGestureActive = false;
    public boolean edgeGestureActive = false;
    /**
     * Flipped by showAd(true) on about half of its calls.
     */
    public boolean adPending = true;
    /**
     * Running totals shown beside the double-tap seek icons; each ten-second step adds 10000 ms.
     */
    public int seekForwardTotal = 0;
    public int seekBackTotal = 0;
    /**
     * Target of the last seekBy step. While it is non-zero, the next step adds to it instead of to
     * the player position.
     */
    public long seekTarget = 0L;
    /**
     * Milliseconds before the controls auto-hide. 0 lets showControls choose (4000 while playing,
     * -1 while paused), and -1 keeps the controls up.
     */
    public int hideDelay = 0;
    /**
     * Level driven by the volume gesture, from 0 up to twice maxVolume. Levels above maxVolume are
     * reached through the boost filter.
     */
    public int currentVolume = 0;
    /**
     * Gesture in progress: 0 none, 1 volume, 2 brightness, 3 seeking. Each branch accepts only 0
     * or its own value, so a touch keeps one mode until the finger lifts.
     */
    public int gestureMode = 0;
    public boolean volumeMutedByGesture = false;
    /**
     * True until the first brightness drag copies the system brightness into the window, so that
     * copy happens once per activity.
     */
    public boolean brightnessFlag = true;
    public boolean isPlaying = true;
    public boolean locked = false;
    /**
     * Attached to the previous and next buttons as their repeat listeners, which fire every 260 ms
     * while a button is held.
     */
    public final SwitchingListener repeatPrevListener = new SwitchingListener(15, this);
    public final VideoControlsListener repeatNextListener = new VideoControlsListener(this);
    public boolean shuffleEnabled = false;
    public boolean isExiting = false;
    public Random randomGenerator = null;
    /**
     * 0 off, 1 repeat the current item, 2 repeat the whole list, as read by computeNextIndex and
     * playNextOrFinish.
     */
    public int repeatMode = 0;
    /**
     * -1 means no touch is tracked, and onTouchEvent then treats the move deltas as zero.
     */
    public float touchStartY = -1.0F;
    public float touchStartX = -1.0F;
    /**
     * Player position at touch-down. A seek swipe measures its jump from here, not from the moving
     * player position.
     */
    public long seekStartPosition = 0L;
    public boolean multiTouch = false;
    /**
     * Target and previous position of the last seekToPosition call, both -1 when no seek is
     * pending. While set, getPlaybackPosition reports the target instead of the stale player
     * position.
     */
    public long abStartMs = -1L;
    public long abEndMs = -1L;
    /**
     * Last target passed to seekTo. A repeat request for the same target is not sent again.
     */
    public float lastSeekValue = -1.0F;
    public boolean mediaPrepared = false;
    /**
     * Main-thread handler whose messages ActivityMessageHandler processes. Methods here schedule
     * and cancel its numbered messages.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper(), new ActivityMessageHandler(this, 1));
    public final SeekBarListener seekBarListener = new SeekBarListener(this);
    /**
     * True between onPause and onResume. showAd does nothing while it is set.
     */
    public boolean paused = false;
    /**
     * Whether MainActivity was active when this screen was created. handleExit reopens it if it
     * has gone by the time the user leaves.
     */
    public boolean launchedFromMain = false;
    /**
     * Duration found by probing the file when the player reports none. It is 0 until probed and
     * reset by loadMedia.
     */
    public long probedDuration = 0L;

    /**
     * Reads the display rotation (0 to 3, the Surface rotation constants) by calling getRotation
     * through reflection on the default display. Any failure reports 0, which callers treat as the
     * natural orientation.
     */
    public static int getDisplayRotation() {
        Display defaultDisplay = ((WindowManager) MyApplication.instance.getSystemService("window")).getDefaultDisplay();
        try {
            return (Integer) defaultDisplay.getClass().getDeclaredMethod("getRotation").invoke(defaultDisplay);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Loads the current media once storage permission is held, or asks for it. The annotation runs
     * this method again when request 123 is granted.
     */
    @AfterPermissionGranted(123)
    private void SDpermissionReq() {
        if (PermissionChecker.hasStoragePermission(this)) {
            loadCurrentMedia();
        } else {
            requestStoragePermission(true);
        }
    }

    /**
     * Brings the UI in line with the player. The media session gets state 3 (playing) or 2
     * (paused) with position -1 and speed 0, the screen stays on only while playing, and the pause
     * or play icon is set. Finishing activities and a missing view are skipped.
     */
    public static void updatePlayState(VideoActivity activity) {
        if (!activity.isFinishing()) {
            ABVideoView view = activity.videoView;
            if (view != null) {
                boolean playing = activity.isPlaying = view.isPlaying();
                if (activity.isSessionActive) {
                    activity.stateBuilder.setState(playing ? 3 : 2, -1L, 0.0F);
                    MediasessionActivity.mediaSession.setPlaybackState(activity.stateBuilder.build());
                }
                try {
                    if (activity.isPlaying = activity.videoView.isPlaying()) {
                        activity.rootView.setKeepScreenOn(true);
                        activity.playButton.setImageResource(R.drawable.icon_pause);
                    } else {
                        activity.rootView.setKeepScreenOn(false);
                        activity.playButton.setImageResource(R.drawable.icon_play);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static teardown used when leaving. Without background play, the player is stopped and
     * released, detached from the debug monitor, both view states are reset to 0, and native
     * profiling ends. With background play the player is left running for the service. The
     * subtitle scheduler is shut down in both cases.
     */
    public static void releasePlayerOnExit(VideoActivity activity) {
        try {
            ABVideoView view = activity.videoView;
            if (view != null) {
                if (!MyApplication.instance.backgroundPlayEnabled) {
                    VideoPlayer player = view.mediaPlayer;
                    if (player != null) {
                        player.stop();
                        view.mediaPlayer.release();
                        view.mediaPlayer = null;
                        VideoInfoHolder monitor = view.progressMonitor;
                        // The monitor exists only when DebugConfig is enabled. Clearing it drops
                        // its reference to the released player and its pending message 1.
                        if (monitor != null) {
                            monitor.player = null;
                            monitor.handler.removeMessages(1);
                        }
                        view.currentState = 0;
                        view.targetState = 0;
                        view.setAudioFocus(false);
                    }
                    activity.videoView.releasePlayer(true);
                    abMediaPlayer.native_profileEnd();
                }
                AudioDelaySettings loader = activity.subtitleLoader;
                if (loader != null) {
                    ExecutorService executor = loader.scheduler;
                    if (executor != null) {
                        executor.shutdownNow();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the orientation preference to a requested screen orientation; other values lock the current one.
     */
    public final int orientationForMode(int mode) {
        // 99, 101 and 102 map to SCREEN_ORIENTATION_FULL_SENSOR, SENSOR_LANDSCAPE and
        // SENSOR_PORTRAIT; any other mode locks the screen as it is now.
        if (mode == 99) {
            return 10;
        }
        if (mode == 101) {
            return 6;
        }
        if (mode == 102) {
            return 7;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int rotation = getDisplayRotation();
        boolean landscape = width > height;
        // At rotation 1 or 3 the current width-to-height relation is the reverse of the natural
        // one. After this flip, landscape means the device's natural orientation is landscape.
        if (rotation == 1 || rotation == 3) {
            landscape = !landscape;
        }
        // Each rotation maps to the fixed orientation that matches the screen as shown. A phone
        // (natural portrait) at rotation 1 has width > height; the flip makes landscape false, and
        // the portrait branch returns 0, SCREEN_ORIENTATION_LANDSCAPE. At rotation 3 it returns 8,
        // reverse landscape.
        if (landscape) {
            if (rotation == 1) {
                return 1;
            }
            if (rotation == 2) {
                return 8;
            }
            if (rotation == 3) {
                return 9;
            }
            return 0;
        }
        if (rotation == 0) {
            return 1;
        }
        if (rotation == 2) {
            return 9;
        }
        if (rotation == 3) {
            return 8;
        }
        return 0;
    }

    /**
     * Current position in ms, or 0 without a view or player. While a seek issued by seekToPosition
     * is pending, it returns the seek target, so the seek bar and gestures do not snap back to the
     * old position.
     */
    public final long getPlaybackPosition() {
        ABVideoView view = videoView;
        if (view == null) {
            return 0L;
        }
        VideoPlayer player = view.mediaPlayer;
        if (player == null) {
            return 0L;
        }
        long currentPosition = player.getCurrentPosition();
        long start = abStartMs;
        if (start != -1L) {
            long end = abEndMs;
            if (end != -1L) {
                // In both branches the marks are cleared once the player reports a position beyond
                // abStartMs. Seeking from 10000 to 30000 stores 30000 and 10000: a report of 10000
                // returns 30000, and a report of 30200 clears both marks and returns 30200.
                if (end > start) {
                    if (currentPosition > end || currentPosition > start) {
                        abStartMs = -1L;
                        abEndMs = -1L;
                    }
                } else if (currentPosition > start) {
                    abStartMs = -1L;
                    abEndMs = -1L;
                }
            }
        }
        long pending = abStartMs;
        return pending != -1L ? pending : currentPosition;
    }

    /**
     * Player duration, with a fallback for local files that report less than 1 ms: the file is
     * probed and the result kept in probedDuration. http and https URLs are never probed and keep
     * the player's value. Callers check for a player before calling.
     */
    public final long getMediaDuration() {
        long duration = videoView.mediaPlayer.getDuration();
        try {
            String path = currentPath;
            if (path == null) {
                return duration;
            }
            boolean isStream = path.startsWith("http://") || currentPath.startsWith("https://");
            if (duration < 1L && !isStream) {
                long cached = probedDuration;
                // A cached value counts only when above 1 ms; otherwise the probe runs again.
                if (cached > 1L) {
                    return cached;
                }
                duration = (long) new Prbeoprn().probeVideoDuration(currentPath).mDurationMilliSec;
                probedDuration = duration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Back and up handling. With background play on, it binds the playback service and returns
     * true; onServiceConnected then attaches the player and finishes because backgroundPlayActive
     * is set. Otherwise it pauses and finishes, and returns false. Before finishing, it reopens
     * MainActivity if that screen was active at launch and has since gone. The first step requests
     * mode 99, releasing any orientation lock.
     */
    public final boolean handleExit() {
        try {
            isExiting = true;
            setRequestedOrientation(orientationForMode(99));
            if (MyApplication.instance.backgroundPlayEnabled) {
                backgroundPlayActive = true;
                serviceToken = MediaFiles.bindPlaybackService(this, this);
                return true;
            }
            pausePlayback(false);
            if (launchedFromMain && !MainActivity.isActive) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs when an item ends or is removed. With the autoplay preference off (default on) the
     * screen finishes. At the last item: repeat-one plays the same index again, because
     * computeNextIndex returns it. Repeat-all resets the indices and history, so playNext starts
     * from index 0, or a random item in shuffle. Repeat off finishes the screen. At any other
     * position the next item plays.
     */
    public final void playNextOrFinish() {
        try {
            String autoNextKey = getString(R.string.key_autoplaynxt);
            if (defaultPrefs.getBoolean(autoNextKey, true)) {
                if (playlistIndex == playlist.size() - 1 && repeatMode != 1) {
                    if (repeatMode == 2) {
                        playlistIndex = -1;
                        previousIndex = -1;
                        nextIndex = -1;
                        backStack = new Stack<>();
                        playNext();
                    } else {
                        finish();
                    }
                } else {
                    playNext();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the overlay controls if they are shown. force, or the locked state, skips the fade-out
     * animations. Pending messages 1 and 2 from showControls are cancelled, the focused view is
     * saved for showControls, and views become INVISIBLE (4), so they keep their layout space. The
     * system bars are hidden as well.
     */
    public final void hideControls(boolean force) {
        if (controlsVisible) {
            Handler handler = uiHandler;
            handler.removeMessages(1);
            handler.removeMessages(2);
            focusedView = getCurrentFocus();
            if (!force && !locked) {
                progressOverlay.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                playButton.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                bottomShadow.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                topShadow.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                menuScroll.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                if (nextButton != null) {
                    nextButton.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                }
                if (previousButton != null) {
                    previousButton.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                }
                if (sizeButton != null) {
                    sizeButton.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                }
                if (lockButton != null) {
                    lockButton.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                }
            }
            if (progressOverlay != null) {
                progressOverlay.setVisibility(4);
            }
            if (bottomShadow != null) {
                bottomShadow.setVisibility(4);
            }
            if (topShadow != null) {
                topShadow.setVisibility(4);
            }
            if (playButton != null) {
                playButton.setVisibility(4);
            }
            if (unlockButton != null) {
                unlockButton.setVisibility(4);
            }
            menuScroll.setVisibility(4);
            if (sizeButton != null) {
                MediaUtils.setViewVisibility(sizeButton, 4);
            }
            if (lockButton != null) {
                MediaUtils.setViewVisibility(lockButton, 4);
            }
            if (nextButton != null) {
                MediaUtils.setViewVisibility(nextButton, 4);
            }
            if (previousButton != null) {
                MediaUtils.setViewVisibility(previousButton, 4);
            }
            controlsVisible = false;
            setSystemUiHidden(true);
        }
    }

    public final void loadSubtitle(String path) {
        try {
            if (path != null && path.startsWith("file://")) {
                path = path.substring(7);
            }
            ABVideoView view = videoView;
            if (view != null && view.mediaPlayer != null) {
                if (subtitleLoader == null) {
                    subtitleLoader = new AudioDelaySettings(subtitleText);
                }
                AudioDelaySettings loader = subtitleLoader;
                loader.player = videoView.mediaPlayer;
                ExecutorService executor = loader.scheduler;
                if (executor != null) {
                    executor.shutdownNow();
                }
                new MediaTask(subtitleLoader).execute(new String[]{path});
                setSubtitleStopped(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks the controls. Unless the orientation setting is 100, the requested orientation is
     * saved for unlockScreen and replaced by 14, SCREEN_ORIENTATION_LOCKED. The time, seek bar,
     * size and skip controls are disabled and hidden at once, and only then is locked set.
     */
    public final void lockScreen() {
        if (orientationSetting != 100) {
            savedOrientation = getRequestedOrientation();
            setRequestedOrientation(14);
        }
        showOverlayMessage(R.string.locked);
        timeText.setEnabled(false);
        seekBar.setEnabled(false);
        lengthText.setEnabled(false);
        sizeButton.setEnabled(false);
        if (nextButton != null) {
            nextButton.setEnabled(false);
        }
        if (previousButton != null) {
            previousButton.setEnabled(false);
        }
        hideControls(true);
        locked = true;
    }

    /**
     * Applies or clears the dim night overlay and, when asked, flashes a message. The menu is
     * rebuilt so the bulb item's tint follows nightMode; callers change the static flag themselves
     * before calling.
     */
    public final void setNightMode(boolean enabled, boolean showText) {
        if (enabled) {
            nightView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_black));
            if (showText) {
                showOverlayMessage(R.string.night_mode_on);
            }
        } else {
            nightView.setBackgroundResource(0);
            if (showText) {
                showOverlayMessage(R.string.night_mode_off);
            }
        }
        showHorizontalMenu(Boolean.FALSE);
    }

    /**
     * Builds the ffmpeg audio filter chain from the equalizer bands and effect levels and applies it.
     */
    @Override
    public final void applyAudioEffects(ArrayList bands, boolean enableEqualizer, int bass, int treble,
            int crystalizer) {
        // Nothing runs before the video view exists. With a view,
        // MyApplication.audioEffectsApplied is set on every call.
        if (videoView != null) {
            MyApplication.audioEffectsApplied = true;
            String volumeFilter = audioFilter;
            StringBuilder eq = new StringBuilder();
            boolean hasEffects;
            if (enableEqualizer) {
                for (int i = 0; i < EqualizerConfig.BAND_COUNT; i++) {
                    EqualizerBand eqBand = (EqualizerBand) bands.get(i);
                    int bandId = eqBand.band;
                    int level = eqBand.level;
                    float gain;
                    // Band levels run 0 to 100, with 50 flat, and map linearly to -8..+8 dB,
                    // truncated toward zero. Level 75 gives 4 dB; level 10 gives -6.4, written as
                    // -6.
                    if (level >= 50) {
                        gain = (float) (level - 50) / 50.0F * 8.0F;
                    } else {
                        gain = (float) (50 - level) / 50.0F * -8.0F;
                    }
                    int gainVal = (int) gain;
                    // Bands are joined with commas, the last without one. Each band's frequency is
                    // looked up by its band field, so the list must hold at least BAND_COUNT
                    // entries.
                    if (i < EqualizerConfig.BAND_COUNT - 1) {
                        eq.append("equalizer=f=" + EqualizerConfig.FREQUENCIES[bandId] + ":t=o:w=1:g=" + gainVal + ",");
                    } else {
                        eq.append("equalizer=f=" + EqualizerConfig.FREQUENCIES[bandId] + ":t=o:w=1:g=" + gainVal);
                    }
                }
                // Bass, treble and crystalizer are added only with the equalizer enabled and when
                // above 0. Bass and treble scale 0..100 to 0..15 dB, so 40 gives 6. Crystalizer
                // intensity is 2 plus 0..8, so 50 gives 6.
                if (bass > 0) {
                    eq.append(",");
                    eq.append("bass=g=" + (int) ((float) bass / 100.0F * 15.0F) + ":f=110:w=0.6");
                }
                if (treble > 0) {
                    eq.append(",");
                    eq.append("treble=g=" + (int) ((float) treble / 100.0F * 15.0F));
                }
                if (crystalizer > 0) {
                    eq.append(",");
                    eq.append("crystalizer=i=" + ((int) ((float) crystalizer / 100.0F * 8.0F) + 2));
                }
                hasEffects = true;
            } else {
                hasEffects = false;
            }
            // The boost filter goes last, after a comma only when equalizer filters come before
            // it. With the equalizer off and no boost, the player gets an empty filter string.
            if (volumeFilter != null) {
                if (hasEffects) {
                    eq.append(",");
                }
                eq.append(volumeFilter);
            }
            // With the equalizer off the chain holds only the boost filter. It is therefore
            // cleared after applying, so the volume gesture does not append the boost to itself.
            String filter = combinedAudioFilter = eq.toString();
            abMediaPlayer player = MediaUtils.toAbMediaPlayer(videoView.mediaPlayer);
            if (player != null) {
                player.setAudioFilter(filter);
            }
            if (!enableEqualizer) {
                combinedAudioFilter = null;
            }
        }
    }

    /**
     * Opens whatever this screen was launched with. No path with background play on means the
     * service holds the video, so it binds and onServiceConnected takes over. A path goes through
     * loadMedia. Otherwise streamUri is opened directly, from the start and with no headers. With
     * neither, the screen finishes.
     */
    public final void loadCurrentMedia() {
        String path = currentPath;
        if (path == null && MyApplication.instance.backgroundPlayEnabled) {
            serviceToken = MediaFiles.bindPlaybackService(this, this);
            return;
        }
        if (path != null) {
            loadMedia(path);
        } else {
            Uri uri = streamUri;
            if (uri == null) {
                finish();
                return;
            }
            ABVideoView view = videoView;
            view.videoUri = uri;
            view.headers = null;
            view.pendingSeek = 0;
            view.openVideo();
            view.requestLayout();
            view.invalidate();
        }
    }

    /**
     * Reads the playlist from the launching intent.
     */
    public final ArrayList readIntentPlaylist() {
        Intent intent = getIntent();
        // No intent finishes the screen. An intent with no action returns null, which callers
        // treat as no playlist.
        if (intent == null) {
            finish();
            return null;
        }
        if (intent.getAction() == null) {
            return null;
        }
        ArrayList list = new ArrayList<>();
        String action = intent.getAction();
        int startIndex = 0;
        switch (action) {
            // SEND only stores the stream URI and leaves the list empty. Callers then keep
            // currentPath null, and loadCurrentMedia opens streamUri.
            case "android.intent.action.SEND":
                streamUri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
                break;
            case "android.intent.action.VIEW":
                {
                    // VIEW with a resolvable path plays the whole folder when it holds more than
                    // one video, starting at the opened file when indexOf finds it and at 0
                    // otherwise. A single-video folder, or a path with no parent folder, gives a
                    // one-item list. A URI that does not resolve to a path is played by its data
                    // string.
                    Uri data = intent.getData();
                    if (data != null) {
                        String path = MediaFiles.getPathFromUri(this, data);
                        if (path != null) {
                            File parentFile = new File(path).getParentFile();
                            if (parentFile != null && parentFile.isDirectory()) {
                                // play the other videos of the same folder too
                                ArrayList folderVideos = MediaFiles.getVideosInFolders(this,
                                        new String[]{parentFile.getAbsolutePath()});
                                if (folderVideos.size() > 1) {
                                    list.addAll(folderVideos);
                                    int indexOf = folderVideos.indexOf(path);
                                    if (indexOf != -1) {
                                        startIndex = indexOf;
                                    }
                                } else {
                                    list.add(path);
                                }
                            } else {
                                list.add(path);
                            }
                        } else {
                            String dataString = intent.getDataString();
                            if (dataString != null) {
                                list.add(dataString);
                            }
                        }
                    }
                    break;
                }
            case "android.intent.action.SEND_MULTIPLE":
                {
                    // Each shared stream is resolved to a path, in the order given.
                    ArrayList<Parcelable> streams = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                    for (Parcelable parcelable : streams) {
                        list.add(MediaFiles.getPathFromUri(this, (Uri) parcelable));
                    }
                    break;
                }
            default:
                break;
        }
        // The start index is written even for SEND and SEND_MULTIPLE, where it is 0.
        playlistIndex = startIndex;
        return list;
    }

    /**
     * Tears down the current item before another is loaded. It clears the pending seek marks,
     * cancels pending frame-preview work through a MediaTask, releases the view's player, builds a
     * new render view and then asks for garbage collection.
     */
    public final void releasePlayer() {
        abStartMs = -1L;
        abEndMs = -1L;
        FramePreviewLoader task = pendingTask;
        if (task != null) {
            new MediaTask(26, task).execute((Object[]) null);
            pendingTask = null;
        }
        ABVideoView view = videoView;
        if (view != null) {
            view.releasePlayer(true);
            videoView.createRenderView();
        }
        System.gc();
    }

    /**
     * Seeks the player and records the target and previous position for getPlaybackPosition. The
     * marks are set even when no seek is sent; the seek itself goes out only for a positive
     * duration and a target different from the last one sent.
     */
    public final void seekToPosition(long position, long duration) {
        VideoPlayer player = videoView.mediaPlayer;
        if (player == null) {
            return;
        }
        abStartMs = position;
        abEndMs = player.getCurrentPosition();
        if (duration > 0L) {
            float target = position;
            if (lastSeekValue != target) {
                videoView.mediaPlayer.seekTo(position);
                lastSeekValue = target;
            }
        }
    }

    /**
     * Relative seek by delta ms, accepting at most one call per 200 ms. Steps chain from
     * seekTarget once it is non-zero: at 60000 ms, two +10000 taps 300 ms apart seek to 70000 and
     * then 80000, even if the player has not reached 70000 yet.
     */
    public final void seekBy(long delta) {
        if (videoView.mediaPlayer == null) {
            return;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (elapsedRealtime - lastTapTime > 200) {
            lastTapTime = elapsedRealtime;
            long target = seekTarget;
            if (target == 0L) {
                seekTarget = videoView.mediaPlayer.getCurrentPosition() + delta;
            } else {
                seekTarget = target + delta;
            }
            seekToPosition(seekTarget, getMediaDuration());
        }
    }

    /**
     * Switches to track trackIndex of trackType. The call is skipped when that index is already
     * selected or the view is not in a playback state; a player that is not an abMediaPlayer
     * reports -1 as the selection. Only abMediaPlayer can select tracks, and errors are logged.
     */
    public final void selectTrack(int trackIndex, int trackType) {
        ABVideoView view = videoView;
        if (view != null) {
            abMediaPlayer player = MediaUtils.toAbMediaPlayer(view.mediaPlayer);
            if ((player == null ? -1 : player.getSelectedTrack(trackType)) != trackIndex) {
                ABVideoView view1 = videoView;
                if (view1.isInPlaybackState()) {
                    VideoPlayer mediaPlayer = view1.mediaPlayer;
                    try {
                        abMediaPlayer player1 = MediaUtils.toAbMediaPlayer(mediaPlayer);
                        if (player1 != null) {
                            player1.selectTrack(trackIndex);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Opens path in the view. It resets the probed duration and the prepared flag and clears
     * leftover subtitle text. The path and parsed URI are stored with no headers and pendingSeek
     * 0, and the title comes from the file name.
     */
    public final void loadMedia(String path) {
        ABVideoView view = videoView;
        if (view != null) {
            probedDuration = 0L;
            mediaPrepared = false;
            TextView subtitleView = view.statusText;
            if (subtitleView != null) {
                subtitleView.setText("");
            }
            view.decoderPrefix = path;
            view.videoUri = Uri.parse(path);
            view.headers = null;
            view.pendingSeek = 0;
            view.openVideo();
            view.requestLayout();
            view.invalidate();
            try {
                String name = FileUtils2.getFileName(path);
                // Names ending in "@__@" are titled with getTextOrEmpty minus its first four
                // characters.
                if (name.endsWith("@__@")) {
                    titleText.setText(app.media.actions.MediaUtils.getTextOrEmpty(name).substring(4));
                } else {
                    titleText.setText(name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies a positive speed to either player type. abMediaPlayer has its own setSpeed; the
     * platform MediaPlayer inside DefaultPlayer gets new PlaybackParams. The static speed is
     * recorded even without a player, and speeds of 0 or below are ignored entirely.
     */
    public final void setPlaybackSpeed(float speed) {
        ABVideoView view = videoView;
        if (view != null && speed > 0.0F) {
            VideoPlayer player = view.mediaPlayer;
            if (player != null) {
                if (player instanceof abMediaPlayer) {
                    ((abMediaPlayer) player).setSpeed(speed);
                } else if (player instanceof DefaultPlayer) {
                    MediaPlayer mediaPlayer = ((DefaultPlayer) player).i;
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            playbackSpeed = speed;
        }
    }

    /**
     * Rebuilds the horizontal menu row. Each item's view id is its menu id, which onClick switches
     * on (1 rotation through 10 A-B repeat, 7 the arrow). Collapsed, only the first three entries
     * (rotation, mute, speed) and the trailing arrow are inflated, without titles. Active toggles
     * are tinted green (0xFF00FF00) and the rest white; the arrow is always green. With scroll
     * set, a task is posted on the scroll view 200 ms later.
     */
    public final void showHorizontalMenu(Boolean scroll) {
        ArrayList list = new ArrayList<>();
        list.add(new HorizontalMenuItem(1, getString(R.string.rotation), R.drawable.icon_rotation));
        list.add(new HorizontalMenuItem(2, getString(R.string.mute),
                muted ? R.drawable.icon_mute : R.drawable.icon_mute_off));
        list.add(new HorizontalMenuItem(3, getString(R.string.speed), R.drawable.icon_speed));
        list.add(new HorizontalMenuItem(4, getString(R.string.timer), R.drawable.icon_timer));
        list.add(new HorizontalMenuItem(8, getString(R.string.popupvideo), R.drawable.icon_popup));
        list.add(new HorizontalMenuItem(5, getString(R.string.screenshot), R.drawable.icon_screenshot));
        list.add(new HorizontalMenuItem(6, getString(R.string.equalizer), R.drawable.icon_equalizer));
        list.add(new HorizontalMenuItem(9, getString(R.string.night_mode_on), R.drawable.icon_lightbulb));
        list.add(new HorizontalMenuItem(10, getString(R.string.abrepeat), R.drawable.icon_ab));
        list.add(new HorizontalMenuItem(7, "",
                expandedMenu.booleanValue() ? R.drawable.icon_arrow_left : R.drawable.icon_arrow_right));
        menuHolder.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // collapsed menu shows only the first three items and the expand arrow
            if (expandedMenu || i <= 2 || i >= list.size() - 1) {
                HorizontalMenuItem item = (HorizontalMenuItem) list.get(i);
                View view = getLayoutInflater().inflate(R.layout.layoyt_videoplayer_hori_menu_item, menuHolder, false);
                view.setId(item.id);
                view.setOnClickListener(this);
                if (expandedMenu) {
                    ((TextView) view.findViewById(R.id.txt_title)).setText(item.title);
                }
                ImageView icon = (ImageView) view.findViewById(R.id.img_icon);
                icon.setImageResource(item.iconRes);
                int id = item.id;
                if (muted && id == 2 || nightMode && id == 9 || MyApplication.sleepTimer != null && id == 4
                        || abRepeatEnabled && id == 10 || id == 3 && playbackSpeed != 1.0F) {
                    icon.setColorFilter(-16711936);
                } else {
                    icon.setColorFilter(-1);
                }
                if (id == 7) {
                    icon.setColorFilter(-16711936);
                }
                menuHolder.addView(view);
            }
        }
        if (scroll) {
            menuScroll.postDelayed(new VideoActivityTask(this, 0), 200L);
        }
    }

    /**
     * Does nothing while finishing or paused. Showing flips adPending on a random half of calls.
     * Hiding clears the ad layout and sets its container GONE (8).
     */
    public final void showAd(boolean show) {
        if (!isFinishing() && !paused) {
            if (show) {
                if (new Random().nextInt(2) == 1) {
                    adPending ^= true;
                }
            } else {
                adLayout.removeAllViews();
                adContainer.setVisibility(8);
            }
        }
    }

    /**
     * Shows one dialog per type code: 1 sleep timer, 6 playback speed, 443 equalizer, 455 subtitle
     * delay, 3340 subtitle style, 3399 subtitle file chooser; other codes return. The chooser
     * starts in the folder saved under subpath, else the video's folder, else external storage.
     * Exceptions are logged.
     */
    public final void showDialogFragment(int type) {
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            String tag;
            DialogFragment fragment;
            if (type == 1) {
                fragment = new SleepTimerDialog();
                tag = "time";
            } else if (type == 6) {
                fragment = new PlaybackSpeedDialog();
                tag = "playback_speed";
            } else if (type == 443) {
                fragment = new EqualizerConfig();
                tag = "equalizer";
            } else if (type == 455) {
                fragment = new AudioDelayDialog();
                tag = "sub_delay";
            } else if (type == 3340) {
                fragment = new SubtitleStyleDialog();
                tag = "playback_speed";
            } else if (type == 3399) {
                String subPath = localPrefs.getString("subpath", new File(currentPath).getParent());
                SubtitleChooserDialog chooser = new SubtitleChooserDialog();
                fragment = chooser;
                chooser.setStartDirectory(subPath == null ? Environment.getExternalStorageDirectory().getPath() : subPath);
                tag = "subtitle";
            } else {
                return;
            }
            fragment.show(supportFragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flashes a string resource in the overlay. Message 3 is removed and sent again each time, so
     * quick calls leave one delivery, 1000 ms after the last call.
     */
    public final void showOverlayMessage(int resId) {
        MediaUtils.setViewVisibility(overlayInfo, 0);
        overlayText.setVisibility(0);
        overlayText.setText(resId);
        Handler handler = uiHandler;
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 1000);
    }

    /**
     * Two-line form used by the seek gesture, with message 3 delayed by only 500 ms.
     */
    public final void showOverlayInfo(String text, String subText) {
        MediaUtils.setViewVisibility(overlayInfo, 0);
        overlayText.setVisibility(0);
        overlayText.setText(text);
        overlaySubText.setVisibility(0);
        overlaySubText.setText(subText);
        Handler handler = uiHandler;
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 500);
    }

    /**
     * Shows the controls. When asked, hideDelay is cleared first so showControls picks the default
     * for the play state; otherwise the last explicit delay is reused.
     */
    public final void restartControlsTimer(boolean resetDelay) {
        if (resetDelay) {
            hideDelay = 0;
        }
        showControls(0);
    }

    /**
     * Shows the controls and schedules message 1 after hideDelay. A non-zero timeout becomes the
     * new delay. A zero delay becomes 4000 ms while playing or -1 while paused, and -1 schedules
     * nothing, so paused controls stay up. Message 2 is sent on every call. Views become visible
     * only on the change from hidden to shown; while locked, only the system bars and the unlock
     * button return.
     */
    public final void showControls(int timeout) {
        if (timeout != 0) {
            hideDelay = timeout;
        }
        if (hideDelay == 0) {
            hideDelay = isPlaying ? 4000 : -1;
        }
        Handler handler = uiHandler;
        handler.sendEmptyMessage(2);
        if (!controlsVisible) {
            controlsVisible = true;
            if (!locked) {
                if (playButton != null) {
                    playButton.setVisibility(0);
                }
                if (sizeButton != null) {
                    MediaUtils.setViewVisibility(sizeButton, 0);
                }
                if (nextButton != null) {
                    MediaUtils.setViewVisibility(nextButton, 0);
                }
                if (previousButton != null) {
                    MediaUtils.setViewVisibility(previousButton, 0);
                }
                MediaUtils.setViewVisibility(menuScroll, 0);
                if (progressOverlay != null) {
                    progressOverlay.setVisibility(0);
                }
                if (bottomShadow != null) {
                    bottomShadow.setVisibility(0);
                }
                if (topShadow != null) {
                    topShadow.setVisibility(0);
                }
                if (lockButton != null) {
                    MediaUtils.setViewVisibility(lockButton, 0);
                }
                setSystemUiHidden(false);
                if (locked) {
                    if (unlockButton != null) {
                        MediaUtils.setViewVisibility(unlockButton, 0);
                    }
                }
            }
            setSystemUiHidden(false);
            if (locked) {
                if (unlockButton != null) {
                    MediaUtils.setViewVisibility(unlockButton, 0);
                }
            }
            handler.removeMessages(1);
        } else {
            handler.removeMessages(1);
        }
        if (hideDelay != -1) {
            handler.sendMessageDelayed(handler.obtainMessage(1), hideDelay);
        }
        // Focus saved by hideControls is restored once, if that view can still take focus.
        View focused = focusedView;
        if (focused != null) {
            if (focused.isFocusable()) {
                focusedView.requestFocus();
            }
            focusedView = null;
        }
    }

    public final void onDisconnected() {}

    /**
     * Moves playback to the floating window. With overlay permission it pauses and leaves the
     * playlist in MyApplication.pendingPlaylist. It then starts videoflt with the position and
     * index as extras and posts a task 200 ms later. Without permission it shows a dialog whose
     * buttons are handled by OverlayPermissionListener.
     */
    public final void startOverlayService() {
        if (Settings.canDrawOverlays(this)) {
            try {
                pausePlayback(false);
                Intent intent = new Intent(this, videoflt.class);
                intent.setAction("com.musicplayer.player.mp3player.white.ACTION_START");
                MyApplication.instance.pendingPlaylist = playlist;
                intent.putExtra("key_vidtme", getPlaybackPosition());
                intent.putExtra("currentpos", playlistIndex);
                startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            uiHandler.postDelayed(new VideoActivityTask(this, 1), 200L);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.overlay_permi));
            builder.setNegativeButton(android.R.string.cancel, new OverlayPermissionListener(this, 0));
            builder.setPositiveButton(getResources().getString(android.R.string.ok), new OverlayPermissionListener(this, 1));
            builder.create().show();
        }
    }

    /**
     * Reverses lockScreen: the saved orientation is restored (unless the setting is 100) and the
     * controls are enabled again. controlsVisible is forced false before locked is cleared, so
     * restartControlsTimer runs the full show path and every control reappears.
     */
    public final void unlockScreen() {
        if (orientationSetting != 100) {
            setRequestedOrientation(savedOrientation);
        }
        showOverlayMessage(R.string.unlocked);
        timeText.setEnabled(true);
        seekBar.setEnabled(true);
        lengthText.setEnabled(true);
        sizeButton.setEnabled(true);
        if (nextButton != null) {
            nextButton.setEnabled(true);
        }
        if (previousButton != null) {
            previousButton.setEnabled(true);
        }
        controlsVisible = false;
        locked = false;
        restartControlsTimer(false);
    }

    /**
     * Handles a file picked in the subtitle chooser; finishing screens and missing files are
     * ignored. It saves the folder as the chooser's next start directory. Under keys built from
     * the video path, it sets the embedded track to -1 and stores the file path. The file is then
     * loaded.
     */
    @Override
    public final void onSubtitleSelected(Uri uri) {
        if (isFinishing()) {
            return;
        }
        File file = new File(uri.getPath());
        if (file.exists()) {
            File parent = new File(file.getParent());
            if (parent.exists()) {
                SharedPreferences.Editor editor = localPrefs.edit();
                editor.putString("subpath", parent.getAbsolutePath());
                editor.putInt(currentPath + "sub_track", -1);
                editor.putString(currentPath + "subpathfile", file.getAbsolutePath());
                editor.apply();
            }
            loadSubtitle(file.getAbsolutePath());
        }
    }

    /**
     * Applies the static muted flag to the music stream (3). Muting saves the current level only
     * when it is above 0, so a second mute does not overwrite it with 0. Unmuting restores
     * savedVolume unless it is -1, and copies it to volumeBeforeGesture so a later seek swipe
     * restores the same level. The menu is rebuilt for the mute icon.
     */
    public final void applyMuteState() {
        try {
            if (muted) {
                int streamVolume = audioManager.getStreamVolume(3);
                if (streamVolume > 0) {
                    savedVolume = streamVolume;
                }
                audioManager.setStreamVolume(3, 0, 0);
            } else {
                int volume = savedVolume;
                if (volume != -1) {
                    volumeBeforeGesture = volume;
                    audioManager.setStreamVolume(3, volume, 0);
                }
            }
            showHorizontalMenu(Boolean.FALSE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mutes the audio while seeking by gesture and restores it afterwards.
     */
    public final void setTemporaryMute(boolean mute) {
        if (locked) {
            return;
        }
        try {
            // A mute set by the user is left alone and not flagged, so lifting the finger does not
            // unmute it. Otherwise the stream goes to 0 and volumeMutedByGesture records it;
            // restoring uses the level captured at touch-down.
            if (mute) {
                if (!muted) {
                    volumeMutedByGesture = true;
                    if (audioManager.getStreamVolume(3) != 0) {
                        audioManager.setStreamVolume(3, 0, 0);
                    }
                }
            } else if (volumeMutedByGesture) {
                volumeMutedByGesture = false;
                audioManager.setStreamVolume(3, (int) volumeBeforeGesture, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPrepared(VideoPlayer player) {
        View progress = loadingProgress;
        if (progress != null) {
            progress.setVisibility(8);
        }
        Handler handler = uiHandler;
        if (handler != null) {
            mediaPrepared = true;
            handler.removeMessages(57);
            handler.sendEmptyMessageDelayed(57, 0L);
            handler.removeMessages(63);
            if (!FileUtils2.getFileName(currentPath).endsWith("@__@")) {
                handler.sendEmptyMessageDelayed(63, 200L);
            }
            handler.removeMessages(56);
            handler.sendEmptyMessageDelayed(56, 400L);
            handler.removeMessages(67);
            handler.sendEmptyMessageDelayed(67, 450L);
            handler.removeMessages(60);
            handler.sendEmptyMessageDelayed(60, 600L);
        }
    }

    /**
     * At the end of an item, subtitle scheduling stops and subtitles are marked stopped, which
     * hides the delay item. Then the next item plays or the screen finishes.
     */
    @Override
    public final void onCompletion() {
        AudioDelaySettings loader = subtitleLoader;
        if (loader != null) {
            ExecutorService executor = loader.scheduler;
            if (executor != null) {
                executor.shutdownNow();
            }
        }
        setSubtitleStopped(true);
        playNextOrFinish();
    }

    /**
     * Advances to the nextIndex worked out by computeNextIndex; -1 leaves the current item
     * playing. The old player is released before the target state is set and the new path loaded.
     */
    @Override
    public final void playNext() {
        try {
            computeNextIndex();
            int next = nextIndex;
            if (next != -1) {
                // The shuffle history keeps the items played, for previous and the round's end.
                if (shuffleEnabled && repeatMode != 1) {
                    backStack.push(playlistIndex);
                }
                playlistIndex = next;
                currentPath = (String) playlist.get(next);
                releasePlayer();
                videoView.targetState = 3;
                loadMedia(currentPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes back to previousIndex, or to item 0 when there is none. In shuffle the history's top
     * entry is the item being returned to, so it is popped. It always reloads, so at item 0 with
     * repeat off it restarts the first item.
     */
    @Override
    public final void playPrevious() {
        try {
            computeNextIndex();
            int previous = previousIndex;
            if (previous == -1) {
                playlistIndex = 0;
            } else {
                if (shuffleEnabled && repeatMode != 1) {
                    backStack.pop();
                }
                playlistIndex = previous;
            }
            currentPath = (String) playlist.get(playlistIndex);
            releasePlayer();
            videoView.targetState = 3;
            loadMedia(currentPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses when a player exists and clears isPlaying. With showAd true, showAd(true) runs even
     * without a player.
     */
    @Override
    public final void pausePlayback(boolean showAd) {
        ABVideoView view = videoView;
        if (view.mediaPlayer != null) {
            view.pausePlayback();
            isPlaying = false;
        }
        if (showAd) {
            showAd(true);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // When a request 2084 result arrives, the floating player is started if overlay permission
        // is now granted.
        if (requestCode == 2084) {
            if (Settings.canDrawOverlays(this)) {
                startOverlayService();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Handles taps on the overlay buttons and on the horizontal menu items, whose ids are the
     * small integers set by showHorizontalMenu.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.img_ad_close:
                showAd(false);
                return;
            // The lock button and the length text both toggle the lock.
            case R.id.lock_overlay_button:
            case R.id.player_overlay_length:
                if (locked) {
                    unlockScreen();
                } else {
                    lockScreen();
                }
                return;
            case R.id.unlock_top:
                if (locked) {
                    unlockScreen();
                    unlockButton.setVisibility(4);
                    return;
                }
                lockScreen();
                return;
            // Rotation item: from rotation 0 it requests sensor landscape (6); from rotation 1 or
            // 3 it requests portrait (1); at rotation 2 nothing changes.
            case 1:
                {
                    getDisplayRotation();
                    int rotation = getDisplayRotation();
                    if (rotation == 0) {
                        setRequestedOrientation(6);
                        return;
                    }
                    if (rotation != 1 && rotation != 3) {
                        return;
                    }
                    setRequestedOrientation(1);
                    return;
                }
            case 2:
                muted ^= true;
                applyMuteState();
                return;
            case 3:
                showDialogFragment(6);
                return;
            // Sleep-timer item. An active timer is cancelled by cancelling the alarm for a
            // PendingIntent built from the same action with FLAG_UPDATE_CURRENT|FLAG_IMMUTABLE;
            // with no timer, the sleep dialog opens.
            case 4:
                {
                    if (MyApplication.sleepTimer == null) {
                        showDialogFragment(1);
                        return;
                    }
                    AlarmManager alarmManager = (AlarmManager) MyApplication.instance.getSystemService("alarm");
                    Intent intent = new Intent(MyApplication.sleepIntentAction);
                    alarmManager.cancel(PendingIntent.getBroadcast(MyApplication.instance, 0, intent, 201326592));
                    MyApplication.sleepTimer = null;
                    showHorizontalMenu(Boolean.FALSE);
                    return;
                }
            // Screenshot item. A shared flag blocks a second screenshot while one is in progress.
            // The task gets the path and the player position multiplied by 1000; if starting it
            // throws, the flag is cleared here.
            case 5:
                {
                    ABVideoView view1 = videoView;
                    String path = currentPath;
                    if (MediaFiles.screenshotInProgress) {
                        return;
                    }
                    MediaFiles.screenshotInProgress = Boolean.TRUE;
                    try {
                        Long position = view1.mediaPlayer.getCurrentPosition() * 1000L;
                        new ScreenshotTask(path, position, this).execute(null);
                        return;
                    } catch (Exception e) {
                        MediaFiles.screenshotInProgress = Boolean.FALSE;
                        e.printStackTrace();
                        return;
                    }
                }
            case 6:
                showDialogFragment(443);
                return;
            // Toggles the expanded menu and keeps the controls up for 4 s.
            case 7:
                showHorizontalMenu(expandedMenu = !expandedMenu);
                showControls(4000);
                return;
            case 8:
                startOverlayService();
                return;
            case 9:
                setNightMode(nightMode ^= true, true);
                return;
            // A-B repeat item. When off, the A-B panel is shown; when on, the panel is hidden and
            // repeat turned off. In both cases the flag is false by the time handleAbRepeat runs,
            // so it clears B and cancels message 66.
            case 10:
                MediaUtils.setViewVisibility(repeatABView, !abRepeatEnabled ? 0 : 4);
                if (abRepeatEnabled) {
                    abRepeatEnabled = false;
                }
                showHorizontalMenu(Boolean.FALSE);
                handleAbRepeat();
                return;
            case R.id.img_ff_bwd:
                seekStep(false);
                showControls(4000);
                return;
            case R.id.img_ff_fwd:
                seekStep(true);
                showControls(4000);
                return;
            // Play/pause toggle, ignored without a player. Pausing passes true so the ad path
            // runs.
            case R.id.player_overlay_play:
                if (videoView.mediaPlayer == null) {
                    return;
                }
                if (isPlaying) {
                    pausePlayback(true);
                    return;
                }
                resumePlayback();
                return;
            // Size button. It resets the zoom and advances overlaySizeMode through 0..6 and the
            // view's aspect index through 0..5. The ratio from ASPECT_RATIOS goes to the render
            // view and is named in the overlay: 0 fit, 1 fill, 2 original, 3 stretch, 4 16:9, 5
            // 4:3. It is saved under currentPath + video_ratio + display rotation, so each file
            // keeps one choice per rotation.
            case R.id.player_overlay_size:
                {
                    bigframe frame = videoView;
                    if (frame != null) {
                        frame.reset();
                        int mode = overlaySizeMode;
                        if (mode < 6) {
                            overlaySizeMode = mode + 1;
                        } else {
                            overlaySizeMode = 0;
                        }
                        ABVideoView view1 = videoView;
                        int index = view1.displayRotation = (view1.displayRotation + 1) % 6;
                        int ratio = view1.aspectRatio = ABVideoView.ASPECT_RATIOS[index];
                        RatioSelector renderView = view1.renderView;
                        if (renderView != null) {
                            renderView.setAspectRatio(ratio);
                        }
                        int aspectRatio = view1.aspectRatio;
                        if (aspectRatio == 0) {
                            showOverlayMessage(R.string.fit);
                        } else if (aspectRatio == 1) {
                            showOverlayMessage(R.string.fill);
                        } else if (aspectRatio == 2) {
                            showOverlayMessage(R.string.original);
                        } else if (aspectRatio == 3) {
                            showOverlayMessage(R.string.stretch);
                        } else {
                            Handler handler = uiHandler;
                            if (aspectRatio == 4) {
                                MediaUtils.setViewVisibility(overlayInfo, 0);
                                overlayText.setVisibility(0);
                                overlayText.setText("16:9");
                                handler.removeMessages(3);
                                handler.sendEmptyMessageDelayed(3, 1000);
                            } else if (aspectRatio == 5) {
                                MediaUtils.setViewVisibility(overlayInfo, 0);
                                overlayText.setVisibility(0);
                                overlayText.setText("4:3");
                                handler.removeMessages(3);
                                handler.sendEmptyMessageDelayed(3, 1000);
                            }
                        }
                        SharedPreferences.Editor editor = localPrefs.edit();
                        editor.putInt(currentPath + "video_ratio" + getDisplayRotation(), aspectRatio);
                        editor.apply();
                        restartControlsTimer(false);
                    }
                    return;
                }
            // History is saved before skipping, while currentPath still names the item being left.
            case R.id.playlist_next:
                {
                    ABVideoView view1 = videoView;
                    if (view1 != null) {
                        view1.saveHistory(currentPath, false);
                    }
                    playNext();
                    return;
                }
            case R.id.playlist_previous:
                {
                    ABVideoView view1 = videoView;
                    if (view1 != null) {
                        view1.saveHistory(currentPath, false);
                    }
                    playPrevious();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // After a configuration change, the fast-forward and rewind buttons follow the islandscape
        // resource, message 57 is rescheduled 500 ms out, and any zoom is reset.
        super.onConfigurationChanged(configuration);
        updateOrientationButtons();
        Handler handler = uiHandler;
        if (handler != null) {
            handler.removeMessages(57);
            handler.sendEmptyMessageDelayed(57, 500L);
        }
        bigframe frame = videoView;
        if (frame != null) {
            frame.reset();
        }
    }

    @Override
    public final void onConnected() {
        // Cast session connected: the playlist goes to remote playback from the current index, and
        // a task is posted one second later.
        if (!isFinishing()) {
            ArrayList list = playlist;
            MediaFiles.startRemotePlayback(playlistIndex, this, list, false);
            uiHandler.postDelayed(new VideoActivityTask(this, 2), 1000L);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Builds the screen in this order: preferences and audio state, view lookups, the
        // playlist, the action bar, the native player libraries and subtitle style. Then come the
        // ABVideoView and its listeners, the permission check with media load, and the
        // orientation, brightness and cast settings. A failure while building the playlist
        // finishes the screen (unless background play is on) and skips the rest.
        super.onCreate(bundle);
        setContentView(R.layout.activity_videoplayer);
        rootView = findViewById(R.id.player_root);
        launchedFromMain = MainActivity.isActive;
        // No item is selected and the shuffle history is empty until a playlist is read.
        playlistIndex = -1;
        previousIndex = -1;
        nextIndex = -1;
        backStack = new Stack<>();
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        localPrefs = getSharedPreferences("localpref", 0);
        // The orientation preference is stored as a string and parsed here, with 99 as the
        // default.
        orientationSetting = Integer.valueOf(defaultPrefs.getString("screen_orientation", "99"));
        currentVolume = (audioManager = (AudioManager) getSystemService("audio")).getStreamVolume(3);
        maxVolume = audioManager.getStreamMaxVolume(3);
        devView = (TableLayout) findViewById(R.id.dev_view);
        menuHolder = (LinearLayout) findViewById(R.id.expandable_holder);
        menuScroll = (HorizontalScrollView) findViewById(R.id.expandable_scrollview);
        loadingProgress = (ProgressBar) findViewById(androidx.appcompat.R.id.progress_circular);
        adContainer = findViewById(R.id.ad_container);
        findViewById(R.id.img_ad_close).setOnClickListener(this);
        progressOverlay = findViewById(R.id.progress_overlay);
        subtitleText = (TextView) findViewById(R.id.subtitleDisplay);
        backwardTapText = (TextView) findViewById(R.id.backwardDoubleTapTextView);
        forwardTapText = (TextView) findViewById(R.id.forwardDoubleTapTextView);
        forwardIcon = (ImageView) findViewById(R.id.f_forward);
        rewindIcon = (ImageView) findViewById(R.id.f_rewind);
        infoPlayIcon = (ImageView) findViewById(R.id.info_play);
        adLayout = (LinearLayout) findViewById(R.id.linearlayout_ad);
        topShadow = findViewById(R.id.top_shadow);
        bottomShadow = findViewById(R.id.bottom_shadow);
        overlayInfo2 = findViewById(R.id.player_overlay_info2);
        overlayInfo = findViewById(R.id.player_overlay_info);
        (nextButton = (RepeatingImageButton) findViewById(R.id.playlist_next)).setOnClickListener(this);
        RepeatingImageButton next = nextButton;
        // Held prev and next buttons repeat their action every 260 ms.
        next.repeatListener = repeatNextListener;
        next.repeatInterval = 260L;
        (previousButton = (RepeatingImageButton) findViewById(R.id.playlist_previous)).setOnClickListener(this);
        RepeatingImageButton previous = previousButton;
        previous.repeatListener = repeatPrevListener;
        previous.repeatInterval = 260L;
        rewindButton = (RepeatingImageButton) findViewById(R.id.img_ff_bwd);
        fastForwardButton = (RepeatingImageButton) findViewById(R.id.img_ff_fwd);
        rewindButton.setOnClickListener(this);
        fastForwardButton.setOnClickListener(this);
        repeatATextView = (TextView) findViewById(R.id.txt_rpt_a);
        repeatBTextView = (TextView) findViewById(R.id.txt_rpt_b);
        repeatABView = findViewById(R.id.include_repeatab);
        repeatCloseButton = (ImageView) findViewById(R.id.img_close);
        repeatAButton = (Button) findViewById(R.id.btn_rpt_a);
        repeatBButton = (Button) findViewById(R.id.btn_rpt_b);
        nightView = findViewById(R.id.night_view);
        infoImage = (ImageView) findViewById(R.id.infoimg);
        overlayText = (TextView) findViewById(R.id.player_overlay_textinfo);
        overlaySubText = (TextView) findViewById(R.id.player_overlay_textinfo2);
        percentText = (TextView) findViewById(R.id.percent_text);
        seekBar = (PreviewSeekBar) findViewById(R.id.previewSeekBar);
        (playButton = (ImageView) findViewById(R.id.player_overlay_play)).setOnClickListener(this);
        (sizeButton = (ImageView) findViewById(R.id.player_overlay_size)).setOnClickListener(this);
        (lockButton = (ImageView) findViewById(R.id.lock_overlay_button)).setOnClickListener(this);
        (unlockButton = (ImageView) findViewById(R.id.unlock_top)).setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.player_overlay_time);
        lengthText = (TextView) findViewById(R.id.player_overlay_length);
        previewImage = (ImageView) findViewById(R.id.preview_img);
        previewSeekText = (TextView) findViewById(R.id.txt_prevseek);
        previewFrame = findViewById(R.id.previewFrameLayout);
        titleText = (TextView) findViewById(R.id.txt_vidtitle);
        menuScroll.setOnTouchListener(new TouchHandler(this, 3));
        try {
            Bundle extras = getIntent().getExtras();
            boolean savePlaylist;
            // Extras mean another screen launched this one. A list it left in
            // MyApplication.pendingPlaylist is copied, then cleared and set to null so it is not
            // picked up again.
            if (extras != null) {
                ArrayList pending = MyApplication.instance.pendingPlaylist;
                if (pending != null) {
                    playlist = (ArrayList) pending.clone();
                    MyApplication app = MyApplication.instance;
                    ArrayList appPlaylist = app.pendingPlaylist;
                    if (appPlaylist != null) {
                        appPlaylist.clear();
                        app.pendingPlaylist = null;
                    }
                }
                savePlaylist = extras.getBoolean("sve_plylst");
                playlistIndex = extras.getInt("currentpos", 0);
            } else {
                savePlaylist = false;
            }
            ArrayList list = playlist;
            if (list != null) {
                // An out-of-range currentpos falls back to item 0.
                try {
                    currentPath = (String) list.get(playlistIndex);
                } catch (Exception e) {
                    playlistIndex = 0;
                    currentPath = (String) playlist.get(0);
                    e.printStackTrace();
                }
            } else {
                // Without a handed-over list the intent is read. Its list is saved only when the
                // current item exists as a file, so URL playlists are not stored.
                ArrayList intentList = readIntentPlaylist();
                playlist = intentList;
                if (intentList != null && intentList.size() > 0) {
                    currentPath = (String) playlist.get(playlistIndex);
                    if (new File(currentPath).exists()) {
                        savePlaylist = true;
                    }
                }
            }
            // The saved list goes to localpref as JSON under lastplylst, the same key for every
            // launch.
            if (savePlaylist) {
                Playlist saved = new Playlist(playlist);
                SharedPreferences.Editor editor = getSharedPreferences("localpref", 0).edit();
                editor.putString("lastplylst", new Gson().toJson(saved));
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!MyApplication.instance.backgroundPlayEnabled) {
                finish();
            }
            return;
        }
        try {
            setSupportActionBar(toolbar = (Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setElevation(0.0F);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Native libraries load before any abMediaPlayer use; the matching native_profileEnd runs
        // in releasePlayerOnExit.
        abMediaPlayer.loadLibrariesOnce(null);
        abMediaPlayer.native_profileBegin("libreyalp.so");
        SubtitleStyle subtitleStyle = MediaFiles.loadSubtitleStyle(localPrefs);
        int textSize = subtitleStyle.textSize;
        // Subtitle size is set in sp (unit 2).
        subtitleText.setTextSize(2, textSize);
        subtitleText.setTextColor(subtitleStyle.textColor);
        videoView = new ABVideoView(this);
        // With DebugConfig enabled, a VideoInfoHolder fills devView and the table is shown.
        if (DebugConfig.enabled) {
            ABVideoView view = videoView;
            TableLayout layout = devView;
            view.progressMonitor = new VideoInfoHolder(view.getContext(), layout);
            devView.setVisibility(0);
        }
        // The video view fills the surface frame and replaces whatever the layout put there.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        videoView.setLayoutParams(params);
        ViewGroup group = (FrameLayout) findViewById(R.id.player_surface_frame);
        group.removeAllViews();
        group.addView(videoView);
        ABVideoView view = videoView;
        view.statusText = subtitleText;
        view.prepareListener = this;
        view.errorHandler = this;
        view.overlayView = findViewById(R.id.placeSnackBar);
        // The close, A and B buttons of the A-B panel share SkipClickListener, with codes 0, 1 and
        // 2.
        repeatCloseButton.setOnClickListener(new SkipClickListener(this, 0));
        repeatAButton.setOnClickListener(new SkipClickListener(this, 1));
        repeatBButton.setOnClickListener(new SkipClickListener(this, 2));
        updateOrientationButtons();
        // The library keeps the scrub listeners in a set, so adding twice registers once.
        seekBar.addOnScrubListener(seekBarListener);
        showHorizontalMenu(Boolean.FALSE);
        setNightMode(nightMode, false);
        applyMuteState();
        // hideControls acts only when the controls are marked visible, so the flag is set first to
        // force the initial hide.
        controlsVisible = true;
        hideControls(true);
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyApplication.sleepIntentAction);
        filter.addAction("android.media.AUDIO_BECOMING_NOISY");
        // Registers for the sleep-timer and becoming-noisy broadcasts. onDestroy unregisters them.
        // Android 14 requires the export flag; the sleep alarm is sent with this app's identity.
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(headsetReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(headsetReceiver, filter);
        }
        SDpermissionReq();
        setRequestedOrientation(orientationForMode(orientationSetting));
        // Brightness chosen by an earlier gesture is kept app-wide; -1 means none was chosen.
        float brightness = MyApplication.instance.screenBrightness;
        if (brightness != -1.0F) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.screenBrightness = brightness;
            getWindow().setAttributes(attributes);
        }
        // The cast controller may be absent; onDestroy removes this listener again.
        CastSessionController helper = CastSessionController.getInstance(this);
        castHelper = helper;
        if (helper != null) {
            helper.addListener(this);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        CastSessionController helper = castHelper;
        if (helper != null) {
            helper.setupMenu(this, menu);
        }
        getMenuInflater().inflate(R.menu.menu_player, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        // Unregisters the receiver, unbinds the service if bound, runs MediaTask 15 with this
        // activity, drops every pending uiHandler message and callback, and leaves the cast
        // listener list. A failing step is logged, and the steps after it are skipped.
        super.onDestroy();
        try {
            PlaybackBroadcastReceiver receiver = headsetReceiver;
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            ContextHolder token = serviceToken;
            if (token != null) {
                MediaFiles.unbindPlaybackService(token);
            }
            new MediaTask(15, this).execute((Object[]) null);
            uiHandler.removeCallbacksAndMessages(null);
            CastSessionController helper = castHelper;
            if (helper != null) {
                helper.listeners.remove(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back (key 4) first pops a fragment back-stack entry. Then handleExit consumes it when
        // background play takes over; otherwise the default handling runs.
        if (keyCode == 4) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (supportFragmentManager.getBackStackEntryCount() > 0) {
                supportFragmentManager.popBackStackImmediate();
                return true;
            }
            if (handleExit()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        // EventBus string events, delivered on the main thread and ignored once the screen is
        // finishing.
        if (isFinishing()) {
            return;
        }
        if (event != null) {
            switch (event) {
                // A downloaded subtitle is found for the current video by findSubtitleFile.
                // Results of three characters or fewer are ignored. Otherwise the embedded track
                // is set to -1, the marker value is stored as the file path, and the file is
                // loaded.
                case "subtitle_dwmld":
                    try {
                        String subtitlePath = app.media.actions.MediaUtils.findSubtitleFile(this, currentPath);
                        if (subtitlePath != null && subtitlePath.length() > 3) {
                            SharedPreferences.Editor editor = localPrefs.edit();
                            editor.putInt(currentPath + "sub_track", -1);
                            editor.putString(currentPath + "subpathfile", "sbflemis");
                            editor.apply();
                            loadSubtitle(subtitlePath);
                        }
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                case "filedel":
                    try {
                        // Removes the current item and steps back one, so playNextOrFinish lands
                        // on the item that moved into its slot. [a,b,c] at index 1 becomes [a,c]
                        // at index 0, then plays c. Deleting the last item finishes unless
                        // a repeat mode is on.
                        playlist.remove(playlistIndex);
                        if (playlist.size() < 1) {
                            finish();
                            break;
                        }
                        playlistIndex--;
                        playNextOrFinish();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                // Play-state change: message 59 is rescheduled 300 ms out, so a burst of events
                // gives one delivery.
                case "com.android.vid.playstate":
                    {
                        Handler handler = uiHandler;
                        if (handler != null) {
                            handler.removeMessages(59);
                            handler.sendMessageDelayed(handler.obtainMessage(59), 300L);
                        }
                        break;
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because readIntentPlaylist reads getIntent().
        setIntent(intent);
        try {
            // The playlist and currentPath are replaced, and the new video is loaded.
            ArrayList list = readIntentPlaylist();
            playlist = list;
            // A null or empty list leaves the current item playing.
            if (list != null && list.size() > 0) {
                currentPath = (String) playlist.get(playlistIndex);
                releasePlayer();
                videoView.targetState = 3;
                loadMedia(currentPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handles the overflow menu. Every item falls through to the superclass, except the two
        // permission requests, which return false.
        switch (item.getItemId()) {
            case android.R.id.home:
                {
                    handleExit();
                    break;
                }
            case R.id.action_add_to_playlist:
                try {
                    ArrayList list = new ArrayList<>();
                    list.add((String) playlist.get(playlistIndex));
                    PlaylistManager.addToPlaylist(this, list);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            // Audio-track dialog. Playback pauses while it is up, and wasPlayingBeforeDialog
            // records whether it was playing. Type 2 (audio) tracks are listed with their index in
            // the full track array, so TrackSelectListener can pass the player's own index. The
            // selected track is pre-checked, or none (-1) if it is not in the list.
            case R.id.action_audio_track:
                try {
                    if (wasPlayingBeforeDialog = isPlaying) {
                        pausePlayback(false);
                    }
                    ABVideoView view = videoView;
                    VideoPlayer player;
                    TrackInfo[] tracks;
                    if (view != null && (player = view.mediaPlayer) != null) {
                        tracks = player.getTrackInfo();
                    } else {
                        tracks = null;
                    }
                    ArrayList list = new ArrayList<>();
                    if (tracks != null) {
                        int index = 0;
                        for (TrackInfo track : tracks) {
                            if (track.getTrackType2() == 2) {
                                list.add(new TrackEntry(index, track));
                            }
                            index++;
                        }
                    }
                    ABVideoView view1 = videoView;
                    abMediaPlayer abPlayer;
                    int selectedTrack;
                    if (view1 != null && (abPlayer = MediaUtils.toAbMediaPlayer(view1.mediaPlayer)) != null) {
                        selectedTrack = abPlayer.getSelectedTrack(2);
                    } else {
                        selectedTrack = -1;
                    }
                    String[] items = new String[list.size()];
                    int position = 0;
                    int checked = -1;
                    for (Object object : list) {
                        TrackEntry entry = (TrackEntry) object;
                        if (entry.index == selectedTrack) {
                            checked = position;
                        }
                        items[position] = entry.track.getLabel();
                        position++;
                    }
                    Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.track_audio)
                            .setSingleChoiceItems(items, checked, new TrackSelectListener(this, list, 0))
                            .setOnDismissListener(new VideoDismissListener(this, 0)).create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOwnerActivity(this);
                    dialog.show();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case R.id.action_background_play:
                {
                    // Toggles background play. Enabling binds the service with
                    // backgroundPlayActive set, so onServiceConnected hands the player over and
                    // closes this screen. Disabling unbinds if bound.
                    item.setChecked(!item.isChecked());
                    if (item.isChecked()) {
                        MyApplication.instance.backgroundPlayEnabled = true;
                        serviceToken = MediaFiles.bindPlaybackService(this, this);
                        backgroundPlayActive = true;
                        app.media.actions.MediaUtils.logEvent("vidobgconcted");
                        break;
                    }
                    MyApplication.instance.backgroundPlayEnabled = false;
                    ContextHolder token = serviceToken;
                    if (token != null) {
                        MediaFiles.unbindPlaybackService(token);
                    }
                    break;
                }
            case R.id.action_customize_subtitle:
                showDialogFragment(3340);
                break;
            case R.id.action_decoder:
                if (videoView != null) {
                    // Decoder dialog: hardware (0) and software (1), with the current one checked.
                    // DecoderSelectListener receives the index that was current when the dialog
                    // opened.
                    String[] decoders = {"HW " + getString(R.string.decoder), "SW " + getString(R.string.decoder)};
                    int decoder = videoView.usesSoftwareDecoder ? 1 : 0;
                    new AlertDialog.Builder(this).setTitle(R.string.decoder)
                            .setSingleChoiceItems(decoders, decoder, null)
                            .setPositiveButton(android.R.string.ok, new DecoderSelectListener(this, decoder)).show();
                }
                break;
            case R.id.action_delay_subtitle:
                showDialogFragment(455);
                break;
            case R.id.action_delete:
                try {
                    ArrayList list = new ArrayList<>();
                    list.add((String) playlist.get(playlistIndex));
                    FileUtils2.confirmDelete(this, list);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case R.id.action_disable_subtitle:
                {
                    // The subtitle flag flips only when the view has a subtitle text view. The
                    // menu is refreshed so the item reads enable or disable.
                    ABVideoView view = videoView;
                    if (view != null) {
                        boolean enabled = !view.subtitleEnabled;
                        View subtitleView = view.statusText;
                        if (subtitleView != null) {
                            view.subtitleEnabled = enabled;
                            subtitleView.setVisibility(enabled ? 0 : 4);
                        }
                        invalidateOptionsMenu();
                    }
                    break;
                }
            case R.id.action_download_subtitle:
                {
                    // Subtitle download needs storage permission and a network with Wi-Fi,
                    // cellular or Ethernet transport (1, 0, 3); otherwise a long toast reports no
                    // connection. The dialog reads the video path from a static field set just
                    // before it is shown.
                    if (!PermissionChecker.hasStoragePermission(this)) {
                        FileUtils2.requestStoragePermission(this);
                        return false;
                    }
                    System.out.println();
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService("connectivity");
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    NetworkCapabilities networkCapabilities;
                    boolean connected = activeNetwork != null
                            && (networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)) != null
                            && (networkCapabilities.hasTransport(1) || networkCapabilities.hasTransport(0)
                            || networkCapabilities.hasTransport(3));
                    if (connected) {
                        String path = currentPath;
                        DialogFragment fragment = new SubtitleDialog();
                        SubtitleDialog.videoPath = path;
                        fragment.show(getSupportFragmentManager(), "subdwnld");
                        break;
                    }
                    Toast.makeText(this, R.string.no_connetn, 1).show();
                    break;
                }
            case R.id.action_equalizer:
                showDialogFragment(443);
                break;
            case R.id.action_queue:
                try {
                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                    ArrayList list = playlist;
                    int index = playlistIndex;
                    VideoQueueFragment queueFragment = new VideoQueueFragment();
                    Bundle args = new Bundle();
                    args.putStringArrayList("paths", list);
                    args.putInt("currentpos", index);
                    queueFragment.setArguments(args);
                    queueFragment.show(supportFragmentManager, "playlistfrag");
                    hideControls(true);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case R.id.action_repeat_all:
                {
                    // Sets repeat-all (2), or returns to 0 if already set. computeNextIndex runs
                    // at once so next and previous follow the change; repeat-once below works the
                    // same with mode 1.
                    if (repeatMode != 2) {
                        repeatMode = 2;
                        computeNextIndex();
                        item.setChecked(true);
                        break;
                    }
                    repeatMode = 0;
                    computeNextIndex();
                    item.setChecked(false);
                    break;
                }
            case R.id.action_repeat_once:
                {
                    if (repeatMode != 1) {
                        repeatMode = 1;
                        computeNextIndex();
                        item.setChecked(true);
                        break;
                    }
                    repeatMode = 0;
                    computeNextIndex();
                    item.setChecked(false);
                    break;
                }
            case R.id.action_select_subtitle:
                try {
                    // Subtitle-track dialog, listing type 3 tracks. With none, a toast is shown
                    // and playback is not paused; otherwise it works like the audio-track dialog.
                    ABVideoView view = videoView;
                    VideoPlayer player;
                    TrackInfo[] tracks;
                    if (view != null && (player = view.mediaPlayer) != null) {
                        tracks = player.getTrackInfo();
                    } else {
                        tracks = null;
                    }
                    ArrayList list = new ArrayList<>();
                    if (tracks != null) {
                        int index = 0;
                        for (TrackInfo track : tracks) {
                            if (track.getTrackType2() == 3) {
                                list.add(new TrackEntry(index, track));
                            }
                            index++;
                        }
                    }
                    ABVideoView view1 = videoView;
                    abMediaPlayer abPlayer;
                    int selectedTrack;
                    if (view1 != null && (abPlayer = MediaUtils.toAbMediaPlayer(view1.mediaPlayer)) != null) {
                        selectedTrack = abPlayer.getSelectedTrack(3);
                    } else {
                        selectedTrack = -1;
                    }
                    int size = list.size();
                    String[] items = new String[size];
                    int checked = -1;
                    int position = 0;
                    for (Object object : list) {
                        TrackEntry entry = (TrackEntry) object;
                        if (entry.index == selectedTrack) {
                            checked = position;
                        }
                        items[position] = entry.track.getLabel();
                        position++;
                    }
                    if (size < 1) {
                        Toast.makeText(this, R.string.nosub, 1).show();
                        break;
                    }
                    if (wasPlayingBeforeDialog = isPlaying) {
                        pausePlayback(false);
                    }
                    Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.track_text)
                            .setSingleChoiceItems(items, checked, new TrackSelectListener(this, list, 1))
                            .setOnDismissListener(new VideoDismissListener(this, 1)).create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOwnerActivity(this);
                    dialog.show();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case R.id.action_select_subtitle_file:
                // Clears the current subtitle text before the file chooser opens.
                subtitleText.setText("");
                showDialogFragment(3399);
                break;
            case R.id.action_send:
                try {
                    ArrayList list = new ArrayList<>();
                    list.add(new MediaWrapper((String) playlist.get(playlistIndex)));
                    MediaFiles.shareMedia(this, list);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case R.id.action_show_info:
                {
                    // Media information. It lists resolution, duration and location, plus size and
                    // modification date (MMM dd,yyyy) for existing files. Then comes one block per
                    // track with its type, its label ("und" when empty) and, for abMediaFormat
                    // formats, codec details for video (type 1) or audio (type 2).
                    ABVideoView view = videoView;
                    if (view != null) {
                        try {
                            if (view.mediaPlayer == null) {
                                break;
                            }
                            StringBuilder builder = new StringBuilder();
                            builder.append(view.getContext().getString(R.string.resolu) + " : "
                                    + ABVideoView.formatResolution(view.videoWidth, view.videoHeight, view.videoSarWidth,
                                    view.videoSarHeight));
                            builder.append(System.getProperty("line.separator"));
                            builder.append(System.getProperty("line.separator"));
                            builder.append(view.getContext().getString(R.string.duration) + " : "
                                    + ABVideoView.formatTime(view.mediaPlayer.getDuration()));
                            builder.append(System.getProperty("line.separator"));
                            builder.append(System.getProperty("line.separator"));
                            builder.append(view.getContext().getString(R.string.location) + " : " + view.decoderPrefix);
                            builder.append(System.getProperty("line.separator"));
                            builder.append(System.getProperty("line.separator"));
                            String videoPath = view.decoderPrefix;
                            File file;
                            String sizeText;
                            if (videoPath != null && (file = new File(videoPath)).exists()) {
                                sizeText = FileUtils2.formatSize(file.length());
                            } else {
                                sizeText = null;
                            }
                            if (sizeText != null) {
                                builder.append(view.getContext().getString(R.string.size) + " : " + sizeText);
                                builder.append(System.getProperty("line.separator"));
                                builder.append(System.getProperty("line.separator"));
                            }
                            String videoPath1 = view.decoderPrefix;
                            File file1;
                            String dateText;
                            if (videoPath1 != null && (file1 = new File(videoPath1)).exists()) {
                                Date date = new Date(file1.lastModified());
                                dateText = new SimpleDateFormat("MMM dd,yyyy").format(date);
                            } else {
                                dateText = null;
                            }
                            if (dateText != null) {
                                builder.append(view.getContext().getString(R.string.dateo) + " : " + dateText);
                                builder.append(System.getProperty("line.separator"));
                            }
                            TrackInfo[] tracks = view.mediaPlayer.getTrackInfo();
                            if (tracks != null) {
                                int streamIndex = -1;
                                for (TrackInfo track : tracks) {
                                    streamIndex++;
                                    builder.append(System.getProperty("line.separator"));
                                    builder.append(System.getProperty("line.separator"));
                                    int trackType = track.getTrackType2();
                                    builder.append(view.getContext().getString(R.string.mi_stream_fmt1,
                                            Integer.valueOf(streamIndex)));
                                    builder.append(" ");
                                    Context context = view.getContext();
                                    // Track types 1 to 5 are named video, audio, timed text,
                                    // subtitle and metadata; any other type is unknown.
                                    builder.append(trackType != 1
                                            ? trackType != 2
                                            ? trackType != 3
                                            ? trackType != 4
                                            ? trackType != 5 ? context.getString(R.string.unknown)
                                            : context.getString(R.string.metadata)
                                            : context.getString(R.string.subtitle)
                                            : context.getString(R.string.timedtext)
                                            : context.getString(R.string.audio)
                                            : context.getString(R.string.video));
                                    builder.append(", ");
                                    String language = track.getLabel();
                                    if (TextUtils.isEmpty(language)) {
                                        language = "und";
                                    }
                                    builder.append(language);
                                    builder.append(", ");
                                    StringLookup format = track.getFormat2();
                                    if (format != null && format instanceof abMediaFormat) {
                                        if (trackType == 1) {
                                            builder.append(format.lookup("codec-long-name-ui"));
                                            builder.append(", ");
                                            builder.append(format.lookup("resolution-ui"));
                                            builder.append(", ");
                                            builder.append(format.lookup("frame-rate-ui"));
                                        } else if (trackType == 2) {
                                            builder.append(format.lookup("codec-long-name-ui"));
                                            builder.append(", ");
                                            builder.append(format.lookup("sample-rate-ui"));
                                            builder.append(", ");
                                            builder.append(format.lookup("channel-ui"));
                                            builder.append(", ");
                                            builder.append(format.lookup("bit-rate-ui"));
                                        }
                                    }
                                }
                            }
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(view.appContext);
                            dialogBuilder.setTitle(R.string.media_information);
                            dialogBuilder.setMessage(builder);
                            dialogBuilder.setNegativeButton(R.string.close, new DialogButtonClickListener(10, view));
                            dialogBuilder.create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            case R.id.action_shuffle:
                {
                    // Turning shuffle off drops the history, so turning it on again starts empty.
                    // computeNextIndex switches it back off for lists of two or fewer items.
                    if (shuffleEnabled) {
                        backStack.clear();
                    }
                    shuffleEnabled ^= true;
                    computeNextIndex();
                    item.setChecked(shuffleEnabled);
                    break;
                }
            case R.id.action_video_cut:
                try {
                    // Cutting needs storage permission. The converter opens with the current item,
                    // and this screen finishes.
                    if (!PermissionChecker.hasStoragePermission(this)) {
                        FileUtils2.requestStoragePermission(this);
                        return false;
                    }
                    ArrayList list = new ArrayList<>();
                    list.add(new MediaWrapper((String) playlist.get(playlistIndex)));
                    MediaFiles.openConverter(this, list, false);
                    finish();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        // Marks the screen paused, which blocks ads, and saves playback history for the current
        // item.
        paused = true;
        ABVideoView view = videoView;
        if (view != null) {
            view.saveHistory(currentPath, false);
        }
        super.onPause();
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Adjusts items to the current item. The queue needs two or more items; names ending in
        // @__@ hide add, send and info; subtitle delay needs running subtitles; URLs matching
        // WEB_URL cannot be deleted or cut. Checks mirror background play, repeat and shuffle, and
        // the fullscreen window flag (1024) is added again.
        try {
            ArrayList list = playlist;
            if (list != null && list.size() < 2) {
                menu.findItem(R.id.action_queue).setVisible(false);
            }
            ABVideoView view = videoView;
            boolean subtitleStopped = view != null && view.subtitleStopped;
            String path = currentPath;
            if (path != null && path.endsWith("@__@")) {
                menu.findItem(R.id.action_add_to_playlist).setVisible(false);
                menu.findItem(R.id.action_send).setVisible(false);
                menu.findItem(R.id.action_show_info).setVisible(false);
            }
            menu.findItem(R.id.action_delay_subtitle).setVisible(!subtitleStopped);
            menu.findItem(R.id.action_disable_subtitle)
                    .setTitle(videoView.subtitleEnabled ? R.string.disable : R.string.enable);
            try {
                if (Patterns.WEB_URL.matcher(currentPath).matches()) {
                    menu.findItem(R.id.action_delete).setVisible(false);
                    menu.findItem(R.id.action_video_cut).setVisible(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            menu.findItem(R.id.action_background_play).setChecked(MyApplication.instance.backgroundPlayEnabled);
            int mode = repeatMode;
            if (mode == 1) {
                menu.findItem(R.id.action_repeat_once).setChecked(true);
                menu.findItem(R.id.action_repeat_all).setChecked(false);
            } else if (mode == 2) {
                menu.findItem(R.id.action_repeat_once).setChecked(false);
                menu.findItem(R.id.action_repeat_all).setChecked(true);
            } else {
                menu.findItem(R.id.action_repeat_once).setChecked(false);
                menu.findItem(R.id.action_repeat_all).setChecked(false);
            }
            if (shuffleEnabled) {
                menu.findItem(R.id.action_shuffle).setChecked(true);
            } else {
                menu.findItem(R.id.action_shuffle).setChecked(false);
            }
            getWindow().addFlags(1024);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The same binding serves two purposes. With no current path, this screen takes over the
        // service's video; with a path, it gives its own player to the service.
        VideoPlaybackService service = ((ServiceBinder) binder).service;
        String path = currentPath;
        if (path == null) {
            // take over the video that is playing in the background service
            try {
                // Playlist, index, shuffle history, repeat mode and shuffle flag are copied from
                // the running service. With no service running, the list is null, list.get throws,
                // and the catch turns background play off and finishes.
                VideoPlaybackService running = MediaFiles.playbackService;
                ArrayList list;
                if (running != null) {
                    list = running.playlist;
                } else {
                    list = null;
                }
                playlist = list;
                int index;
                if (running != null) {
                    index = running.currentIndex;
                } else {
                    index = -1;
                }
                playlistIndex = index;
                backStack = running != null ? running.history : null;
                repeatMode = running != null ? running.repeatMode : -1;
                shuffleEnabled = running != null ? running.shuffle : false;
                String newPath = (String) list.get(index);
                currentPath = newPath;
                if (newPath != null) {
                    // The item counts as prepared and in state 3. The service player's position
                    // and duration are saved for the path in localPrefs before loadCurrentMedia
                    // opens it.
                    mediaPrepared = true;
                    ABVideoView view = videoView;
                    if (view != null) {
                        view.currentState = 3;
                        VideoPlaybackService current = MediaFiles.playbackService;
                        long duration = -1L;
                        VideoPlayer servicePlayer;
                        long currentPosition;
                        if (current != null && (servicePlayer = current.mediaPlayer) != null) {
                            currentPosition = servicePlayer.getCurrentPosition();
                        } else {
                            currentPosition = -1L;
                        }
                        VideoPlaybackService current1 = MediaFiles.playbackService;
                        if (current1 != null) {
                            VideoPlayer servicePlayer1 = current1.mediaPlayer;
                            if (servicePlayer1 != null) {
                                duration = servicePlayer1.getDuration();
                            }
                        }
                        MediaFiles.saveProgress(newPath, currentPosition, duration, localPrefs, true);
                        // The same flag the popup player's expand button sets: resume without asking.
                        MyApplication.instance.sleepEnabled = true;
                    }
                    app.media.actions.MediaUtils.logEvent("video.player.music.action_closeservice");
                    loadCurrentMedia();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyApplication.instance.backgroundPlayEnabled = false;
                app.media.actions.MediaUtils.logEvent("video.player.music.action_closeservice");
                finish();
            }
        } else {
            // The service receives the live player with its state, history, playlist, index,
            // repeat and shuffle settings. If the hand-off came from exit or the menu
            // (backgroundPlayActive), this screen then closes.
            ABVideoView view = videoView;
            if (view != null) {
                VideoPlayer player = view.mediaPlayer;
                if (player != null) {
                    service.attachPlayer(player, view.currentState, backStack, playlist, playlistIndex, repeatMode,
                            shuffleEnabled, path);
                }
            }
            if (backgroundPlayActive) {
                backgroundPlayActive = false;
                if (!MainActivity.isActive) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
            }
        }
    }

    @Override
    public final void onStart() {
        // Back in the foreground. When the view has isSeeking set, the render view is rebuilt.
        // With a saved position, the player seeks 3000 ms past it when in a playback state (120000
        // becomes 123000), and the view's message 34 is scheduled 500 ms out. Playback resumes if
        // onStop saw it playing, and message 58 follows after 300 ms.
        super.onStart();
        ABVideoView view = videoView;
        if (view != null) {
            if (view.isSeeking) {
                view.createRenderView();
                long savedPosition = view.last_pts;
                if (savedPosition > 0L) {
                    long target = savedPosition + 3000L;
                    if (view.isInPlaybackState()) {
                        view.mediaPlayer.seekTo(target);
                        view.pendingSeek = 0;
                    }
                    Handler handler = view.uiHandler;
                    handler.removeMessages(34);
                    handler.sendEmptyMessageDelayed(34, 500L);
                }
            }
            ABVideoView view1 = videoView;
            if (view1.mediaPlaybackEnabled) {
                view1.startPlayback();
            }
        }
        Handler handler = uiHandler;
        if (handler != null) {
            handler.removeMessages(58);
            handler.sendMessageDelayed(handler.obtainMessage(58), 300L);
        }
    }

    @Override
    public final void onStop() {
        // Records whether the player was playing and where, for onStart. Then it pauses unless
        // background play is on, and hides the controls at once.
        try {
            ABVideoView view = videoView;
            if (view != null && view.mediaPlayer != null && view.isInPlaybackState()) {
                view.mediaPlaybackEnabled = view.isPlaying();
                view.last_pts = view.mediaPlayer.getCurrentPosition();
            }
            if (!MyApplication.instance.backgroundPlayEnabled) {
                pausePlayback(false);
            }
            hideControls(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Handles swipe gestures: right side for volume, left side for brightness, horizontal for seeking,
     * and pinch for zoom.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The gesture detector is created on the first touch and sees every event before the
        // handling below.
        if (gestureListener == null) {
            gestureListener = new ViewGestureListener(3, this);
            gestureDetector = new GestureDetector(this, gestureListener);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The shorter side is measured once and kept after rotation.
        if (screenSize == 0) {
            screenSize = Math.min(metrics.widthPixels, metrics.heightPixels);
        }
        float deltaY;
        float deltaX;
        // Deltas run from the last anchor. Vertical steps move the anchor, so they are increments;
        // a seek swipe keeps it and measures the whole swipe.
        if (touchStartX != -1.0F && touchStartY != -1.0F) {
            deltaY = event.getRawY() - touchStartY;
            deltaX = event.getRawX() - touchStartX;
        } else {
            deltaX = 0.0F;
            deltaY = 0.0F;
        }
        // ratio is vertical over horizontal movement. deltaCm turns horizontal pixels into
        // centimetres using the screen density; for example, 252 px at 320 dpi is 2.0 cm.
        float ratio = Math.abs(deltaY / deltaX);
        float deltaCm = deltaX / metrics.xdpi * 2.54F;
        GestureDetector detector = gestureDetector;
        if (detector != null) {
            detector.onTouchEvent(event);
        }
        int action = event.getAction() & 0xff;
        Handler handler = uiHandler;
        // Down resets the gesture and captures the volume to restore and the position to seek
        // from. A 24 dp strip at the top sets topGestureActive; the bottom strip, or a 12 dp strip
        // at either side, sets edgeGestureActive.
        if (action == 0) {
            gestureThreshold = 0.05;
            touchStartY = event.getRawY();
            volumeBeforeGesture = audioManager.getStreamVolume(3);
            gestureMode = 0;
            touchStartX = event.getRawX();
            float edgeSize = metrics.density * 24.0F;
            if (event.getRawY() < edgeSize) {
                topGestureActive = true;
            }
            if (!(metrics.heightPixels - event.getRawY() < edgeSize)) {
                float rawX = event.getRawX();
                float halfEdge = edgeSize / 2.0F;
                if (rawX < halfEdge || event.getRawX() > metrics.widthPixels - halfEdge) {
                    edgeGestureActive = true;
                }
            } else {
                edgeGestureActive = true;
            }
            seekStartPosition = getPlaybackPosition();
        } else if (action == 1) {
            topGestureActive = false;
            edgeGestureActive = false;
            setTemporaryMute(false);
            if (gestureMode == 3) {
                seekByGesture(seekStartPosition, deltaCm, true);
                gestureMode = 0;
            }
            touchStartX = -1.0F;
            touchStartY = -1.0F;
            multiTouch = false;
        } else if (action == 2) {
            if (!multiTouch) {
                // A drag counts as vertical when it is more than twice as steep as it is wide and
                // no seek is running. With a 1080 px shorter side, the first step needs 54 px and
                // later steps 10.8 px.
                if (gestureMode != 3 && ratio > 2.0F) {
                    double movedFraction = Math.abs(deltaY / screenSize);
                    double threshold = gestureThreshold;
                    if (movedFraction < threshold) {
                        return false;
                    }
                    if (threshold == 0.05) {
                        gestureThreshold = 0.01;
                    }
                    touchStartY = event.getRawY();
                    float rawX = touchStartX = event.getRawX();
                    // The right 3/7 of the width drives volume and the left 3/7 drives brightness;
                    // the middle 1/7 does neither.
                    if (!edgeGestureActive && !topGestureActive && (int) rawX > metrics.widthPixels * 4 / 7) {
                        if (!locked) {
                            int mode = gestureMode;
                            if (mode == 0 || mode == 1) {
                                float fraction = deltaY / screenSize;
                                int max = maxVolume;
                                float change = -(fraction * max);
                                // Each step moves the level by exactly one unit, whatever the
                                // distance; a level of 0 is bumped to 1 first. The level is capped
                                // at twice the system maximum.
                                if (currentVolume == 0) {
                                    currentVolume = 1;
                                }
                                if (change > 0.0F) {
                                    currentVolume++;
                                } else {
                                    currentVolume--;
                                }
                                int volume = Math.min(currentVolume, max * 2);
                                currentVolume = volume;
                                if (muted) {
                                    muted = false;
                                    showHorizontalMenu(Boolean.FALSE);
                                }
                                int systemMax = maxVolume;
                                boolean boosted;
                                // Within range, the static boost filter is cleared and the stream
                                // level set directly. If the stream did not take the level, the
                                // call is retried with flag 8.
                                if (volume <= systemMax) {
                                    audioFilter = null;
                                    savedVolume = volume;
                                    if (volume != audioManager.getStreamVolume(3)) {
                                        try {
                                            audioManager.setStreamVolume(3, volume, 0);
                                            if (audioManager.getStreamVolume(3) != volume) {
                                                audioManager.setStreamVolume(3, volume, 8);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    boosted = false;
                                } else {
                                    // above the system maximum the extra volume comes from an ffmpeg filter
                                    savedVolume = systemMax;
                                    if (volume != audioManager.getStreamVolume(3)) {
                                        try {
                                            audioManager.setStreamVolume(3, volume, 0);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The boost gives 10 dB over the range above the maximum. With
                                    // maxVolume 15, level 21 gives round(10/15*6) = 4 dB and level
                                    // 30 gives 10 dB. Any equalizer chain is appended so both
                                    // apply.
                                    int maxVol = maxVolume;
                                    String filter = "volume=" + Math.round(10.0F / maxVol * (volume - maxVol)) + "dB";
                                    audioFilter = filter;
                                    if (combinedAudioFilter != null) {
                                        filter = filter + "," + combinedAudioFilter;
                                    }
                                    abMediaPlayer player = MediaUtils.toAbMediaPlayer(videoView.mediaPlayer);
                                    if (player != null) {
                                        player.setAudioFilter(filter);
                                    }
                                    boosted = true;
                                }
                                gestureMode = 1;
                                // The overlay shows the level, or maxVolume plus the boost amount
                                // in red.
                                StringBuilder builder = new StringBuilder()
                                        .append(boosted ? getString(R.string.volume_boost) : getString(R.string.volume));
                                StringBuilder value;
                                if (boosted) {
                                    value = new StringBuilder(" : ");
                                    value.append(maxVolume);
                                    value.append("<font color='red'> + ");
                                    value.append(volume - maxVolume);
                                    value.append("</font>");
                                } else {
                                    value = new StringBuilder(" : ");
                                    value.append(volume);
                                }
                                Spanned spanned;
                                // API 24 and later pass FROM_HTML_MODE_LEGACY. Older releases use the
                                // one-argument Html.fromHtml.
                                if (Build.VERSION.SDK_INT >= 24) {
                                    spanned = Html.fromHtml(builder.append(value.toString()).toString(), Html.FROM_HTML_MODE_LEGACY);
                                } else {
                                    spanned = Html.fromHtml(builder.append(value.toString()).toString());
                                }
                                MediaUtils.setViewVisibility(overlayInfo2, 0);
                                infoImage.setImageResource(R.drawable.ic_sound);
                                infoImage.setVisibility(0);
                                percentText.setVisibility(0);
                                percentText.setText(spanned);
                                handler.removeMessages(33);
                                handler.sendEmptyMessageDelayed(33, 1000);
                            }
                        }
                        hideControls(true);
                    }
                    if (!edgeGestureActive && !topGestureActive && (int) touchStartX < metrics.widthPixels * 3 / 7) {
                        if (!locked) {
                            int mode = gestureMode;
                            if (mode == 0 || mode == 2) {
                                // The first brightness drag seeds the window from the system
                                // setting, scaled from 0..255 to 0..1, when the window still uses
                                // its default (-1).
                                if (brightnessFlag) {
                                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                                    float screenBrightness = attributes.screenBrightness;
                                    if (screenBrightness == -1.0F) {
                                        screenBrightness = 0.6F;
                                    }
                                    if (screenBrightness == 0.6F) {
                                        try {
                                            screenBrightness = Settings.System.getInt(getContentResolver(),
                                                    "screen_brightness") / 255.0F;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    attributes.screenBrightness = screenBrightness;
                                    getWindow().setAttributes(attributes);
                                    brightnessFlag = false;
                                }
                                gestureMode = 2;
                                // Dragging up brightens, and a drag across the full shorter side
                                // adds 1.0. The result is clamped to 0.01..1 and kept app-wide for
                                // the next player screen. For example, 108 px up on a 1080 px side
                                // adds 0.1.
                                float change = -deltaY / screenSize;
                                float brightness = Math.min(Math.max(getWindow().getAttributes().screenBrightness + change,
                                        0.01F), 1.0F);
                                MyApplication.instance.screenBrightness = brightness;
                                if (brightness != -1.0F) {
                                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                                    attributes.screenBrightness = brightness;
                                    getWindow().setAttributes(attributes);
                                }
                                float percent = Math.round(brightness * 100.0F);
                                String text = getString(R.string.brightness) + " : " + (int) percent;
                                MediaUtils.setViewVisibility(overlayInfo2, 0);
                                infoImage.setImageResource(R.drawable.ic_bright);
                                infoImage.setVisibility(0);
                                percentText.setVisibility(0);
                                percentText.setText(text);
                                handler.removeMessages(33);
                                handler.sendEmptyMessageDelayed(33, 1000);
                            }
                        }
                        hideControls(true);
                    }
                } else if (!(Math.abs(deltaCm) < 1.0F) && !edgeGestureActive) {
                    setTemporaryMute(true);
                    seekByGesture(seekStartPosition, deltaCm, false);
                    if (!controlsVisible) {
                        hideControls(true);
                    }
                }
            }
        } else if (action == 4) {
            return true;
        } else if (action == 5) {
            multiTouch = true;
            gestureMode = 0;
        }
        // Zoom handling on the video view, skipped while locked.
        if (!locked) {
            ABVideoView view = videoView;
            int viewAction = event.getAction() & 0xff;
            if (viewAction == 0) {
                view.locked = false;
                view.dragging = false;
                view.flinging = false;
            } else if (viewAction == 1) {
                view.scaling = false;
            } else if (viewAction == 5) {
                view.scaling = true;
            } else if (viewAction == 6) {
                view.locked = false;
                view.dragging = false;
                view.flinging = false;
            }
            if (!view.locked) {
                // Zoom above 101% sets one flag and below 99% the other. If both become set within
                // one gesture, the view resets to its default scale.
                int zoom = view.getScalePercent();
                if (zoom > 101) {
                    view.dragging = true;
                } else if (zoom < 99) {
                    view.flinging = true;
                }
                if (view.dragging && view.flinging) {
                    view.locked = true;
                    view.reset();
                } else if (view.scaling) {
                    // Pinch scaling starts again from the saved matrix. The detector's scale is
                    // applied around the midpoint only while both axis scales stay between 0.25
                    // and 5.
                    view.matrix.set(view.savedMatrix);
                    view.gestureDetector.onTouchEvent(event);
                    if (event.getPointerCount() > 1) {
                        view.scaleDetector.onTouchEvent(event);
                        float[] values = new float[9];
                        view.matrix.getValues(values);
                        float scale = view.scale;
                        float scaleX = values[0] * scale;
                        float scaleY = values[4] * scale;
                        if (scaleX > 0.25F && scaleX < 5.0F && scaleY > 0.25F && scaleY < 5.0F) {
                            Matrix matrix = view.matrix;
                            PointF midPoint = view.midPoint;
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    view.matrix.invert(view.inverseMatrix);
                    view.savedMatrix.set(view.matrix);
                    view.invalidate();
                }
            }
            // While two fingers are down the zoom percentage is flashed.
            if (multiTouch) {
                String text = videoView.getScalePercent() + " %";
                MediaUtils.setViewVisibility(overlayInfo, 0);
                overlayText.setVisibility(0);
                overlayText.setText(text);
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 1000);
            }
        }
        // The event is consumed only while a volume, brightness or seek gesture is active.
        return gestureMode != 0;
    }

    @Override
    public final void resumePlayback() {
        // Starts the player and marks it playing. Visible controls get a new 4 s timer, and the ad
        // is hidden in any case.
        ABVideoView view = videoView;
        if (view.mediaPlayer != null) {
            view.startPlayback();
            isPlaying = true;
            if (controlsVisible) {
                showControls(4000);
            }
        }
        showAd(false);
    }

    /**
     * Seeks to the A point and schedules the jump back once the B point is reached.
     */
    public final boolean handleAbRepeat() {
        boolean enabled = abRepeatEnabled;
        Handler handler = uiHandler;
        // Off: B is cleared and message 66 cancelled.
        if (!enabled) {
            repeatEnd = 0L;
            handler.removeMessages(66);
            return false;
        }
        long end = repeatEnd;
        // Nothing happens when B is 1000 ms or less, or when the span from A to B is 400 ms or
        // less.
        if (end <= 1000L) {
            return false;
        }
        long start = repeatStart;
        if (start < end && end - start > 400L) {
            try {
                // An A point of 0 needs no seek.
                if (start > 0L) {
                    videoView.mediaPlayer.seekTo(start);
                }
                handler.removeMessages(66);
                Message message = handler.obtainMessage(66);
                // Message 66 is delayed by the span divided by the playback speed, which is the
                // real time until B. A 10000, B 25000 at speed 1.5 waits 10000 ms. Only
                // abMediaPlayer reports a speed; other players count as 1.0.
                long length = repeatEnd - repeatStart;
                VideoPlayer player = videoView.mediaPlayer;
                float speed = player != null && player instanceof abMediaPlayer ? ((abMediaPlayer) player).getSpeed() : 1.0F;
                handler.sendMessageDelayed(message, (long) (length / speed));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public final void updateOrientationButtons() {
        // Rewind and fast-forward buttons are shown only when the islandscape resource is set, and
        // are GONE otherwise.
        if (getResources().getBoolean(R.bool.islandscape)) {
            rewindButton.setVisibility(0);
            fastForwardButton.setVisibility(0);
        } else {
            rewindButton.setVisibility(8);
            fastForwardButton.setVisibility(8);
        }
    }

    /**
     * Works out the previous and next playlist positions for the current repeat and shuffle modes.
     */
    public final void computeNextIndex() {
        try {
            nextIndex = -1;
            previousIndex = -1;
            int size = playlist.size();
            // Shuffle needs at least three items; on shorter lists the flag itself is cleared.
            boolean shuffle = shuffleEnabled &= size > 2;
            int mode = repeatMode;
            if (mode == 1) {
                previousIndex = nextIndex = playlistIndex;
            } else if (shuffle) {
                // Previous is the top of the history, after dropping entries that are out of range
                // for the list, for example after a deletion.
                if (!backStack.isEmpty()) {
                    previousIndex = (Integer) backStack.peek();
                    while (true) {
                        int previous = previousIndex;
                        if (previous >= 0 && previous < playlist.size()) {
                            break;
                        }
                        Stack stack = backStack;
                        stack.remove(stack.size() - 1);
                        if (backStack.isEmpty()) {
                            previousIndex = -1;
                            break;
                        }
                        previousIndex = (Integer) backStack.peek();
                    }
                }
                // When the history holds every other item, the round is over. With repeat off
                // there is no next; otherwise the history is cleared and a new generator seeded.
                if (backStack.size() + 1 == size) {
                    if (repeatMode == 0) {
                        nextIndex = -1;
                        return;
                    }
                    backStack.clear();
                    randomGenerator = new Random(System.currentTimeMillis());
                }
                if (randomGenerator == null) {
                    randomGenerator = new Random(System.currentTimeMillis());
                }
                // Draws until it finds an item that is neither current nor in the history. With 5
                // items, current 1 and history [0, 3], the result is 2 or 4.
                int next;
                do {
                    next = randomGenerator.nextInt(size);
                    nextIndex = next;
                } while (next == playlistIndex || backStack.contains(next));
            } else {
                // In order, previous is index - 1 when index is above 0, and next is index + 1,
                // wrapping to 0 unless repeat is off. At the last of 3 items with repeat off, next
                // is -1.
                int index = playlistIndex;
                if (index > 0) {
                    previousIndex = index - 1;
                }
                if (index + 1 < size) {
                    nextIndex = index + 1;
                } else if (mode == 0) {
                    nextIndex = -1;
                } else {
                    nextIndex = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setSystemUiHidden(boolean hidden) {
        // Toolbar and system bars are shown only when not hiding and not locked. Showing clears
        // FLAG_FULLSCREEN and uses LAYOUT_STABLE|LAYOUT_FULLSCREEN (1280), plus
        // LAYOUT_HIDE_NAVIGATION (512). Hiding adds FLAG_FULLSCREEN and uses
        // IMMERSIVE|LAYOUT_FULLSCREEN|LAYOUT_STABLE|FULLSCREEN (3332), plus HIDE_NAVIGATION,
        // LOW_PROFILE and LAYOUT_HIDE_NAVIGATION (515). The navigation flags are added only when
        // DeviceQuirks.supportsSeekPreview is set.
        if (!hidden && !locked) {
            toolbar.setVisibility(0);
        } else {
            toolbar.setVisibility(4);
        }
        int navigationFlags;
        int baseFlags;
        if (!hidden && !locked) {
            toolbar.setVisibility(0);
            getWindow().clearFlags(1024);
            navigationFlags = 512;
            baseFlags = 1280;
        } else {
            getWindow().addFlags(1024);
            ((TelephonyManager) MyApplication.instance.getSystemService("phone")).getPhoneType();
            navigationFlags = 515;
            baseFlags = 3332;
        }
        int flags = DeviceQuirks.supportsSeekPreview ? baseFlags | navigationFlags : baseFlags;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Turns a horizontal swipe of delta cm from startPosition into a seek. It is ignored while
     * locked, without a player, under 1 cm, or during a volume or brightness gesture. With apply
     * false it only updates the seek bar and overlay; with apply true it also seeks.
     */
    public final void seekByGesture(long startPosition, float delta, boolean apply) {
        if (locked) {
            return;
        }
        if (videoView.mediaPlayer == null) {
            return;
        }
        if (Math.abs(delta) < 1.0F) {
            return;
        }
        int mode = gestureMode;
        if (mode != 0 && mode != 3) {
            return;
        }
        // Visible controls get their hide timer rescheduled, so they stay up during the swipe.
        if (controlsVisible) {
            showControls(0);
        }
        gestureMode = 3;
        long length = getMediaDuration();
        double sign = Math.signum(delta);
        // the jump grows with the fourth power of the swipe distance
        int jump = (int) ((Math.pow(delta / 8.0F, 4.0) * 600000.0 + 1000.0) * sign);
        // A 1 cm swipe jumps about 1146 ms, 4 cm jumps 38500 ms and 8 cm jumps 601000 ms. The jump
        // is then clamped so the target stays between 0 and the duration.
        if (jump > 0 && jump + startPosition > length) {
            jump = (int) (length - startPosition);
        }
        if (jump < 0 && jump + startPosition < 0L) {
            jump = (int) -startPosition;
        }
        long jumpMs = jump;
        long newPosition = startPosition + jumpMs;
        if (videoView.mediaPlayer != null) {
            int duration = (int) getMediaDuration();
            seekBar.setMax(duration);
            seekBar.setProgress((int) newPosition);
        }
        // With a duration of 0 or less, nothing is seeked and no overlay is shown.
        if (length > 0L) {
            if (apply) {
                seekToPosition(newPosition, length);
            }
            showOverlayInfo(String.format("%s ", MediaUtils.formatDuration(newPosition)),
                    String.format("[%s%s]", jump >= 0 ? "+" : "", MediaUtils.formatDuration(jumpMs)));
        }
    }

    /**
     * Ten-second tap seek. The running total for that direction is shown beside its icon, and
     * messages 64 and 65 are rescheduled 100 ms and 500 ms out.
     */
    public final void seekStep(boolean forward) {
        if (forward) {
            seekForwardTotal += 10000;
            forwardTapText.setText("[+" + MediaUtils.formatDuration(seekForwardTotal) + "]");
            seekBy(10000L);
        } else {
            seekBackTotal += 10000;
            backwardTapText.setText("[-" + MediaUtils.formatDuration(seekBackTotal) + "]");
            seekBy(-10000L);
        }
        MediaUtils.setViewVisibility(forward ? forwardIcon : rewindIcon, 0);
        MediaUtils.setViewVisibility(forward ? forwardTapText : backwardTapText, 0);
        Handler handler = uiHandler;
        handler.removeMessages(64);
        handler.sendMessageDelayed(handler.obtainMessage(64), 100L);
        handler.removeMessages(65);
        handler.sendMessageDelayed(handler.obtainMessage(65), 500L);
    }

    /**
     * Records on the view whether external subtitles are stopped and refreshes the menu, which
     * offers subtitle delay only while they run. On stop, the loader's scheduler is shut down.
     */
    public final void setSubtitleStopped(boolean stopped) {
        ABVideoView view = videoView;
        if (view != null) {
            view.subtitleStopped = stopped;
            invalidateOptionsMenu();
            AudioDelaySettings loader = subtitleLoader;
            if (loader != null && stopped) {
                ExecutorService executor = loader.scheduler;
                if (executor != null) {
                    executor.shutdownNow();
                }
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {}

    public class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("android.intent.action.MEDIA_BUTTON".equals(intent.getAction())) {
                ((KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT")).getKeyCode();
            }
        }
    }
}
