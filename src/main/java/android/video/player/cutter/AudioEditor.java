/*
 * Runs an audio editing screen: it takes a file path from a share intent or from extras, shows the
 * waveform with a start and an end marker, previews through a MediaPlayer and exports the result.
 * Selection, playback and scrolling all live in shared pixel fields (trimStartPx, trimEndPx,
 * scrollOffset, maxPosition), which the waveform's pixelsToMillis and pixelsToSeconds convert to
 * time. updateMarkers pushes that state into the waveform and the marker views after each change.
 * Setup runs SDpermissionReq, then initViews, then loadAudioFile. Export either runs a
 * BackgroundTask, or builds an ffmpeg argument string for the bound CmdService; when no service is
 * bound yet, the export resumes in onServiceConnected. Completion arrives as the EventBus message
 * "ffmpeg_excte".
 */
package android.video.player.cutter;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.video.player.activity.PermissionActivityWithEventBus;
import android.video.player.video.activity.ActivityConvert;
import android.video.player.widgets.RepeatingImageButton;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import app.actions.BackgroundTask;

import permissions.PermissionChecker;
import pub.devrel.easypermissions.AfterPermissionGranted;

import com.admob.ads.CmdService;
import com.admob.ads.FFmpegMeta;
import com.admob.ads.ServiceUtils;

import app.media.actions.MediaUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.media.files.MediaFiles;

import gestures.OnTapListener;

import trimmer.CmdListener;
import trimmer.EditorClickListener;
import trimmer.EditorRunnable;
import app.trimmer.FileUtils2;
import trimmer.LoadProgressThread;
import trimmer.LoadSoundThread;
import trimmer.MarkerListener;
import trimmer.OperationDialogListener;
import trimmer.PlaybackCompletionListener;
import app.trimmer.ResultFragment;
import trimmer.WaveformListener;

import app.dispatch.SwitchingListener;
import app.fragments.CheckedChangeListener;
import app.task.ProgressRunnable;

import uplayer.video.player.R;

public class AudioEditor extends PermissionActivityWithEventBus implements MarkerListener,
        WaveformListener, ServiceConnection, View.OnClickListener, OnTapListener {
    /**
     * Folder for exported files; buildOutputPath creates it when missing, and uniqueOutputPath
     * picks a free name inside it.
     */
    public static final File OUTPUT_DIR = new File(ActivityConvert.AUDIO_OUTPUT_DIR);
    /**
     * These mode values are what trimMode holds. TRIM keeps the selection, SPLIT drops it (both in
     * playback and in the filter), and CONVERT makes onServiceConnected go to startTrimService.
     */
    protected static final int TRIM = 682;
    protected static final int SPLIT = 685;
    private static final int CONVERT = 683;

    /**
     * Set by loadAudioFile at the moment loading begins.
     */
    public long startedAt;
    /**
     * Whole seconds handed to CmdService.processCmd; processOutput and startTrimService each set
     * it before the call.
     */
    public int durationSeconds = 0;
    public String sourcePath;
    public String title;
    public String artist;
    public String outputName;
    /**
     * Source extension including its dot, taken in loadAudioFile; the BackgroundTask export path
     * reuses it.
     */
    public String extension;
    public String infoTextValue = "";

    public String outputExtension = ".mp3";
    /**
     * Appended as the final piece of the SPLIT and TRIM arguments; buildFilterCommand restores the
     * default form when this is null.
     */
    public String bitrateOption = "-b:a 320k";
    public final String bitrateDefault = "320";
    /**
     * While true, setTargetOffset and the scroll easing in updateMarkers leave the offsets
     * untouched, so the view does not move.
     */
    public boolean isMarkerLocked = false;
    public boolean isConverting = false;

    public boolean isLoaded;
    public CmdService cmdService;
    public BackgroundTask convertTask;
    public File audioFile;
    public FileUtils2 audioData;

    public TextView infoText;
    public EditorGraph waveform;
    public MarkerGripView startMarker;
    public MarkerGripView endMarker;
    /**
     * Half of this width is subtracted to centre a pixel position in the view, and added when
     * clamping the offset at the end of the waveform.
     */
    public int selectionWidth;
    /**
     * Last pixel position of the waveform; it stays 0 until audio data is attached to the waveform
     * in initViews.
     */
    public int maxPosition;

    /**
     * Selection bounds in waveform pixels; the repeat buttons keep 0 <= start <= end <=
     * maxPosition.
     */
    public int trimStartPx;
    public int trimEndPx;
    /**
     * A value of -1 becomes a fade length of 0 through Math.max in buildFilterCommand.
     */
    public int fadeInSeconds = -1;
    public int fadeOutSeconds = -1;
    /**
     * Used in buildFilterCommand as lengths around the kept audio, written after the encoded head
     * and into the aevalsrc piece.
     */
    public int trimStartPadding = 0;
    public int trimEndPadding = 0;
    public int trimStartPadding2 = 0;
    public int trimEndPadding2 = 0;
    /**
     * Percent; buildFilterCommand divides it by 100, so 100 gives a factor of 1.
     */
    public int volume = 100;

    public boolean draggingMarker;
    public boolean startMarkerShown, endMarkerShown;
    public float touchStartX;
    public int touchStartOffset;
    public int savedStartPx;
    public int savedEndPx;
    public long touchStartTime;
    /**
     * scrollOffset is the current left edge of the visible waveform; targetOffset is where
     * updateMarkers eases it towards.
     */
    public int scrollOffset;
    public int targetOffset;
    /**
     * Pixel nudges for placing the markers, computed from screen density in initViews.
     */
    public int startOffset, endOffset;
    public int topOffset, bottomOffset;
    /**
     * Fling speed consumed by updateMarkers, which shrinks it by 80 on each call until it reaches
     * 0.
     */
    public int scrollVelocity;
    public final int scrollDelay = 20;
    public TextView startText;
    public TextView endText;
    public ImageButton playButton;
    /**
     * Positions last written to the time labels; -1 forces updateTimeLabels to rewrite both.
     */
    public int lastDisplayedStartPos;
    public int lastDisplayedEndPos;
    public double startTime;
    public double endTime;
    public Handler handler;
    public SharedPreferences sa;
    public RadioGroup trimModeGroup;
    public int trimMode = TRIM;
    /**
     * Playback range in milliseconds, chosen by startPlayback and checked by updateMarkers.
     */
    public int playStartPoint, playEndPoint;
    public MediaPlayer mediaPlayer;
    public boolean isPlaying;
    public ImageView zoomInButton, zoomOutButton;
    public TextView saveProgressView;
    public float density;

    /**
     * Each control gets its own EditorClickListener, and the instances differ only in the integer
     * passed.
     */
    public final EditorClickListener settingsListener = new EditorClickListener(this, 0);
    public final EditorClickListener saveListener = new EditorClickListener(this, 1);
    public final EditorClickListener playListener = new EditorClickListener(this, 2);
    public final EditorClickListener zoomInListener = new EditorClickListener(this, 3);
    public final EditorClickListener zoomOutListener = new EditorClickListener(this, 4);
    public final EditorClickListener rewindListener = new EditorClickListener(this, 5);
    public final EditorClickListener forwardListener = new EditorClickListener(this, 6);

    /**
     * Without storage permission this only asks and returns; EasyPermissions calls the method
     * again once request 123 is granted. It then reads the source either from a SEND intent or
     * from the "url", "title" and "artist" extras, builds the views and starts loading.
     */
    @AfterPermissionGranted(123)
    private void SDpermissionReq() {
        if (!PermissionChecker.hasStoragePermission(this)) {
            requestStoragePermission(true);
            return;
        }
        try {
            Intent intent = getIntent();
            if (intent == null) {
                finish();
                return;
            }
            if (intent.getAction() != null) {
                String action = intent.getAction();
                // Only the SEND action is handled here; the hashCode test just short-circuits
                // ahead of the equals check.
                if (((action.hashCode() == -1173264947 && action.equals("android.intent.action.SEND")) ? (char) 0 : (char) 65535) == 0 ) {
                    this.sourcePath = MediaFiles.getPathFromUri(this, (Uri) intent.getParcelableExtra("android.intent.extra.STREAM"));

                    // A content URI string gets parsed again, and the path segment
                    // "external_files" is rewritten to "storage" to reach a file path.
                    if (this.sourcePath != null && this.sourcePath.contains("content://")) {
                        File file = new File(Uri.parse(MediaFiles.getPathFromUri(this, (Uri) intent.getParcelableExtra("android.intent.extra.STREAM"))).getPath());

                        this.sourcePath = file.getPath().replace("external_files", "storage");
                    }

                    this.title = "";
                    this.artist = "";
                    File file2 = new File(this.sourcePath);
                    if (file2.exists()) {
                        this.title = file2.getName();
                        // Strips the extension from the displayed title: "song.mp3" becomes
                        // "song".
                        this.title = this.title.replace("." + FilenameUtils.getExtension(file2.getAbsolutePath()), "");
                        setTitle(this.title);
                    }
                }
            } else {
                // Null extras throw here, and the catch finishes the activity; a missing "url"
                // also finishes it, after a toast.
                try {
                    Bundle extras = intent.getExtras();
                    this.sourcePath = extras.getString("url");
                    this.title = extras.getString("title");
                    setTitle(this.title);
                    // reads the shared trim file so MediaUtils is initialised
                    File unused = MediaUtils.trimmedFile;
                    this.artist = extras.getString("artist");
                    if (this.sourcePath == null) {
                        Toast.makeText(this, getString(R.string.failed), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception e) {
                    finish();
                    Toast.makeText(this, getString(R.string.failed), Toast.LENGTH_SHORT).show();
                }
            }
            // The handler is created before the views and the loading threads, so that later
            // postDelayed calls have a target.
            this.audioData = null;
            this.draggingMarker = false;
            this.handler = new Handler();
            initViews();
            loadAudioFile();
            try {
                if (this.adManager.interstitialAd != null) {
                    this.adManager.showAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        try {
            // The black theme must be set before super.onCreate for it to take effect.
            sa = PreferenceManager.getDefaultSharedPreferences(this);
            boolean isBlack = sa.getBoolean("key_blk_thme", false);
            if (isBlack) {
                setTheme(R.style.AppThemeBlack);
            }
            super.onCreate(bundle);
            this.mediaPlayer = null;
            this.isPlaying = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if the theme or super call failed, since the exception above is only logged.
        SDpermissionReq();
    }


    @Override
    public final void onConfigurationChanged(Configuration configuration) {

        try {
            // The zoom level is read before initViews replaces the layout and waveform, then
            // handed to ProgressRunnable 500 ms later, once the new views exist.
            int i = waveform.zoomLevel;
            super.onConfigurationChanged(configuration);
            this.initViews();
            this.adManager.loadAd();
            this.updateZoomButtons();
            this.handler.postDelayed(new ProgressRunnable(i, 4, this), 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Space toggles preview from the selection start: startPlayback pauses when already
        // playing.
        if (i == KeyEvent.KEYCODE_SPACE) {
            this.startPlayback(this.trimStartPx);
            return true;
        }
        // Back returns RESULT_OK with an empty "result" extra, then finishes.
        if (i == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("result", "");
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
        return false;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vid_cutter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // Shows the list of outputs in a ResultFragment.
        if (id == R.id.action_output) {
            try {
                FragmentManager fm = getSupportFragmentManager();
                ResultFragment playlistPopup = new ResultFragment();
                playlistPopup.show(fm, "playlistfrag");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        // Preview stops when the screen leaves the foreground.
        if (this.isPlaying)
            this.pausePlayback();
        super.onPause();
    }

    @Override
    public final void onDestroy() {

        try {
            this.isLoaded = false;
            // The running service is stopped only for a CONVERT job; SPLIT and TRIM jobs are left
            // running.
            if (this.trimMode == CONVERT && this.cmdService != null && CmdService.isServiceRunning) {
                this.cmdService.stop();
            }

            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
            this.mediaPlayer = null;
            // The shared trim file is only marked for deletion when the VM exits, per
            // File.deleteOnExit.
            File file = MediaUtils.trimmedFile;
            if (file.exists()) {
                file.deleteOnExit();
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a drag, the view is re-centred on the marker that moved: the target offset is that
     * marker's pixel position minus half the view width.
     */
    public final void onMarkerDragEnd(MarkerGripView markerView) {
        this.draggingMarker = false;
        if (markerView == this.startMarker) {
            int width = this.selectionWidth;
            this.setTargetOffset(this.trimStartPx - width / 2);
        } else {
            int width = this.selectionWidth;
            this.setTargetOffset(this.trimEndPx - width / 2);
        }
        // A follow-up EditorRunnable runs 100 ms later, after the new target offset is set.
        this.handler.postDelayed(new EditorRunnable(this, 0), 100);
    }

    /**
     * Each repeat moves one marker by the pixel width of 100 ms and refreshes markers and labels.
     * The start marker stays within 0..trimEndPx and may reach the end. The end marker must stay
     * strictly after the start and at most maxPosition. For example, with 10 px per 100 ms and the
     * start at 5, a left-min repeat gives -5, which is rejected.
     */
    @Override
    public final void onRepeat(View view, long l, int j) {
        switch (view.getId()) {
            case R.id.btn_rpt_left_min:
                int newCursor;
                if (this.waveform != null) {
                    newCursor = this.waveform.millisToPixels(100);
                    j = this.trimStartPx - newCursor;
                    if (j >= 0) {
                        this.trimStartPx = j;
                        this.updateMarkers();
                        this.updateTimeLabels();
                        return;
                    }
                    return;
                }
                return;
            case R.id.btn_rpt_left_max:
                if (this.waveform != null) {
                    newCursor = this.waveform.millisToPixels(100);
                    j = this.trimStartPx + newCursor;
                    if (j <= this.trimEndPx) {
                        this.trimStartPx = j;
                        this.updateMarkers();
                        this.updateTimeLabels();
                        return;
                    }
                    return;
                }
                return;
            case R.id.btn_rpt_rght_min:
                if (this.waveform != null) {
                    newCursor = this.waveform.millisToPixels(100);
                    j = this.trimEndPx - newCursor;
                    if (j > this.trimStartPx) {
                        this.trimEndPx = j;
                        this.updateMarkers();
                        this.updateTimeLabels();
                        return;
                    }
                    return;
                }
                return;
            case R.id.btn_rpt_rght_max:
                if (this.waveform != null) {
                    newCursor = this.waveform.millisToPixels(100);
                    j = this.trimEndPx + newCursor;
                    if (j <= this.maxPosition) {
                        this.trimEndPx = j;
                        this.updateMarkers();
                        this.updateTimeLabels();
                        return;
                    }
                    return;
                }
                return;
            default:
                break;
        }

    }

    /**
     * A single tap applies the same 100 ms moves and the same bounds as onRepeat, so holding and
     * tapping behave alike.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_rpt_left_max) {
            if (this.waveform != null) {
                int c = this.waveform.millisToPixels(100);
                final int i2 = this.trimStartPx + c;
                if (i2 <= this.trimEndPx) {
                    this.trimStartPx = i2;
                    this.updateMarkers();
                    this.updateTimeLabels();
                }
            }
        } else if (i == R.id.btn_rpt_left_min) {
            if (this.waveform != null) {
                int c2 = this.waveform.millisToPixels(100);
                final int i3 = this.trimStartPx - c2;
                if (i3 >= 0) {
                    this.trimStartPx = i3;
                    this.updateMarkers();
                    this.updateTimeLabels();
                }
            }
        } else if (i == R.id.btn_rpt_rght_max) {
            if (this.waveform != null) {
                int c3 = this.waveform.millisToPixels(100);
                final int i4 = this.trimEndPx + c3;
                if (i4 <= this.maxPosition) {
                    this.trimEndPx = i4;
                    this.updateMarkers();
                    this.updateTimeLabels();
                }
            }
        } else if (i == R.id.btn_rpt_rght_min && this.waveform != null) {
            int c4 = this.waveform.millisToPixels(100);
            final int i5 = this.trimEndPx - c4;
            if (i5 > this.trimStartPx) {
                this.trimEndPx = i5;
                this.updateMarkers();
                this.updateTimeLabels();
            }
        }
    }

    /**
     * Zoom-in is enabled only above level 0, and zoom-out only below the last of zoomLevelCount
     * levels.
     */
    public final void updateZoomButtons() {
        this.zoomInButton.setEnabled(this.waveform.zoomLevel > 0);
        this.zoomOutButton.setEnabled(this.waveform.zoomLevel < this.waveform.zoomLevelCount - 1);
    }

    /**
     * Rebuilds the whole layout and rewires every listener. It runs at startup and again on each
     * configuration change, so any view reference held from before is replaced.
     */
    public final void initViews() {
        try {
            setContentView(R.layout.activity_mp3cutter);

            final Toolbar recentToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(recentToolbar);
            getSupportActionBar().setElevation(0);
            //set keep screen on
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // Marker nudges are given in dp and scaled by density: at density 2.0 they become 92,
            // 96, 20 and 30 px.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            this.density = dm.density;
            this.startOffset = (int) ((46 * density));
            this.endOffset = (int) ((48 * density));
            this.topOffset = (int) ((10 * density));
            this.bottomOffset = (int) ((15 * density));
            this.startText = (TextView) findViewById(R.id.starttext);
            this.endText = (TextView) findViewById(R.id.endtext);

            // Each repeating button routes both its single click and its repeat callback to this
            // activity.
            RepeatingImageButton repeatingImageButton1 = (RepeatingImageButton) findViewById(R.id.btn_rpt_left_min);
            repeatingImageButton1.setOnClickListener(this);
            repeatingImageButton1.repeatListener = this;
            repeatingImageButton1.repeatInterval = (long) this.scrollDelay;

            RepeatingImageButton repeatingImageButton2 = (RepeatingImageButton) findViewById(R.id.btn_rpt_left_max);
            repeatingImageButton2.setOnClickListener(this);
            repeatingImageButton2.repeatListener = this;
            repeatingImageButton2.repeatInterval = (long) this.scrollDelay;

            this.trimModeGroup = (RadioGroup) findViewById(R.id.rad_grp_trim_mode);
            this.trimModeGroup.setOnCheckedChangeListener(new CheckedChangeListener(1, this));

            RepeatingImageButton repeatingImageButton3 = (RepeatingImageButton) findViewById(R.id.btn_rpt_rght_min);
            repeatingImageButton3.setOnClickListener(this);
            repeatingImageButton3.repeatListener = this;
            repeatingImageButton3.repeatInterval = (long) this.scrollDelay;

            RepeatingImageButton repeatingImageButton4 = (RepeatingImageButton) findViewById(R.id.btn_rpt_rght_max);
            repeatingImageButton4.setOnClickListener(this);
            repeatingImageButton4.repeatListener = this;
            repeatingImageButton4.repeatInterval = (long) this.scrollDelay;

            ImageButton settimgBtn = (ImageButton) findViewById(R.id.btn_settings);
            settimgBtn.setOnClickListener(settingsListener);

            this.playButton = (ImageButton) findViewById(R.id.play_imgbtn);
            this.playButton.setOnClickListener(playListener);

            ImageButton rew_btn = (ImageButton) findViewById(R.id.rew_imgbtn);
            rew_btn.setOnClickListener(rewindListener);

            ImageButton ffwd_btn = (ImageButton) findViewById(R.id.ffwd_imgbtn);
            ffwd_btn.setOnClickListener(forwardListener);

            this.zoomInButton = (ImageView) findViewById(R.id.zoom_in);
            this.zoomInButton.setOnClickListener(zoomInListener);

            this.zoomOutButton = (ImageView) findViewById(R.id.zoom_out);
            this.zoomOutButton.setOnClickListener(zoomOutListener);

            saveProgressView = (TextView) findViewById(R.id.txt_save_progress);
            ImageButton saveButton = (ImageButton) findViewById(R.id.save_imgbtn);
            saveButton.setOnClickListener(saveListener);

            this.updatePlayButton();

            this.waveform = (EditorGraph) findViewById(R.id.waveform);
            this.waveform.listener = this;

            this.infoText = (TextView) findViewById(R.id.info);
            this.infoText.setText(this.infoTextValue);

            // Reset so that a rebuilt waveform starts without a range until audio data is
            // attached, and so that both labels get rewritten.
            this.maxPosition = 0;
            this.lastDisplayedStartPos = -1;
            this.lastDisplayedEndPos = -1;

            // At first start audioData is still null, so the waveform gets its data later; after a
            // rotation the loaded data is reattached here.
            if (this.audioData != null) {
                this.waveform.setSoundFile(this.audioData);
                this.waveform.setDensity(density);
                this.maxPosition = this.waveform.getMaxPosition();
            }

            this.startMarker = (MarkerGripView) findViewById(R.id.startmarker);
            this.startMarker.listener = this;
            this.startMarker.setFocusable(true);
            this.startMarker.setFocusableInTouchMode(true);
            this.startMarkerShown = true;

            this.endMarker = (MarkerGripView) findViewById(R.id.endmarker);
            this.endMarker.listener = this;
            this.endMarker.setFocusable(true);
            this.endMarker.setFocusableInTouchMode(true);
            this.endMarkerShown = true;

            // Places both markers for the current offsets, even before audio is loaded.
            this.updateMarkers();

            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Sorry ...Something went wrong please restart Application!!", Toast.LENGTH_LONG).show();
        }
        // The ad load and the theme colour run after the try, so they apply even when building the
        // layout failed.
        this.adManager.loadAd();
        int color_theme = sa.getInt(getString(R.string.key_primarycolor),
                ContextCompat.getColor(this , R.color.colortheme));
        ColorDrawable colorDrawable = new ColorDrawable(color_theme);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        getWindow().setStatusBarColor(color_theme);

    }

    public final void updatePlayButton() {
        if (this.isPlaying) {
            this.playButton.setImageResource(R.drawable.icon_pause);
        } else {
            this.playButton.setImageResource(R.drawable.icon_play);
        }
    }

    /**
     * Toggles preview. Pressing while playing pauses; otherwise the play range is computed in
     * milliseconds and the player starts. Nothing happens while mediaPlayer is null.
     */
    public final synchronized void startPlayback(int position) {
        if (this.isPlaying) {
            this.pausePlayback();
        } else if (this.mediaPlayer != null) {
            try {
                // In TRIM mode playback starts at the given position, and the end depends on where
                // that position is. Before the selection it stops at the selection start. After
                // the selection it runs to the end. Inside it stops at the selection end. For
                // example, tapping at 50 px with a selection of 100..300 plays 50..100.
                if (this.trimMode == TRIM) {
                    this.playStartPoint = this.waveform.pixelsToMillis(position);

                    int i = this.trimStartPx;
                    if (position < i) {
                        this.playEndPoint = this.waveform.pixelsToMillis(i);
                    } else {
                        int j = this.trimEndPx;
                        if (position > j) {
                            this.playEndPoint = this.waveform.pixelsToMillis(this.maxPosition);
                        } else {
                            this.playEndPoint = this.waveform.pixelsToMillis(j);
                        }
                    }
                } else {
                    // Other modes store the selection itself as the range, which updateMarkers
                    // then skips over in SPLIT mode.
                    this.playStartPoint = this.waveform.pixelsToMillis(this.trimStartPx);
                    this.playEndPoint = this.waveform.pixelsToMillis(this.trimEndPx);
                }

                int k = this.waveform.secondsToFrames((double) this.playStartPoint * 0.001);
                int l = this.waveform.secondsToFrames((double) this.playEndPoint * 0.001);

                this.audioData.frameOffset(k);
                this.audioData.frameOffset(l);

                // A fresh completion listener is attached on each start.
                this.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                this.isPlaying = true;

                // TRIM seeks to the computed start; other modes seek to the requested position.
                if (this.trimMode == TRIM) {
                    this.mediaPlayer.seekTo(this.playStartPoint);
                } else {
                    this.mediaPlayer.seekTo(this.waveform.pixelsToMillis(position));
                }

                this.mediaPlayer.start();
                this.updateMarkers();
                this.updatePlayButton();
            } catch (Exception e) {
                getResources().getText(R.string.failed);
            }
        }
    }

    /**
     * Clears the waveform's playback position to -1 and updates the button, even when the player
     * was already stopped.
     */
    public final synchronized void pausePlayback() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
        this.waveform.playbackPos = -1;
        this.isPlaying = false;
        this.updatePlayButton();
    }

    /**
     * Brings one frame of state together. It tracks the player, eases or flings the scroll offset,
     * copies selection and offset into the waveform, and positions both markers. It is
     * synchronized with startPlayback and pausePlayback on this activity.
     */
    public final synchronized void updateMarkers() {
        try {
            int k;
            // While playing, the view is re-centred on the playhead. In TRIM mode playback stops
            // on reaching playEndPoint.
            if (this.isPlaying) {
                int positionChangeListener = this.mediaPlayer.getCurrentPosition() + 0;
                int playbackPx = this.waveform.millisToPixels(positionChangeListener);
                this.waveform.playbackPos = playbackPx;
                this.setTargetOffset(playbackPx - this.selectionWidth / 2);
                if (this.trimMode == TRIM) {
                    if (positionChangeListener >= this.playEndPoint) {
                        this.pausePlayback();
                    }
                } else if (this.trimMode == SPLIT) {
                    // In SPLIT mode a playhead inside [playStartPoint, playEndPoint) jumps to the
                    // end, so the part to be removed is never heard.
                    final int i = this.playStartPoint;
                    if (positionChangeListener >= i) {
                        final int j = this.playEndPoint;
                        if (positionChangeListener < j && this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                            this.mediaPlayer.seekTo(j);
                        }
                    }
                }
            }

            if (!this.isMarkerLocked) {
                int scrollSpeedFactor = 80;
                // Fling: each call moves by velocity/30 and reduces speed by 80. For example, 400
                // moves 13 px and leaves 320. Hitting either end of the waveform stops the fling.
                if (this.scrollVelocity != 0) {
                    k = this.scrollVelocity / 30;
                    this.scrollVelocity = this.scrollVelocity > scrollSpeedFactor ? this.scrollVelocity - scrollSpeedFactor : (this.scrollVelocity < -scrollSpeedFactor ? this.scrollVelocity + scrollSpeedFactor : 0);
                    this.scrollOffset += k;
                    if (this.scrollOffset > this.maxPosition - (this.selectionWidth / 2)) {
                        this.scrollOffset = this.maxPosition - (this.selectionWidth / 2);
                        this.scrollVelocity = 0;
                    }

                    if (this.scrollOffset < 0) {
                        this.scrollOffset = 0;
                        this.scrollVelocity = 0;
                    }

                    this.targetOffset = this.scrollOffset;
                } else {
                    // Easing: the step is a tenth of the remaining distance, and at least 1 px.
                    // For example, target 500 and offset 300 give a step of 20. The local
                    // scrollVelocity here is only that step; the field is not touched.
                    k = this.targetOffset - this.scrollOffset;
                    int scrollVelocity = (k > 10 ? k / 10 : (k > 0 ? 1 : (k < -10 ? k / 10 : (k < 0 ? -1 : 0))));
                    this.scrollOffset += scrollVelocity;
                }
            }

            // The waveform draws the selection and the scroll from these fields, so they are
            // copied on every update before invalidate.
            this.waveform.selectionStart = this.trimStartPx;
            this.waveform.selectionEnd = this.trimEndPx;
            this.waveform.offset = this.scrollOffset;
            this.waveform.invalidate();

            // Left margin of the start marker: for example, 100 - 0 - 92 = 8 px at density 2.0. A
            // marker fully scrolled off the left is hidden and pinned at 0, and reappears through
            // a delayed runnable.
            int startXLeft = this.trimStartPx - this.scrollOffset - this.startOffset;
            if (startXLeft + this.startMarker.getWidth() >= 0) {
                if (!this.startMarkerShown) {
                    this.handler.postDelayed(new EditorRunnable(this, 1), 50);
                }
            } else {
                if (this.startMarkerShown) {
                    this.startMarker.setVisibility(View.INVISIBLE);
                    this.startMarkerShown = false;
                }
                startXLeft = 0;
            }

            // The end marker is aligned by its right side: its own width is subtracted and
            // endOffset added, with the same hide and reappear rule.
            int endXLeft = this.trimEndPx - this.scrollOffset - this.endMarker.getWidth() + this.endOffset;
            if (endXLeft + this.endMarker.getWidth() >= 0) {
                if (!this.endMarkerShown) {
                    this.handler.postDelayed(new EditorRunnable(this, 2), 50);
                }
            } else {
                if (this.endMarkerShown) {
                    this.endMarker.setVisibility(View.INVISIBLE);
                    this.endMarkerShown = false;
                }
                endXLeft = 0;
            }

            // -2 is WRAP_CONTENT; the start marker sits at topOffset, and the end marker sits near
            // the bottom of the waveform.
            RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(-2, -2);
            startParams.setMargins(startXLeft, this.topOffset, Integer.MIN_VALUE, Integer.MIN_VALUE);
            this.startMarker.setLayoutParams(startParams);

            RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(-2, -2);
            endParams.setMargins(endXLeft, this.waveform.getMeasuredHeight() - this.endMarker.getHeight() - this.bottomOffset, Integer.MIN_VALUE, Integer.MIN_VALUE);
            this.endMarker.setLayoutParams(endParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A label is rewritten only when its position changed and it is not focused, so text being
     * edited is not overwritten.
     */
    public final void updateTimeLabels() {
        if (this.trimStartPx != this.lastDisplayedStartPos && !this.startText.hasFocus()) {
            this.startText.setText(formatTime(this.trimStartPx));
            this.lastDisplayedStartPos = this.trimStartPx;
        }

        if (this.trimEndPx != this.lastDisplayedEndPos && !this.endText.hasFocus()) {
            this.endText.setText(formatTime(this.trimEndPx));
            this.lastDisplayedEndPos = this.trimEndPx;
        }
    }

    /**
     * Returns an empty string until the waveform is initialised, because pixelsToMillis needs its
     * data.
     */
    public final String formatTime(int i) {
        EditorGraph waveformView = this.waveform;
        return waveformView != null && waveformView.initialized ? MediaUtils.formatTimestamp(this.waveform.pixelsToMillis(i)) : "";
    }

    /**
     * Formats with exactly two decimals by rounding the fraction to hundredths: 3.5 gives "3.50"
     * and 1.05 gives "1.05". A fraction that rounds to 100 carries into the whole part, so 2.996
     * gives "3.00".
     */
    public static String formatDecimal(double value) {
        int whole = (int) value;
        int hundred = (int) (100.0D * (value - (double) whole) + 0.5D);
        if (hundred >= 100) {
            int next = whole + 1;
            hundred -= 100;
            if (hundred < 10) {
                hundred *= 10;
            }
            whole = next;
        }

        return hundred < 10 ? whole + ".0" + hundred : whole + "." + hundred;
    }

    /**
     * Keeps a position within 0..maxPosition.
     */
    public final int clampPosition(int position) {
        if (position < 0) {
            return 0;
        }
        if (position > this.maxPosition) {
            return this.maxPosition;
        }
        return position;
    }

    /**
     * Starts an export; nothing happens until outputName is set.
     */
    public final void processAudio() {
        try {
            if (this.outputName == null)
                return;

            // SPLIT and conversions need CmdService. When it is unbound, binding starts here and
            // onServiceConnected calls back into this method. When it is busy, the busy dialog
            // appears instead.
            if (this.trimMode == SPLIT || this.isConverting) {
                if (this.cmdService != null) {
                    if (CmdService.isServiceRunning) {
                        this.showOperationInProgress();
                    } else {
                        this.processOutput(buildOutputPath(this.outputName, this.outputExtension));
                    }
                } else {
                    ServiceUtils.bindToService(this, this);
                }

            } else {
                // Other cases export through a BackgroundTask, with the path built from the source
                // extension. A previous task whose status is not 3 is flagged as cancelled first.
                String outputPath = buildOutputPath(this.outputName, this.extension);
                if (this.convertTask != null && (this.convertTask.status != 3)) {
                    this.convertTask.cancelled = true;
                }
                this.convertTask = new BackgroundTask(this, outputPath, 3);
                convertTask.execute(null);
                try {
                    if (this.adManager.interstitialAd != null) {
                        this.adManager.showAd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the selection times and the job length, then hands the source file, the output path
     * and buildFilterCommand's arguments to CmdService. This requires cmdService to be bound,
     * which processAudio checks before calling.
     */
    public final void processOutput(String outputName) {
        this.waveform.pixelsToSeconds(this.trimEndPx);
        try {
            this.startTime = this.waveform.pixelsToSeconds(this.trimStartPx);
            this.endTime = this.waveform.pixelsToSeconds(this.trimEndPx);
            // TRIM length is the selection; otherwise it is what remains after removing it. For
            // example, a 180 s file with a 30..50 s selection gives 20 for TRIM and 160 otherwise.
            if (this.trimMode == TRIM) {
                this.durationSeconds = (int) (this.endTime - this.startTime);
            } else {
                this.durationSeconds = (int) (this.waveform.pixelsToSeconds(this.maxPosition) - (this.endTime - this.startTime));
            }

            if (this.trimMode == TRIM || this.trimMode == SPLIT) {
                File file = new File(ActivityConvert.AUDIO_OUTPUT_DIR);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }

            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(this.audioFile.getPath());

            this.cmdService.processCmd(arrayList, outputName, this.buildFilterCommand(), this.durationSeconds);

            if (this.saveProgressView != null) {
                saveProgressView.setVisibility(View.VISIBLE);
            }

            try {
                if (this.adManager.interstitialAd != null) {
                    this.adManager.showAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Processes the whole file into MediaUtils.trimmedFile, after creating its folder. It is
     * reached from onServiceConnected in CONVERT mode, once cmdService is set.
     */
    public final void startTrimService() {
        File file = MediaUtils.trimmedFile;
        if (!file.exists())
            file.getParentFile().mkdirs();
        if (cmdService != null && CmdService.isServiceRunning)
            showOperationInProgress();
        else {
            FFmpegMeta retriever = new FFmpegMeta();
            try {
                retriever.setDataSource(this, Uri.fromFile(this.audioFile));
                // Metadata duration is in milliseconds, so "245000" gives 245; text that does not
                // parse falls back to 600 seconds.
                this.durationSeconds = Integer.parseInt(retriever.extractMeta("duration")) / 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                this.durationSeconds = 600;
            } finally {
                retriever.release();
            }

            ArrayList<String> cmd = new ArrayList<String>();
            cmd.add(this.audioFile.getPath());

            this.cmdService.processCmd(cmd, MediaUtils.trimmedFile.getAbsolutePath(), this.buildFilterCommand(), this.durationSeconds);
            if (saveProgressView != null) {
                saveProgressView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Index 0 repeats the source bitrate, or 320k when it is 0 or unreadable. Indexes 1 to 5 are
     * fixed bitrates and 6 to 8 are quality levels. Any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public final String getBitrateOption(int bitrateSelected) {
        int bitrate;
        try {
            bitrate = this.audioData.getBitrate();
        } catch (Exception e) {
            e.printStackTrace();
            bitrate = 0;
        }
        String[] bitrateOptions = new String[]{
                "-b:a " + (bitrate == 0 ? Integer.parseInt(this.bitrateDefault) : bitrate) + "k",
                "-b:a 64k",
                "-b:a 128k",
                "-b:a 192k",
                "-b:a 256k",
                "-b:a 320k",
                "-q:a 5",
                "-q:a 2",
                "-q:a 0"
        };
        return bitrateOptions[bitrateSelected];
    }

    /**
     * Shown when CmdService is already busy, with a hide choice and a stop choice, each handled by
     * OperationDialogListener.
     */
    public final void showOperationInProgress() {
        Toast.makeText(this, getString(R.string.operation_progrs), Toast.LENGTH_LONG).show();
        AlertDialog.Builder progressDialogBuilder = new AlertDialog.Builder(this);
        progressDialogBuilder.setTitle(getString(R.string.operation_progrs));
        progressDialogBuilder.setPositiveButton(R.string.hide, new OperationDialogListener(this, 0));
        progressDialogBuilder.setNegativeButton(R.string.stop_operation, new OperationDialogListener(this, 1));
        AlertDialog progressDialog = progressDialogBuilder.create();
        progressDialog.show();
    }

    /**
     * Starts loading the source: it sets the title, shows progress, then starts LoadSoundThread
     * and LoadProgressThread side by side. Failures are only logged.
     */
    public final void loadAudioFile() {

        try {
            this.audioFile = new File(this.sourcePath);
            // Extension keeps its dot: "/music/song.mp3" gives ".mp3". A path with no dot throws
            // here, which the catch absorbs.
            this.extension = this.sourcePath.substring(this.sourcePath.lastIndexOf('.'));
            String titleAppend = this.title;
            if (this.artist != null && this.artist.length() > 0) {
                titleAppend = titleAppend + " - " + this.artist;
            }
            this.setTitle(titleAppend);
            this.startedAt = System.currentTimeMillis();
            this.isLoaded = true;
            saveProgressView.setVisibility(View.VISIBLE);
            SwitchingListener callBackUpload = new SwitchingListener(10, this);
            LoadSoundThread loadSoundFile = new LoadSoundThread(this);
            loadSoundFile.start();
            LoadProgressThread progressLoadJob = new LoadProgressThread(this, callBackUpload);
            progressLoadJob.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clamps the target so that the view centre stays within the waveform. For example, with
     * maxPosition 1000 and width 400, a target of 900 becomes 800. Anything below 0 becomes 0.
     */
    public final void setTargetOffset(int i) {
        if (!this.isMarkerLocked) {
            this.targetOffset = i;

            if (this.targetOffset + this.selectionWidth / 2 > this.maxPosition) {
                this.targetOffset = this.maxPosition - this.selectionWidth / 2;
            }

            if (this.targetOffset < 0) {
                this.targetOffset = 0;
            }
        }
    }

    /**
     * EventBus delivers this on the main thread; only "ffmpeg_excte" is acted on, and only while
     * the activity is not finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if (isFinishing()) {
            return;
        }
        if (message != null)
            if (message.equals("ffmpeg_excte")) {
                try {
                    if (!isFinishing()) {
                        // After a conversion every trim-mode radio button is enabled again and the
                        // mode drops back to TRIM. This casts every child of the group to
                        // RadioButton.
                        if (this.trimMode == CONVERT) {
                            for (int i = 0; i < this.trimModeGroup.getChildCount(); i++) {
                                ((RadioButton) this.trimModeGroup.getChildAt(i)).setEnabled(true);
                            }

                            this.trimMode = TRIM;
                            this.handler.postDelayed(new EditorRunnable(this, 3), 500);
                        } else {
                            // After a SPLIT or TRIM job the output list opens and the save
                            // progress hides.
                            try {
                                FragmentManager fm = getSupportFragmentManager();
                                ResultFragment playlistPopup = new ResultFragment();
                                playlistPopup.show(fm, "playlistfrag");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            handler.postDelayed(new EditorRunnable(this, 4), 1000);

                            if (saveProgressView != null) {
                                saveProgressView.setVisibility(View.GONE);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    // builds the ffmpeg arguments for the current trim mode
    public final String buildFilterCommand() {
        // SPLIT and TRIM build filter arguments from the selection in seconds; CONVERT returns a
        // fixed argument string, and any other mode returns an empty one.
        int mode = this.trimMode;
        String filterCommand;
        // Times are rounded to three decimals through roundTo3 before they enter the filter.
        if (mode == SPLIT) {
            double cutStart = MediaUtils.roundTo3(this.waveform.pixelsToSeconds(this.trimStartPx));
            double cutEnd = MediaUtils.roundTo3(this.waveform.pixelsToSeconds(this.trimEndPx));
            double total = MediaUtils.roundTo3(this.waveform.pixelsToSeconds(this.maxPosition));
            // Some fixed parts of the argument string are stored encoded and decoded at run time.
            String filterHead = app.util.MediaUtils.decodeBase64("LWZpbHRlcl9jb21wbGV4IGFldmFsc3JjPTB8MDpkPQ%3D%3D%0A");
            String trimPart = app.util.MediaUtils.decodeBase64("W3NpbGVuY2VdO1swOmFdYXRyaW09c3RhcnQ9%0A");
            String concatPart = app.util.MediaUtils.decodeBase64("W3NpbGVuY2UyXTtbc2lsZW5jZV1bYWFdW2FiXVtzaWxlbmNlMl1jb25jYXQ9bj00OnY9MDphPTEs%0Adm9sdW1lPQ%3D%3D%0A");
            // The codec piece is chosen by output extension, ignoring case.
            String codecData = this.outputExtension.toLowerCase().equals(".mp3")
                    ? app.util.MediaUtils.decodeBase64("W291dF0gLW1hcCBbb3V0XSAtdm4gLWNvZGVjOmEgbGlibXAzbGFtZSA%3D%0A")
                    : this.outputExtension.toLowerCase().equals(".aac") ? "[out] -map [out] -vn -c:a aac "
                    : this.outputExtension.toLowerCase().equals(".flac") ? "[out] -map [out] -vn -c:a flac "
                    : this.outputExtension.toLowerCase().equals(".wav") ? "[out] -map [out] -vn -c:a pcm_s16le " : null;
            // The fade-out starts fadeOutSeconds before the file's end: for example, 180 - 5 =
            // 175. With the default -1 the start is 181 and the length is 0.
            double fadeOutStart = total - this.fadeOutSeconds;
            if (this.bitrateOption == null) {
                this.bitrateOption = "-b:a " + this.bitrateDefault + "k";
            }
            // The volume factor is written with at most two decimals and US symbols: 150 gives
            // "1.5" and 100 gives "1".
            double volumeFactor = this.volume / 100.0;
            NumberFormat format = new DecimalFormat("###.##", new DecimalFormatSymbols(Locale.US));
            String middlePart = app.util.MediaUtils.decodeBase64("W2FiXTthZXZhbHNyYz0wfDA6ZD0%3D%0A");
            // The pieces go in a fixed order: start padding, audio before the cut with a fade-in
            // from 0, audio after the cut with a fade-out, end padding, volume, codec and bitrate.
            filterCommand = filterHead + this.trimStartPadding + trimPart + "0.0:end=" + cutStart
                    + ",afade=in:st=0.0:d=" + Math.max(0, this.fadeInSeconds) + "[aa];[0:a]atrim=start=" + cutEnd
                    + ":end=" + total + ",afade=out:st=" + fadeOutStart + ":d=" + Math.max(0, this.fadeOutSeconds)
                    + middlePart + this.trimEndPadding + concatPart + format.format(volumeFactor) + codecData
                    + this.bitrateOption;
        } else if (mode == TRIM) {
            // Both bounds become "" until the waveform is initialised; once it is, formatDecimal
            // gives two decimals.
            String trimStart = this.waveform != null && this.waveform.initialized
                    ? formatDecimal(this.waveform.pixelsToSeconds(this.trimStartPx)) : "";
            String trimEnd = this.waveform != null && this.waveform.initialized
                    ? formatDecimal(this.waveform.pixelsToSeconds(this.trimEndPx)) : "";
            if (this.waveform != null && this.waveform.initialized) {
                formatDecimal(this.waveform.pixelsToSeconds(this.trimEndPx) + this.trimStartPadding + this.trimEndPadding);
            }
            // The fade-out starts fadeOutSeconds before the selection end: for example, an end of
            // 40.00 and a 3 s fade give "37.00".
            String fadeOutStart = formatDecimal(this.waveform.pixelsToSeconds(this.trimEndPx) - this.fadeOutSeconds);
            if (this.bitrateOption == null) {
                this.bitrateOption = "-b:a " + this.bitrateDefault + "k";
            }
            double volumeFactor = this.volume / 100.0;
            NumberFormat format = new DecimalFormat("###.##", new DecimalFormatSymbols(Locale.US));
            String filterHead = app.util.MediaUtils.decodeBase64("LWZpbHRlcl9jb21wbGV4IGFldmFsc3JjPTB8MDpkPQ%3D%3D%0A");
            String trimPart = app.util.MediaUtils.decodeBase64("W3NpbGVuY2VdO1swOmFdYXRyaW09c3RhcnQ9%0A");
            String concatPart = app.util.MediaUtils.decodeBase64("W3NpbGVuY2UyXTtbc2lsZW5jZV1bYTBdW3NpbGVuY2UyXWNvbmNhdD1uPTM6dj0wOmE9MSx2b2x1%0AbWU9%0A");
            String codecData = this.outputExtension.toLowerCase().equals(".mp3")
                    ? app.util.MediaUtils.decodeBase64("W291dF0gLW1hcCBbb3V0XSAtdm4gLWNvZGVjOmEgbGlibXAzbGFtZSA%3D%0A")
                    : this.outputExtension.toLowerCase().equals(".aac") ? "[out] -map [out] -vn -c:a aac "
                    : this.outputExtension.toLowerCase().equals(".flac") ? "[out] -map [out] -vn -c:a flac "
                    : this.outputExtension.toLowerCase().equals(".wav") ? "[out] -map [out] -vn -c:a pcm_s16le " : null;
            // The order here is start padding, the selected range faded in at its start and out
            // before its end, then end padding through aevalsrc, volume, codec and bitrate.
            filterCommand = filterHead + this.trimStartPadding + trimPart + trimStart + ":end=" + trimEnd
                    + ",afade=in:st=" + trimStart + ":d=" + Math.max(0, this.fadeInSeconds) + ",afade=out:st=" + fadeOutStart
                    + ":d=" + Math.max(0, this.fadeOutSeconds) + "[a0];aevalsrc=0|0:d=" + this.trimEndPadding + concatPart
                    + format.format(volumeFactor) + codecData + this.bitrateOption;
        } else {
            filterCommand = mode == CONVERT ? app.util.MediaUtils.decodeBase64("LW1hcCAwOmE6MCAtYjphIDMyMGs%3D%0A") : "";
        }
        return filterCommand;
    }

    /**
     * Removes the characters \ / : * " < > | from the name, so "a/b:c" becomes "abc", then picks a
     * free file in OUTPUT_DIR. A null name ends in the catch and returns null.
     */
    public static String buildOutputPath(String name, String extension) {
        try {
            if (!OUTPUT_DIR.exists()) {
                OUTPUT_DIR.mkdirs();
            }
            String cleaned = name.toString();
            if (cleaned != null) {
                String[] strArr = new String[]{"\\", "/", ":", "*", "\"", "<", ">", "|"};
                for (String replace : strArr) {
                    cleaned = cleaned.replace(replace, "");
                }
            }
            return uniqueOutputPath(cleaned, extension);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Tries name+extension, then 1_name, 2_name and so on until a file does not exist: for
     * example, with song.mp3 taken the result is 1_song.mp3.
     */
    public static String uniqueOutputPath(String name, String extension) {
        int i = 0;
        File file;
        do {
            String candidate = name;
            if (i > 0) {
                candidate = i + "_" + name;
            }
            file = new File(OUTPUT_DIR, candidate + extension);
            i++;
        } while (file.exists());
        return file.getAbsolutePath();
    }

    /**
     * Keeps the service and attaches a CmdListener, then resumes the export that triggered
     * binding: startTrimService for CONVERT, and processAudio otherwise.
     */
    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {

            this.cmdService = ((CmdService.LocalBinder) iBinder).getService();
            this.cmdService.setListener(new CmdListener(this));
            if (this.trimMode == CONVERT) {
                this.startTrimService();
            } else {
                this.processAudio();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the field makes the next processAudio call bind again.
     */
    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.cmdService = null;
    }

}
