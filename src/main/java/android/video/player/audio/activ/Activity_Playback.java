/*
 * Runs the full-screen music playback screen. It binds to the playback service through MusicUtils
 * with serviceConnection, then reads track details, position and modes from playbackControl to
 * fill the labels, the album art and a seek bar whose range is 0..1000. updateProgress returns the
 * delay until the next refresh, and scheduleUpdate posts message 1 to uiHandler with that delay
 * while the screen is resumed and music plays. Input comes from buttons, a touch overlay, hardware
 * letter and D-pad keys, and EventBus action strings. The hold-to-seek fields are shared by
 * onKeyDown, onKeyUp, seekBackward, seekForward, applySeek and updateProgress.
 */
package android.video.player.audio.activ;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.video.player.MyApplication;
import android.video.player.activity.PermissionActivityWithEventBus;
import android.video.player.extras.PlayPauseView;
import android.video.player.widgets.RepeatingImageButton;
import android.video.player.widgets.Vis;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import cast.CastSessionController;
import cast.ServiceListener;

import app.equalizer.ui.ClickListener;
import app.equalizer.ui.DelayedTask;
import app.equalizer.ui.SeekBarListener;
import app.equalizer.ui.TapListener;

import dialogs.PlaybackSpeedDialog;

import app.dispatch.SwitchingListener;

import org.greenrobot.eventbus.Subscribe;

import images.ImageLoader;

import crashlytics.MultiListener;

import app.media.actions.ContextHolder;
import app.media.actions.MusicUtils;

import permissions.PermissionChecker;
import pub.devrel.easypermissions.AfterPermissionGranted;

import app.media2.MediaPlaybackControl;

import app.task.PlaylistCallback;

import app.fragments.TimerPickerDialog;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;

import uplayer.video.player.R;

/**
 * Besides the activity callbacks, it takes raw touches from the overlay view and connect and
 * disconnect callbacks from the cast controller it registers with in onCreate.
 */
public class Activity_Playback extends PermissionActivityWithEventBus implements View.OnTouchListener, ServiceListener {
    // QWERTY letter rows used to seek from a hardware keyboard
    public final int[][] keyGrid = {
            {KeyEvent.KEYCODE_Q, KeyEvent.KEYCODE_W, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_R, KeyEvent.KEYCODE_T, KeyEvent.KEYCODE_Y, KeyEvent.KEYCODE_U, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_P},
            {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_F, KeyEvent.KEYCODE_G, KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_J, KeyEvent.KEYCODE_K, KeyEvent.KEYCODE_L, KeyEvent.KEYCODE_DEL},
            {KeyEvent.KEYCODE_Z, KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_C, KeyEvent.KEYCODE_V, KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_N, KeyEvent.KEYCODE_M, KeyEvent.KEYCODE_COMMA, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_ENTER}};
    /**
     * seekBackward and seekForward store the last applied seek step here and reset it to 0 on a
     * first key press. applySeek stores a SystemClock.elapsedRealtime reading here instead.
     */
    public long lastSeekTime;
    /**
     * Position captured when a D-pad hold starts. It is -1 after a hold ends, and onKeyUp treats a
     * value of 0 or more with no repeat as a plain tap.
     */
    public long seekBasePosition = 0L;
    /**
     * Becomes true once a held D-pad key repeats, so onKeyUp can tell a hold from a single press.
     */
    public boolean seekActive = false;
    /**
     * keyCol and keyRow hold the grid cell of the previous letter key in relative mode. Both start
     * at 0 and are set to -1 when a non-grid key arrives.
     */
    public int keyCol;
    public int keyRow;
    /**
     * 0 selects relative grid seeking and any other value selects absolute jumps. onCreate sets it
     * to 1, and the slash key flips it with 1 - keypadMode.
     */
    public int keypadMode;
    public boolean hasDpad;
    /**
     * Stays null until the service is bound, so every method that uses it checks for null first or
     * catches the failure.
     */
    public MediaPlaybackControl playbackControl = null;
    public boolean blackTheme;
    public CastSessionController castController;
    public AudioManager audioManager;
    public SharedPreferences prefs;
    public Dialog volumeDialog;
    /**
     * Where the current touch began, used both for the volume drag and for the swipe distance.
     */
    public float touchStartX;
    public float touchStartY;
    /**
     * Pixel height of the display, the scale of the volume drag in onTouch.
     */
    public int screenHeight;
    public boolean volumeDragging;
    /**
     * Stream volume read when a drag turns into a volume drag; each move adds its delta to this
     * base rather than to the current volume.
     */
    public int startVolume;
    public TextView volumeText;
    public ProgressBar volumeBar;
    public TextView trackText;
    public TextView artistText;
    public TextView albumText;
    public TextView currentTime;
    public TextView totalTime;
    public TextView counterText;
    public ProgressBar seekBar;
    public ImageView albumArt;
    public ProgressBar castProgress;
    public FrameLayout visualizerHolder;
    public Vis visualizer;
    public RepeatingImageButton prevButton;
    public PlayPauseView playPauseView;
    public ImageButton shuffleButton;
    public ImageButton repeatButton;
    public RepeatingImageButton nextButton;
    /**
     * shuffleClick and repeatClick are attached to shuffleButton and repeatButton in onCreate.
     */
    public final ClickListener shuffleClick = new ClickListener(this, 1);
    public final ClickListener repeatClick = new ClickListener(this, 2);
    public Toast toast;
    /**
     * Track length in milliseconds, read from getQueueDuration in updateTrackInfo. While it is 0,
     * updateProgress shows "--:--" and a full bar.
     */
    public long duration;
    public VelocityTracker velocityTracker = null;
    public boolean triedSystemEq = false;
    /**
     * -1 means no pending seek. Any value of 0 or more is shown by updateProgress in place of the
     * service position.
     */
    public long pendingSeek = -1L;
    /**
     * While true, updateProgress leaves the seek bar where it is, and applySeek keeps pendingSeek.
     */
    public boolean userSeeking = false;
    /**
     * Set only when the visualizer menu item asks for the microphone permission, so
     * RecPermissionReq turns the visualizer on only after that request.
     */
    public boolean visualizerRequested = false;

    public final TapListener tapListener = new TapListener(this, 1);
    public final ClickListener prevClick = new ClickListener(this, 5);
    public final ClickListener nextClick = new ClickListener(this, 6);
    public final MultiListener prevRepeat = new MultiListener(4, this);
    public final SwitchingListener nextRepeat = new SwitchingListener(3, this);
    public final SeekBarListener seekListener = new SeekBarListener(0, this);

    public final ClickListener playPauseClick = new ClickListener(this, 0);

    public final TapListener uiHandler = new TapListener(this, 0);
    /**
     * Starts at -1 so the first known album loads its art. An unknown album also maps to -1, and
     * its art is never loaded.
     */
    public long lastAlbumId = -1L;

    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * D-pad left and right act as seek keys only on D-pad devices and only while a transport
     * control has focus. Otherwise onKeyDown passes them to the superclass.
     */
    public final boolean isDpadFocused() {
        return hasDpad && (prevButton.isFocused() || nextButton.isFocused() || playPauseView.isFocused());
    }

    /**
     * Reuses one Toast and changes its text, so quick repeated toggles replace the message instead
     * of queueing several.
     */
    public final void showToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(resId);
        toast.show();
    }

    /**
     * Shuffle mode 0 shows the plain icon, and 2 or any other value shows the "on" icon. If the
     * remote call fails, the old icon stays.
     */
    public final void updateShuffleIcon() {
        MediaPlaybackControl service = playbackControl;
        if (service == null) return;
        try {
            switch (service.getShuffleMode()) {
                case 0:
                    shuffleButton.setImageResource(R.drawable.ic_shuffle);
                    break;
                case 2:
                    shuffleButton.setImageResource(R.drawable.ic_shuffle_on);
                    break;
                default:
                    shuffleButton.setImageResource(R.drawable.ic_shuffle_on);
            }
        } catch (RemoteException ignored) {
        }
    }

    /**
     * Repeat mode 2 shows repeat-all, 1 shows repeat-one, and any other value shows the plain
     * icon.
     */
    public final void updateRepeatIcon() {
        MediaPlaybackControl service = playbackControl;
        if (service == null) return;
        try {
            switch (service.getRepeatMode()) {
                case 2:
                    repeatButton.setImageResource(R.drawable.ic_repeat_on);
                    break;
                case 1:
                    repeatButton.setImageResource(R.drawable.ic_repeatone);
                    break;
                default:
                    repeatButton.setImageResource(R.drawable.ic_repeat);
                    break;
            }
        } catch (RemoteException ignored) {
        }
    }

    /**
     * With no service, or when the service is not playing, the view shows the paused state.
     */
    public final void updatePlayPauseButton() {
        try {
            if (playPauseView == null) return;
            if (playbackControl != null && playbackControl.isPlaying()) {
                playPauseView.showPlaying();
            } else {
                playPauseView.showPaused();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to MusicUtils.bindPlaybackService in onCreate.
     */
    public final PlaylistCallback serviceConnection = new PlaylistCallback(this, 2);

    /**
     * Token returned by the bind call and needed to unbind in onDestroy. It stays null when
     * onCreate returns early for lack of storage permission.
     */
    public ContextHolder contextHolder;

    /**
     * Throttles seeks by time: one runs only if more than 200 ms (rewinding) or 800 ms (forward)
     * have passed since lastSeekTime. For example, with now 10000 and lastSeekTime 9850, a rewind
     * does nothing because 150 is not above 200. Seek failures, a null service included, are
     * swallowed. When the user is not dragging, the refresh runs before pendingSeek is cleared, so
     * it still draws the requested position.
     */
    public static void applySeek(Activity_Playback activity, boolean rewinding) {
        long now = SystemClock.elapsedRealtime();
        if ((now - activity.lastSeekTime) > (rewinding ? 200 : 800)) {
            activity.lastSeekTime = now;
            try {
                activity.playbackControl.seekToPosition(activity.pendingSeek);
            } catch (Exception ignored) {
            }
            if (!activity.userSeeking) {
                activity.updateProgress();
                activity.pendingSeek = -1;
            }
        }
    }

    /**
     * Does nothing while paused or when MusicUtils reports that playback has stopped. Removing
     * message 1 before sending keeps at most one refresh queued, so repeated calls such as
     * scheduleUpdate(1) from the event bus do not pile up.
     */
    public final void scheduleUpdate(long delayMillis) {
        try {
            if (isPaused || !MusicUtils.isPlaying()) return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            Handler handler = uiHandler;
            Message msg = handler.obtainMessage(1);
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, delayMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateTrackInfo() {
        MediaPlaybackControl service = playbackControl;
        if (service == null) return;
        try {
            String path = service.getPath();
            if (path == null) {
                finish();
                return;
            }
            // streams have no audio id and are shown by their address only
            if (playbackControl.getTotalDuration() < 0 && path.toLowerCase().startsWith("http://")) {
                ((View) artistText.getParent()).setVisibility(View.INVISIBLE);
                ((View) albumText.getParent()).setVisibility(View.INVISIBLE);
                albumArt.setVisibility(View.GONE);
                String streamName = path;
                trackText.setText(streamName);
            } else {
                ((View) artistText.getParent()).setVisibility(View.VISIBLE);
                ((View) albumText.getParent()).setVisibility(View.VISIBLE);
                // The MediaStore unknown marker is replaced with the localized "unknown" text. An
                // unknown album also sets albumId to -1, which skips the art load.
                String artist = playbackControl.getArtistName();
                if (MediaStore.UNKNOWN_STRING.equals(artist))
                    artist = getString(R.string.unknown);
                artistText.setText(artist);
                String album = playbackControl.getAlbumName();
                long albumId = playbackControl.getBufferedDuration();
                if (MediaStore.UNKNOWN_STRING.equals(album)) {
                    album = getString(R.string.unknown);
                    albumId = -1;
                }
                // The counter reads (getQueueLength() + 1) + "/" + getCurrentIndex(); for example,
                // values 4 and 10 show "5/10".
                counterText.setText((playbackControl.getQueueLength() + 1) + "/" + playbackControl.getCurrentIndex());
                String track = playbackControl.getSongTitle();
                trackText.setText(track);
                // Art reloads only when the album value changes, so tracks from the same album do
                // not reload the image.
                if (lastAlbumId != albumId) {
                    String uri = "content://media/external/audio/albumart/" + albumId;
                    ImageLoader.getInstance().loadAlbumArt(prefs, albumId, uri, albumArt);
                    lastAlbumId = albumId;
                }
                getSupportActionBar().setTitle(album);
            }
            // Both branches refresh duration and the total-time label, and formatDuration receives
            // whole seconds.
            duration = playbackControl.getQueueDuration();
            totalTime.setText(MusicUtils.formatDuration(this, duration / 1000));
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * INVISIBLE keeps the spinner's layout space. The null check covers an onCreate that returned
     * before the views were looked up.
     */
    public final void setCastProgressVisible(boolean visible) {
        if (castProgress == null) return;
        castProgress.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    //*********************************LifeCycle Methods*************************************************************

    @Override
    public final void onConnected() {
        // Calls skipToPrevious on the service whenever the cast session connects and a service is
        // bound.
        if (playbackControl != null) {
            try {
                playbackControl.skipToPrevious();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls onTerminate on the application instance when the cast session disconnects.
     */
    @Override
    public final void onDisconnected() {
        MyApplication.instance.onTerminate();
    }

    /**
     * The annotation makes EasyPermissions run this method again after request 124 is granted. The
     * preference is written with commit, synchronously, so that onPrepareOptionsMenu, run after
     * invalidateOptionsMenu, reads the new value.
     */
    @AfterPermissionGranted(124)
    private void RecPermissionReq() {
        if (PermissionChecker.isGranted(this, Manifest.permission.RECORD_AUDIO)) {
            if (visualizerRequested) {
                visualizerRequested = false;
                prefs.edit().putBoolean("is_visualzr", true).commit();
                invalidateOptionsMenu();
                setupVisualizer();
                Toast.makeText(this, R.string.vislzr_enabled, Toast.LENGTH_SHORT).show();
            }
        } else {
            PermissionChecker.requestPermissions(this, getString(R.string.rec_permi), 124, Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The black theme is applied after super.onCreate but before setContentView, which is when
        // the layout picks it up.
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("key_blk_thme", false)) {
            setTheme(R.style.AppThemeBlack);
        }
        blackTheme = prefs.getBoolean("key_blk_thme", false);
        // Without storage permission the method returns here, leaving audioManager, the views and
        // the service binding null.
        if (!PermissionChecker.hasStoragePermission(this))
            return;

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_musicplay);

        // Toolbar setup is wrapped so that a failure there only logs and the rest of the screen is
        // still built.
        try {
            Toolbar tb = findViewById(R.id.toolbar);
            setSupportActionBar(tb);
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
        } catch (Exception e) {
            e.printStackTrace();
        }

        castProgress = findViewById(R.id.progressBarcast);
        currentTime = findViewById(R.id.currenttime);
        totalTime = findViewById(R.id.totaltime);
        seekBar = findViewById(android.R.id.progress);
        albumArt = findViewById(R.id.album);
        counterText = findViewById(R.id.txt_counter);

        View musicQueue = findViewById(R.id.music_queue);
        musicQueue.setOnClickListener(new ClickListener(this, 3));

        // Read once here; onTouch divides by it to turn drag distance into volume.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        findViewById(R.id.touchview).setOnTouchListener(this);
        ((ImageView) findViewById(R.id.img_playlist)).setOnClickListener(new ClickListener(this, 4));

        visualizerHolder = findViewById(R.id.visualizer_holder);
        artistText = findViewById(R.id.artistname);
        albumText = findViewById(R.id.albumname);
        trackText = findViewById(R.id.trackname);
        prevButton = findViewById(R.id.prev);
        prevButton.setOnClickListener(prevClick);
        prevButton.repeatListener = prevRepeat;
        prevButton.repeatInterval = 260;
        playPauseView = findViewById(R.id.btn_play);
        // Initial focus on play/pause lets isDpadFocused hold from the start on D-pad devices.
        playPauseView.requestFocus();
        playPauseView.setOnClickListener(playPauseClick);
        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(nextClick);
        nextButton.repeatListener = nextRepeat;
        nextButton.repeatInterval = 260;
        // The screen starts in absolute mode, where Q..P jump to 0%..90%.
        keypadMode = 1;
        hasDpad = getResources().getConfiguration().navigation == Configuration.NAVIGATION_DPAD;
        shuffleButton = findViewById(R.id.shuffle);
        shuffleButton.setOnClickListener(shuffleClick);
        repeatButton = findViewById(R.id.repeat);
        repeatButton.setOnClickListener(repeatClick);
        // The field is typed as ProgressBar, so the drag listener is attached only when the view
        // really is a SeekBar.
        if (seekBar instanceof SeekBar) {
            ((SeekBar) seekBar).setOnSeekBarChangeListener(seekListener);
        }
        // Progress is per mille: updateProgress sets position * 1000 / duration.
        seekBar.setMax(1000);

        findViewById(R.id.linearlayout_ad);
        // The activity registers as a cast listener and is removed again in onDestroy.
        castController = CastSessionController.getInstance(this);
        if (castController != null) {
            castController.addListener(this);
        }

        // The saved primary colour, with the theme colour as default, tints the action bar, the
        // status bar and all three play/pause colours.
        int primaryColor = prefs.getInt(getString(R.string.key_primarycolor), getResources().getColor(R.color.colortheme));
        ColorDrawable colorDrawable = new ColorDrawable(primaryColor);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        getWindow().setStatusBarColor(primaryColor);
        if (playPauseView != null) {
            playPauseView.playColor = primaryColor;
            playPauseView.backgroundColor = primaryColor;
            playPauseView.pauseColor = primaryColor;
            playPauseView.invalidate();

        }
        // In the black theme the played part of the bar is white. Otherwise it takes the saved
        // primary colour, defaulting to black.
        int colorSk;
        if (blackTheme) {
            colorSk = prefs.getInt(getString(R.string.key_primarycolor), getResources().getColor(R.color.white));
        } else {
            colorSk = prefs.getInt(getString(R.string.key_primarycolor), getResources().getColor(R.color.black));
        }
        ProgressBar seek = seekBar;

        ProgressBar progressBar = seek;
        int color;
        if (blackTheme) {
            color = getResources().getColor(R.color.white);
        } else color = colorSk;

        // Only the progress layer of the bar's LayerDrawable is tinted. If the drawable has
        // another shape, the cast fails and the tint is skipped with a log.
        try {
            LayerDrawable d = (LayerDrawable) progressBar.getProgressDrawable();
            Drawable d2 = d.findDrawableByLayerId(android.R.id.progress);
            ClipDrawable clipDrawable = (ClipDrawable) d2;
            clipDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Binding comes last, after every view the update methods touch has been found.
        contextHolder = MusicUtils.bindPlaybackService(this, serviceConnection);
        ThemeHelper.refresh();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ThemeHelper.refresh();

    }

    @Override
    public final void onDestroy() {
        // The visualizer is released and the service unbound before the superclass tears down.
        releaseVisualizer();
        if (contextHolder != null)
            MusicUtils.unbindPlaybackService(contextHolder);
        if (castController != null)
            castController.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 112 with OK reloads the art for album id 0. Result 234 (system equalizer)
        // cancelled the first time sets triedSystemEq and posts DelayedTask 0 after 1200 ms. A
        // second cancel shows an error and turns the key_systemeq preference off.
        super.onActivityResult(requestCode, resultCode, data);
        if (isFinishing()) {
            return;
        }
        if (requestCode == 112 && resultCode == RESULT_OK) {
            String albumArtUri = "content://media/external/audio/albumart/0";
            ImageLoader.getInstance().loadAlbumArt(prefs, 0, albumArtUri, albumArt);
        } else if (requestCode == 234 && resultCode == RESULT_CANCELED) {
            if (triedSystemEq) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                Toast.makeText(this, R.string.eq_error, Toast.LENGTH_LONG).show();
                if (prefs != null) {
                    prefs.edit().putBoolean("key_systemeq", false).apply();
                }
            } else {
                triedSystemEq = true;
                new Handler().postDelayed(new DelayedTask(this, 0), 1200);
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this newest intent.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public final void onStart() {
        super.onStart();

    }

    @Override
    public final void onResume() {
        super.onResume();
        // isPaused is cleared first so the scheduleUpdate below is not blocked. updateProgress's
        // return value becomes the delay of the first refresh.
        isPaused = false;

        if (isFinishing()) {
            return;
        }
        updateTrackInfo();
        scheduleUpdate(updateProgress());
        updatePlayPauseButton();
        // DelayedTask 1 runs one second after resume.
        uiHandler.postDelayed(new DelayedTask(this, 1), 1000);
        if (visualizer != null) {
            // Restarts the visualizer's polling task 100 ms after resume.
            visualizer.handler.postDelayed(visualizer.timeoutTask, 100);
        }
    }

    /**
     * Read by scheduleUpdate to stop refresh messages while the screen is not in front.
     */
    public boolean isPaused;

    @Override
    public final void onPause() {
        super.onPause();
        isPaused = true;
        // Only a capturing visualizer has a polling task to cancel.
        if (visualizer != null && visualizer.capturing) {
            visualizer.handler.removeCallbacks(visualizer.timeoutTask);
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // The checkbox mirrors the is_visualzr preference; it runs again after each
        // invalidateOptionsMenu.
        if (prefs != null) {
            boolean isVisualizerEnabled = prefs.getBoolean("is_visualzr", false);
            MenuItem visualizationItem = menu.findItem(R.id.action_visualizer);
            visualizationItem.setChecked(isVisualizerEnabled);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Cast menu entries are added before the playback menu is inflated.
        if (castController != null) {
            castController.setupMenu(this, menu);
        }
        getMenuInflater().inflate(R.menu.ac_m_playback, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_equalizer:

                // With the system-equalizer preference on, the platform panel opens if some
                // activity resolves the intent, and otherwise the in-app EqualizerActivity opens.
                // The value of getRepeatCount goes out as EXTRA_AUDIO_SESSION, and request code
                // 234 sends a cancel back to onActivityResult. Any exception also falls back to
                // EqualizerActivity.
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.key_systemeq), false)) {
                    try {
                        Intent equalizerIntent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                        if (getPackageManager().resolveActivity(equalizerIntent, 0) == null) {
                            startActivity(new Intent(this, EqualizerActivity.class));
                            return super.onOptionsItemSelected(item);
                        }
                        equalizerIntent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
                        equalizerIntent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, playbackControl.getRepeatCount());
                        startActivityForResult(equalizerIntent, 234);
                    } catch (Exception e) {
                        e.printStackTrace();
                        startActivity(new Intent(this, EqualizerActivity.class));
                    }

                } else {
                    startActivity(new Intent(this, EqualizerActivity.class));
                }
                return super.onOptionsItemSelected(item);
            case R.id.action_details:
                if (playbackControl != null) try {
                    // The value of getTotalDuration is the argument that this and the following
                    // MusicUtils actions take.
                    MusicUtils.showSongInfo(this, playbackControl.getTotalDuration());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.onOptionsItemSelected(item);
            case R.id.action_ringtone:
                if (playbackControl != null) try {
                    MusicUtils.setAsRingtoneById(this, playbackControl.getTotalDuration());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.onOptionsItemSelected(item);
            case R.id.action_edit_tag:
                if (playbackControl != null) {
                    try {
                        // Element 2 of the returned fields is used as a file path, and tag editing
                        // starts only when that file exists on disk.
                        String[] trackDetails = MusicUtils.getSongFields(this, playbackControl.getTotalDuration());
                        if (trackDetails[2] != null && new File(trackDetails[2]).exists()) {
                            MusicUtils.editTags(this, playbackControl.getTotalDuration(), trackDetails[2]);
                        } else {
                            Toast.makeText(this, getString(R.string.filenotfound), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return super.onOptionsItemSelected(item);
            case R.id.action_timer:
                FragmentManager fm = getSupportFragmentManager();
                TimerPickerDialog edit = new TimerPickerDialog();
                edit.show(fm, "");
                return super.onOptionsItemSelected(item);

            case R.id.action_cut:
                try {
                    MusicUtils.cutSongById(this, playbackControl.getTotalDuration());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.onOptionsItemSelected(item);
            case R.id.action_playback_speed:
                FragmentManager fm3 = getSupportFragmentManager();
                PlaybackSpeedDialog playbackSpeedDialog = new PlaybackSpeedDialog();
                playbackSpeedDialog.show(fm3, "mu_speed");
                return super.onOptionsItemSelected(item);
            case R.id.action_delete:
                if (playbackControl != null) {
                    try {
                        MusicUtils.deleteTracks(this, new long[]{playbackControl.getTotalDuration()});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return super.onOptionsItemSelected(item);

            case R.id.action_send:
                if (playbackControl != null) {
                    try {
                        MusicUtils.shareMedia(this, new long[]{playbackControl.getTotalDuration()}, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return super.onOptionsItemSelected(item);
            case R.id.action_visualizer:
                if (prefs != null) {
                    if (PermissionChecker.isGranted(this, Manifest.permission.RECORD_AUDIO)) {

                        // With the permission granted the item flips the preference and creates or
                        // releases the visualizer. Without it, the request is flagged and
                        // RecPermissionReq asks.
                        boolean visualzr = prefs.getBoolean("is_visualzr", false);
                        if (visualzr) {
                            prefs.edit().putBoolean("is_visualzr", false).commit();
                            releaseVisualizer();
                            Toast.makeText(this, R.string.vislzr_disab, Toast.LENGTH_SHORT).show();
                        } else {
                            prefs.edit().putBoolean("is_visualzr", true).commit();
                            setupVisualizer();
                            Toast.makeText(this, R.string.vislzr_enabled, Toast.LENGTH_SHORT).show();
                        }
                        invalidateOptionsMenu();

                    } else {
                        visualizerRequested = true;
                        RecPermissionReq();
                    }
                }
                return super.onOptionsItemSelected(item);

            case android.R.id.home:
                finish();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);

        }

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        int repeatCount = event.getRepeatCount();
        boolean handled = false;

        // In mode 0 each grid key compares its cell with the previous one. Going clockwise around
        // the keyboard (right along the top row, down the right half, left along the bottom row,
        // up the left half) gives +1; the reverse gives -1; the same key or a move within the
        // middle row gives 0. For example, Q (0,0) then E (0,2) is top row going right, so +1.
        if (keypadMode == 0) {
            // relative seek: moving along the key grid steps the position back or forth
            if (playbackControl != null) {
                // Each key code appears only once in the grid, so the scan order never changes
                // which cell matches.
                outer:
                for (int col = 0; col < 10; col++) {
                    for (int row = 0; row < 3; row++) {
                        if (keyGrid[row][col] == keyCode) {
                            int direction = 0;
                            if (col != keyCol || row != keyRow) {
                                if (row == 0 && keyRow == 0 && col > keyCol) {
                                    direction = 1;
                                } else if (row == 0 && keyRow == 0 && col < keyCol) {
                                    direction = -1;
                                } else if (row == 2 && keyRow == 2 && col > keyCol) {
                                    direction = -1;
                                } else if (row == 2 && keyRow == 2 && col < keyCol) {
                                    direction = 1;
                                } else if (row < keyRow && col <= 4) {
                                    direction = 1;
                                } else if (row < keyRow && col >= 5) {
                                    direction = -1;
                                } else if (row > keyRow && col <= 4) {
                                    direction = -1;
                                } else if (row > keyRow && col >= 5) {
                                    direction = 1;
                                }
                            }
                            keyCol = col;
                            keyRow = row;
                            try {
                                // The seek target is getCurrentPosition plus direction * 5.
                                // Because the grid includes S, DEL and ENTER, those keys are
                                // consumed here in mode 0.
                                playbackControl.seekToPosition(playbackControl.getCurrentPosition() + direction * 5);
                            } catch (RemoteException ignored) {
                            }
                            updateProgress();
                            handled = true;
                            break outer;
                        }
                    }
                }
                // A non-grid key sets the previous cell to -1. The next grid key then counts as a
                // move down: -1 on the left half (cols 0..4) and +1 on the right half.
                if (!handled) {
                    keyCol = -1;
                    keyRow = -1;
                }
            }
            if (handled) {
                return true;
            }
        } else {
            // absolute seek: the top row jumps to 0%..90% of the track
            if (playbackControl != null) {
                for (int col = 0; col < 10; col++) {
                    if (keyGrid[0][col] == keyCode) {
                        // The column gives the percentage: Q is 0%, T is 40% and P is 90%. With
                        // getQueueDuration 200000, T seeks to 80000.
                        int percentage = col * 100 / 10;
                        try {
                            playbackControl.seekToPosition(playbackControl.getQueueDuration() * percentage / 100);
                        } catch (RemoteException ignored) {
                        }
                        updateProgress();
                        handled = true;
                        break;
                    }
                }
            }
            if (handled) {
                return true;
            }
        }

        // Reached only when the grid did not consume the key, so in mode 0 the S key never gets
        // here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_S:
                toggleShuffle();
                return true;
            case KeyEvent.KEYCODE_SLASH:
                // 1 - mode flips 0 and 1.
                keypadMode = 1 - keypadMode;
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!isDpadFocused()) break;
                if (!prevButton.hasFocus()) prevButton.requestFocus();
                // Focus moves to prevButton while held. The held time (eventTime - downTime)
                // drives the seek speed, and a repeat count of 0 marks the first press.
                seekBackward(repeatCount, event.getEventTime() - event.getDownTime());
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!isDpadFocused()) break;
                if (!nextButton.hasFocus()) nextButton.requestFocus();
                seekForward(repeatCount, event.getEventTime() - event.getDownTime());
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_SPACE:
                togglePlayPause();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && isDpadFocused()) {
                MediaPlaybackControl svc = playbackControl;
                if (svc != null) {
                    // A release with no repeat and a recorded start is a tap: below 1000 it calls
                    // setShuffle(true), otherwise it seeks to 0. After a hold, a final
                    // seekBackward(-1) forces the last seek and clears pendingSeek, and the start
                    // position becomes -1.
                    if (!seekActive && seekBasePosition >= 0L) {
                        playPauseView.requestFocus();
                        if (seekBasePosition < 1000L) {
                            svc.setShuffle(true);
                        } else {
                            svc.seekToPosition(0L);
                        }
                    } else {
                        seekBackward(-1, event.getEventTime() - event.getDownTime());
                        playPauseView.requestFocus();
                        seekBasePosition = -1L;
                    }
                }
                seekActive = false;
                pendingSeek = -1L;
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && isDpadFocused()) {
                MediaPlaybackControl svc = playbackControl;
                if (svc != null) {
                    // A right tap calls setAutoPlay(true). A right release after a hold forces the
                    // final forward seek.
                    if (!seekActive && seekBasePosition >= 0L) {
                        playPauseView.requestFocus();
                        svc.setAutoPlay(true);
                    } else {
                        seekForward(-1, event.getEventTime() - event.getDownTime());
                        playPauseView.requestFocus();
                        seekBasePosition = -1L;
                    }
                }
                // Both directions clear the hold state so the next press starts fresh. A
                // RemoteException skips this and falls through to the superclass.
                seekActive = false;
                pendingSeek = -1L;
                return true;
            }
        } catch (RemoteException ignored) {
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * EventBus delivers these action strings on the main thread. Play-state and meta changes
     * refresh the UI and request a progress update after 1 ms, and the cast strings show or hide
     * the cast spinner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String action) {
        if (action != null) {
            switch (action) {
                case "com.android.music.playstatechanged_aby":
                    updatePlayPauseButton();
                    scheduleUpdate(1L);
                    break;
                case "com.android.music.metachanged_aby":
                    updateTrackInfo();
                    updatePlayPauseButton();
                    scheduleUpdate(1L);
                    break;
                case "com.android.music.castupdatenotconnected":
                    setCastProgressVisible(true);
                    break;
                case "com.android.music.castupdateconnected":
                    setCastProgressVisible(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Needs a bound service. A new Vis replaces whatever the holder contained, and the session
     * value comes from MusicUtils.playbackService.getRepeatCount, or 0 when that is missing or
     * fails. Capture and polling start only if startVisualizer set capturing and the microphone
     * permission is held. Throwable is caught as well as Exception.
     */
    public final void setupVisualizer() {
        try {
            if (playbackControl != null) {
                visualizer = new Vis(this);
                visualizerHolder.removeAllViews();
                visualizerHolder.addView(visualizer);
                int repeatCount = 0;
                if (MusicUtils.playbackService != null) {
                    try {
                        repeatCount = MusicUtils.playbackService.getRepeatCount();
                    } catch (Exception ignored) {
                    }
                }
                visualizer.startVisualizer(repeatCount);
                Vis visualizerView = visualizer;
                if (visualizerView.capturing
                        && PermissionChecker.isGranted(visualizerView.context, Manifest.permission.RECORD_AUDIO)) {
                    if (visualizerView.visualizer != null) {
                        visualizerView.visualizer.setEnabled(true);
                    }
                    visualizerView.handler.postDelayed(visualizerView.timeoutTask, 100);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The native Visualizer is released and the polling task cancelled only while capturing. The
     * holder's views are removed in every case.
     */
    public final void releaseVisualizer() {
        if (visualizer != null) {
            if (visualizer.capturing) {
                visualizer.handler.removeCallbacks(visualizer.timeoutTask);
                visualizer.capturing = false;
                visualizer.showLines = false;
                Visualizer audioVisualizer = visualizer.visualizer;
                if (audioVisualizer != null) {
                    audioVisualizer.release();
                }
                visualizer.visualizer = null;
            }
            visualizerHolder.removeAllViews();

        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = x;
                touchStartY = y;
                volumeDragging = false;
                // The tracker is obtained once and then cleared on each new touch, so MOVE and UP
                // can use it. Returning true from onTouch makes the view deliver them.
                if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
                else velocityTracker.clear();
                velocityTracker.addMovement(event);
                break;

            case MotionEvent.ACTION_MOVE: {
                float dx = x - touchStartX;
                float dy = y - touchStartY;
                float absDx = Math.abs(dx);
                float absDy = Math.abs(dy);
                velocityTracker.addMovement(event);
                // a mostly vertical drag changes the music volume
                if (!volumeDragging && absDy > 60 && absDx < 60) {
                    // A drag becomes a volume drag once it has moved more than 60 px vertically
                    // and less than 60 px horizontally. After that it stays one until the finger
                    // lifts.
                    volumeDragging = true;
                    startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                if (volumeDragging) {
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Dragging a third of the screen height spans the whole volume range. For
                    // example, with max 15, height 1920 and an upward drag of 320 px, the delta is
                    // (int) 7.5, which is 7.
                    int delta = (int) (maxVolume * (-dy) * 3 / screenHeight);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, startVolume + delta, 0);
                    // The percentage mixes integer and float maths. With startVolume 5 of 15 and
                    // the same drag, it is 500/15 = 33 plus 320*300/1920 = 50, so 83. It is
                    // clamped to 0..100 only for display.
                    int percent = (int) (startVolume * 100 / maxVolume + (-dy) * 3 * 100 / screenHeight);
                    if (volumeDialog == null) {
                        View view = getLayoutInflater().inflate(R.layout.dia_volume, null);
                        volumeText = view.findViewById(R.id.tv_volume);
                        volumeBar = view.findViewById(R.id.volume_progressbar);
                        volumeDialog = new Dialog(this, R.style.dialog_vol);
                        volumeDialog.setContentView(view);
                        // The dialog cannot take focus or touches, so the drag keeps reaching the
                        // touch view. It is built once and reused.
                        volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                        volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        volumeDialog.getWindow().setLayout(-2, -2);
                        WindowManager.LayoutParams params = volumeDialog.getWindow().getAttributes();
                        // Gravity 3 is Gravity.LEFT, and -2 in setLayout above is WRAP_CONTENT.
                        params.gravity = 3;
                        volumeDialog.getWindow().setAttributes(params);
                    }
                    if (!volumeDialog.isShowing()) volumeDialog.show();
                    if (percent > 100) percent = 100;
                    else if (percent < 0) percent = 0;
                    volumeText.setText(percent + "%");
                    volumeBar.setProgress(percent);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
                if (volumeDragging) {
                    if (volumeDialog != null) volumeDialog.dismiss();
                } else {
                    // a fast horizontal swipe skips to the next or previous track
                    velocityTracker.computeCurrentVelocity(1000);
                    // Velocity is in pixels per second after computeCurrentVelocity(1000). The
                    // check reads the X velocity, and the 90 px distance is measured on X.
                    float velocityX = velocityTracker.getXVelocity();
                    // A swipe changes track only if it is faster than 130 px/s and longer than 90
                    // px. A right-to-left swipe clicks next, and left-to-right clicks previous.
                    if (Math.abs(velocityX) > 130) {
                        if (touchStartX - x > 90) {
                            if (nextButton != null) nextButton.performClick();
                        } else if (x - touchStartX > 90) {
                            if (prevButton != null) prevButton.performClick();
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * The first press (repeatCount 0) only records the start position. Repeats seek relative to
     * that start by a step that grows with hold time, and a negative repeatCount marks the key
     * release from onKeyUp.
     */
    public final void seekBackward(int repeatCount, long eventTime) {
        MediaPlaybackControl svc = playbackControl;
        if (svc == null)
            return;
        try {
            if (repeatCount == 0) {
                seekBasePosition = svc.getCurrentPosition();
                lastSeekTime = 0;
                seekActive = false;
            } else {
                seekActive = true;

                // seek faster the longer the key is held
                long step = eventTime < 5000 ? eventTime * 10 : 50000 + (eventTime - 5000) * 40;
                // Step is ten times the held time up to 5 s, then grows at 40× past a 50000 base.
                // For example, 2000 ms held gives 20000, and 7000 ms gives 50000 + 2000*40 =
                // 130000.
                long newpos = seekBasePosition - step;

                // Going below 0 calls setShuffle(true) and wraps by adding getQueueDuration to
                // both the start and the target.
                if (newpos < 0) {
                    svc.setShuffle(true);
                    long duration = playbackControl.getQueueDuration();
                    seekBasePosition += duration;
                    newpos += duration;
                }
                // A real seek happens only when the step has grown more than 250 since the last
                // one, or on release. For example, after 20000 was applied, a step of 20200 only
                // updates the display.
                if (step - lastSeekTime > 250 || repeatCount < 0) {
                    playbackControl.seekToPosition(newpos);
                    lastSeekTime = step;
                }

                // During the hold the target is kept so updateProgress shows it; the release
                // clears it.
                if (repeatCount >= 0)
                    pendingSeek = newpos;
                else
                    pendingSeek = -1;
                updateProgress();
            }
        } catch (RemoteException ignored) {
        }
    }

    /**
     * Mirror of seekBackward using the same step formula.
     */
    public final void seekForward(int repeatCount, long eventTime) {
        MediaPlaybackControl svc = playbackControl;
        if (svc == null)
            return;
        try {
            if (repeatCount == 0) {
                seekBasePosition = svc.getCurrentPosition();
                lastSeekTime = 0;
                seekActive = false;
            } else {
                seekActive = true;
                // seek faster the longer the key is held
                long step = eventTime < 5000 ? eventTime * 10 : 50000 + (eventTime - 5000) * 40;
                long newpos = seekBasePosition + step;
                long duration = svc.getQueueDuration();

                // At or past the track length it calls setAutoPlay(true) and wraps by subtracting
                // the length, read from the service on every repeat.
                if (newpos >= duration) {
                    playbackControl.setAutoPlay(true);
                    seekBasePosition -= duration;
                    newpos -= duration;
                }
                if (step - lastSeekTime > 250 || repeatCount < 0) {
                    playbackControl.seekToPosition(newpos);
                    lastSeekTime = step;
                }

                if (repeatCount >= 0)
                    pendingSeek = newpos;
                else
                    pendingSeek = -1;
                updateProgress();
            }
        } catch (RemoteException ignored) {
        }
    }

    public final void toggleShuffle() {
        MediaPlaybackControl service = playbackControl;
        if (service == null) return;
        try {
            int shuffleMode = service.getShuffleMode();
            switch (shuffleMode) {
                // Turning shuffle on from 0 sets mode 1 and changes repeat-one (1) into repeat-all
                // (2). Modes 1 and 2 both turn shuffle off, and any other mode is left unchanged.
                case 0:
                    playbackControl.setShuffleMode(1);
                    if (playbackControl.getRepeatMode() == 1) {
                        playbackControl.setRepeatMode(2);
                        updateRepeatIcon();
                    }
                    showToast(R.string.shuffle_on);
                    break;
                case 2:
                case 1:
                    playbackControl.setShuffleMode(0);
                    showToast(R.string.shuffle_off);
                    break;
                default:
                    break;
            }
            updateShuffleIcon();
        } catch (RemoteException ignored) {
        }
    }

    public final void togglePlayPause() {
        try {
            if (playbackControl == null) return;
            // Pausing stops the visualizer's polling and playing restarts it after 100 ms, then
            // the progress and button are refreshed.
            if (playbackControl.isPlaying()) {
                playbackControl.pause();
                if (visualizer != null && visualizer.capturing) {
                    visualizer.handler.removeCallbacks(visualizer.timeoutTask);
                }
            } else {
                playbackControl.play();
                if (visualizer != null) {
                    visualizer.handler.postDelayed(visualizer.timeoutTask, 100);
                }
            }
            updateProgress();
            updatePlayPauseButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the delay in ms until the next refresh: 500 with no service, while paused, or on
     * error. A pending seek is displayed in place of the service position.
     */
    public final long updateProgress() {
        MediaPlaybackControl service = playbackControl;
        if (service == null) return 500;
        long nextUpdate;
        long refresh;
        try {
            long position = (pendingSeek >= 0) ? pendingSeek : service.getCurrentPosition();
            if (position >= 0 && duration > 0) {
                currentTime.setText(MusicUtils.formatDuration(this, position / 1000));
                // Per mille of the track; for example, 45000 of 180000 ms gives 250.
                int value = (int) (position * 1000 / duration);
                if (!userSeeking) {
                    seekBar.setProgress(value);
                }
                // While paused, each call toggles the elapsed time's visibility, so it blinks
                // every 500 ms. During a drag it stays visible.
                if (!playbackControl.isPlaying()) {
                    // blink the elapsed time while paused
                    if (!userSeeking) {
                        int visibility = currentTime.getVisibility();
                        currentTime.setVisibility((visibility == View.INVISIBLE)
                                ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        currentTime.setVisibility(View.VISIBLE);
                    }
                    return 500;
                }
                currentTime.setVisibility(View.VISIBLE);
            } else {
                // This branch also covers duration 0. There refresh becomes 0 and the method
                // returns 20.
                currentTime.setText("--:--");
                seekBar.setProgress(1000);
            }

            // Time to the next whole second; for example, position 45300 gives 700. Java's
            // remainder keeps the sign, so position -1 gives 1001.
            nextUpdate = 1000 - (position % 1000);
            int pw = seekBar.getWidth();
            if (pw == 0) {
                // Before layout the bar has width 0, and 320 px is used in its place to avoid
                // dividing by zero.
                pw = 320;
            }
            // Milliseconds of track per bar pixel: 180000 ms over 900 px is 200.
            refresh = duration / pw;
        } catch (Exception e) {
            return 500;
        }
        // The shorter of the two wins, with 20 ms as the floor. For example, 200 against 700
        // returns 200, 4000 against 700 returns 700, and 10 returns 20.
        if (refresh > nextUpdate) {
            return nextUpdate;
        }
        if (refresh < 20) {
            return 20;
        }
        return refresh;
    }

}
