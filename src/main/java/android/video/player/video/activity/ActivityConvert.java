/*
 * Lets the user pick a trim range on a video preview and sends that cut to a bound command
 * service, which writes either an MP3 audio file (operation mode 680) or a stream-copied video
 * clip (any other mode). The input path comes from the launching intent. Once storage permission
 * is held, the video loads into a player view and a zoomable timeline. Trim bounds are kept in
 * milliseconds in trimStartMs and trimEndMs and mirrored as fractions on the timeline. The extract
 * button builds an output path and an ffmpeg-style option string for processCmd, binding the
 * service first if needed; completion arrives as the EventBus string "ffmpeg_excte".
 */
package android.video.player.video.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.video.player.activity.PermissionActivityWithEventBus;
import android.video.player.video.widget.ABVideoView_xtract;
import android.video.player.video.xtrct.tel.VideoTimelineViewZoom;
import android.video.player.widgets.RepeatingImageButton;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import app.actions.FileUtils2;
import app.video.callbacks.ActivityMessageHandler;
import app.video.callbacks.BitrateSeekListener;
import app.video.callbacks.ConvertDialogClickListener;
import app.video.callbacks.ConvertProgressListener;
import app.dispatch.SwitchingListener;
import app.media.files.MediaFiles;
import app.fragments.CheckedChangeListener;
import app.library.VideoCutResultFragment;
import app.media.actions.MediaUtils;
import segments.Segment;
import app.trimmer.ResultFragment;

import permissions.PermissionChecker;
import pub.devrel.easypermissions.AfterPermissionGranted;

import com.admob.ads.CmdService;
import com.admob.ads.FFmpegMeta;
import com.admob.ads.ServiceUtils;
import com.admob.ads.prbe.Prbeoprn;
import com.android.media.video.player.abMediaPlayer;

import org.apache.commons.io.FilenameUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

import player.api.PreparedListener;
import player.api.VideoPlayer;

import gestures.OnTapListener;

import uplayer.video.player.R;

/**
 * Acts as its own service connection, player-prepared listener, click listener and repeat
 * listener, so the bound service, the player view and the four repeating trim buttons all report
 * back to this one instance.
 */
public class ActivityConvert extends PermissionActivityWithEventBus
        implements ServiceConnection, PreparedListener, View.OnClickListener,
        OnTapListener {
    /**
     * Destination folder for clips when operationMode is not 680; it is also handed to
     * VideoCutResultFragment as "path_value".
     */
    public static final String VIDEO_OUTPUT_DIR;

    /**
     * Destination folder for audio files written in mode 680.
     */
    public static final String AUDIO_OUTPUT_DIR;

    static {
        // Both folders are resolved once, at class load, from the external storage root, so they
        // do not follow later storage changes.
        final StringBuilder path = new StringBuilder();
        path.append(Environment.getExternalStorageDirectory());
        path.append("/UPlayer/UPlayer Video");
        VIDEO_OUTPUT_DIR = path.toString();

        final StringBuilder path2 = new StringBuilder();
        path2.append(Environment.getExternalStorageDirectory());
        path2.append("/UPlayer/UPlayer Audio");

        AUDIO_OUTPUT_DIR = path2.toString();
    }

    // UI Components
    public TextView startText;
    public TextView endText;
    public TextView trimLengthText;
    public ProgressBar progressBar;
    public Button extractButton;
    public TextView sizeText;
    public ImageView playButton;
    public SeekBar audioQualitySeek;
    public RadioGroup outputGroup;
    public Group qualityHolder;
    /**
     * Runs on the main looper and passes messages to ActivityMessageHandler; message 58 is
     * re-posted after play-state events and in onStart, and message 2 is dropped whenever playback
     * is paused.
     */
    public final Handler handler;
    public ABVideoView_xtract videoView;
    public VideoTimelineViewZoom timeline;
    public SharedPreferences preferences;
    /**
     * Stays false until loadVideo runs; while it is false, the extract button only loads the
     * service's input file instead of starting a job.
     */
    public boolean extracting = false;
    /**
     * Set only by onPrepared and cleared by loadVideo; seekFromTimeline and enforceTrimRange do
     * nothing while it is false.
     */
    public boolean isPrepared;
    /**
     * One Segment is appended on each loadVideo call, so loading twice leaves two entries.
     */
    public ArrayList items;

    // Service & Processing
    public ServiceUtils.ServiceToken serviceToken;
    public CmdService cmdService;

    // Playback Control
    public final int updateIntervalMs = 100;
    /**
     * Copied into each repeating button's repeatInterval in onCreate.
     */
    public final int repeatDelay = 20;
    /**
     * -1 means no seek is pending; otherwise currentPlaybackPosition reports this target until the
     * player moves past it.
     */
    public long seekTarget;
    /**
     * Player position at the moment of the last seekTo, used to tell a backward seek from a
     * forward one.
     */
    public long seekOrigin;
    /**
     * elapsedRealtime of the last accepted skip, used for its 200 ms debounce.
     */
    public long lastSeekTime;
    /**
     * Wall-clock time of the last timeline-driven seek.
     */
    public long lastUpdateTime;
    /** Last position the timeline scrubbed the preview to. */
    public float lastZoomPosition = -1;

    // Video/Audio Properties
    public long trimStartMs = 0;
    public long trimEndMs = 0;
    public long durationMs;
    public String inputPath;
    public String outputPath;
    /**
     * Defaults to 680, but onCreate replaces it with the "oprtn" extra whenever the intent has
     * extras; Bundle.getInt yields 0 when that key is absent, which takes the non-680 paths.
     */
    public int operationMode = 680;

    // Audio Settings
    public float scale;
    /**
     * Fixed at 10, so the VBR quality passed as -aq is 10 - 10 = 0 and the VBR file suffix is
     * always "_high_quality".
     */
    public final int qualityLevel = 10;
    /**
     * Only index 6 (320) is read in this class, for the size estimate in loadVideo.
     */
    public final int[] bitrateValues = {32, 64, 96, 128, 192, 256, 320};
    public final String format = "MP3";
    /**
     * With the default "CBR" and "320k", output names end in "_320kbps.mp3" and the job gets "-ab
     * 320k".
     */
    public String bitrateMode = "CBR";
    public String bitrate = "320k";

    // State
    public boolean hasEdits = false;

    /**
     * Both strings are rebuilt by getCmdOffsetTrim each time a job starts.
     */
    public String startTimeStr = "00:00";
    public String trimLength;

    /**
     * The handler is built here rather than in onCreate, so it exists before any view or event can
     * post to it.
     */
    public ActivityConvert() {
        handler = new Handler(Looper.getMainLooper(), new ActivityMessageHandler(this, 0));
        seekTarget = -1;
        seekOrigin = -1;
        isPrepared = false;
    }

    /**
     * The permission library calls this again with request code 123 once access is granted;
     * onCreate calls it last, after videoView and timeline exist, because loadVideo uses both. Any
     * exception from loadVideo, such as an unparsable duration, is printed instead of ending the
     * activity.
     */
    @AfterPermissionGranted(123)
    private void SDandRecPermissionReq() {
        if (PermissionChecker.hasStoragePermission(this)) {
            // Have permission, do the thing!
            try {
                loadVideo(inputPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            requestStoragePermission(true);
        }
    }

    // Seeks to a timeline position, at most once per update interval
    public static void seekFromTimeline(ActivityConvert activity, long position) {
        long now = System.currentTimeMillis();
        if (activity.isPrepared && activity.lastUpdateTime + activity.updateIntervalMs < now) {
            activity.seekTo(position);
            activity.lastUpdateTime = System.currentTimeMillis();
        }
    }

    /** Plays the preview again after a timeline drag. */
    public final void resumePreview() {
        videoView.start();
    }

    /**
     * Hides the player's lag after a seek by returning seekTarget while the seek is pending, and
     * returns 0 when there is no view or player.
     */
    public final long currentPlaybackPosition() {
        if (videoView == null) return 0;

        VideoPlayer mp = videoView.mediaPlayer;
        if (mp != null) {
            long now = mp.getCurrentPosition();
            // For a backward seek (origin above target), the two checks together clear the pending
            // seek as soon as now > target, including a report still at the origin: origin 5000
            // and target 2000 clear at once when now is 5000. For a forward seek, origin 2000 and
            // target 5000 keep reporting 5000 until the player passes 5000.
            if (seekTarget != -1 && seekOrigin != -1) {
                if (seekOrigin > seekTarget) {
                    if((now <= seekOrigin && now > seekTarget) || (now > seekOrigin)){
                        seekTarget = -1;
                        seekOrigin = -1;
                    }
                } else {
                    if (now > seekTarget) {
                        seekTarget = -1;
                        seekOrigin = -1;
                    }
                }
            }
            return seekTarget != -1 ? seekTarget : now;
        }
        return 0;
    }

    /**
     * The target and origin are recorded even when no seek is sent, so currentPlaybackPosition
     * reports the target while the duration is unknown or the player is not in a playback state.
     */
    public final void seekTo(long i) {
        VideoPlayer mp = videoView.mediaPlayer;
        if (mp == null)
            return;

        seekTarget = i;
        seekOrigin = mp.getCurrentPosition();

        if (durationMs > 0) {
            if (videoView.isInPlaybackState()) {
                videoView.mediaPlayer.seekTo(i);
                // Clears the view's pendingSeek, since this seek went straight to the player.
                videoView.pendingSeek = 0;
            }
        }
    }

    /**
     * Ignores calls within 200 ms of the last accepted one. The destination is current position
     * plus by and is not clamped here; onClick runs enforceTrimRange right after each skip.
     */
    public final void skip(long by) {
        if (videoView.mediaPlayer == null)
            return;

        long now = SystemClock.elapsedRealtime();
        if ((now - lastSeekTime) > 200) {
            lastSeekTime = now;
            long dest = videoView.mediaPlayer.getCurrentPosition() + by;
            seekTo(dest);
        }
    }

    /**
     * Returns -1 when it had to pull playback back into the trim window, and 0 otherwise. It also
     * moves the timeline cursor and its label to the current position.
     */
    public final int enforceTrimRange() {
        if (!isPrepared || videoView.mediaPlayer == null) return 0;
        if (videoView.currentState == 0) return 0;

        float trimStart = timeline.startFraction;
        float trimEnd = timeline.endFraction;
        // Only positions after trimStartMs are checked, so playback at or before the start passes
        // without changes.
        if (currentPlaybackPosition() > trimStartMs) {
            long positionMs = currentPlaybackPosition();
            // Position becomes a timeline fraction: with offsetMs 0 and durationMs 60000, position
            // 45000 gives 0.75; if endFraction is 0.5, playback pauses and seeks to 60000 ×
            // startFraction.
            float fraction = (float) (positionMs - timeline.offsetMs) / timeline.durationMs;

            if (fraction < trimStart || fraction > trimEnd) {
                pausePlayback();
                seekTo((long) (timeline.durationMs * trimStart));
                timeline.progress = trimStart;
                timeline.timeLabel = app.util.MediaUtils.formatDuration(trimStartMs);
                timeline.invalidate();
                return -1;
            }

            timeline.progress = fraction;
            timeline.timeLabel = app.util.MediaUtils.formatDuration(currentPlaybackPosition());
            timeline.invalidate();
        }

        return 0;
    }

    /**
     * Does nothing without a view or path. The player opens the file before metadata is read, so
     * the preview and the duration lookup proceed independently.
     */
    public final void loadVideo(String path) {
        if (videoView == null || path == null) return;

        extracting = true;
        isPrepared = false;

        // Setup video view
        videoView.prefKeyPrefix = path;
        videoView.videoUri = Uri.parse(path);
        videoView.headers = null;
        videoView.pendingSeek = 0;
        videoView.openVideo();
        videoView.requestLayout();
        videoView.invalidate();

        // Get video metadata
        FFmpegMeta meta = new FFmpegMeta();
        meta.setDataSource(path);
        String durationValue = meta.extractMeta("duration");
        meta.release();
        // Long.parseLong throws on null or non-numeric metadata; the permission path catches that,
        // but the extract button path does not.
        durationMs = Long.parseLong(durationValue);

        // A duration below 1 ms counts as unknown, and the probe's value replaces it.
        if (durationMs < 1) {
            durationMs = (long) new Prbeoprn().probeVideoDuration(path).mDurationMilliSec;
        }
        long duration = durationMs;
        long offset = trimStartMs;
        timeline.reset();
        // The timeline gets its own metadata reader set to the same path, apart from the one
        // released above.
        timeline.metadata = new FFmpegMeta();
        timeline.startFraction = 0.0F;
        timeline.endFraction = 1.0F;
        try {
            timeline.metadata.setDataSource(path);
            timeline.durationMs = duration;
            timeline.durationLabel = app.util.MediaUtils.formatDuration(duration);
            timeline.offsetMs = offset;
        } catch (Exception e) {
            e.printStackTrace();
        }
        timeline.invalidate();
        items.add(new Segment());

        // Update UI
        trimLengthText.setText(MediaUtils.formatTimestamp(durationMs));
        // The end bound resets to the full duration; trimStartMs keeps whatever value it held
        // before.
        trimEndMs = durationMs;
        endText.setText(MediaUtils.formatTimestamp(trimEndMs));

        long seconds = (trimEndMs - trimStartMs) / 1000;
        // The estimate assumes 320 for the whole range: 60 seconds gives 320 × 60 / 8 = 2400.0 for
        // formatFileSize.
        sizeText.setText(MediaUtils.formatFileSize(bitrateValues[6] * seconds / 8.0));
    }

    public final void pausePlayback() {
        if (videoView.mediaPlayer != null) {
            videoView.pause();
            // Removing message 2 stops any queued update that the handler would run while paused.
            handler.removeMessages(2);
        }
    }

    public final void updateTrimLength() {
        long length = trimEndMs - trimStartMs;
        trimLengthText.setText(MediaUtils.formatTimestamp(length));
    }

    /**
     * The quality group and seek bar are shown only in mode 680; in every other mode both are
     * GONE.
     */
    public final void updateQualityVisibility() {
        if (operationMode == 680) {
            qualityHolder.setVisibility(View.VISIBLE);
            audioQualitySeek.setVisibility(View.VISIBLE);
        } else {
            qualityHolder.setVisibility(View.GONE);
            audioQualitySeek.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPrepared(VideoPlayer player) {

        isPrepared = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.trim_left:
                // The position is cast to int and falls back to 0 when the player is not in a
                // playback state, so pressing before playback can set the start to 0.
                long currentPos = videoView.isInPlaybackState()
                        ? (int) videoView.mediaPlayer.getCurrentPosition()
                        : 0;

                // The new start is accepted only in the range 0 ≤ pos < trimEndMs; otherwise only
                // the pause and the edit flag apply.
                if (currentPos >= 0 && currentPos < trimEndMs) {
                    trimStartMs = currentPos;
                    startText.setText(MediaUtils.formatTimestamp(currentPos));
                    float startFraction = (float) trimStartMs / durationMs;
                    // A fraction of exactly 0 is not pushed, so a start set back to 0 leaves the
                    // timeline's previous startFraction drawn.
                    if (startFraction != 0.0F) {
                        timeline.startFraction = startFraction;
                        timeline.invalidate();
                    }
                    updateTrimLength();
                }
                pausePlayback();
                hasEdits = true;
                break;

            case R.id.trim_right:
                long endPos = videoView.isInPlaybackState()
                        ? (int) videoView.mediaPlayer.getCurrentPosition()
                        : 0;

                // The new end must satisfy trimStartMs < pos ≤ durationMs; a 0 fallback position
                // is therefore always rejected.
                if (endPos > trimStartMs && endPos <= durationMs) {
                    trimEndMs = endPos;
                    endText.setText(MediaUtils.formatTimestamp(endPos));
                    float endFraction = (float) trimEndMs / durationMs;
                    if (endFraction != 0.0F) {
                        timeline.endFraction = endFraction;
                        timeline.invalidate();
                    }
                    updateTrimLength();
                }
                pausePlayback();
                hasEdits = true;
                break;

            case R.id.ffwd_imgbtn:
                // Jumps 10 s and then re-checks the trim window, which may pause and return to the
                // start if the jump left it.
                skip(10000);
                enforceTrimRange();
                break;

            case R.id.rew_imgbtn:
                skip(-10000);
                enforceTrimRange();
                break;
            case R.id.player_overlay_play: {
                // Returns without acting when no player exists; otherwise it toggles between pause
                // and start.
                if (videoView.mediaPlayer == null) return;
                if (videoView.isActuallyPlaying()) {
                    pausePlayback();
                } else if (videoView.mediaPlayer != null) {
                    videoView.start();
                }
            }
            break;

            case R.id.btn_rpt_left_min:
                retreatTrimStart();
                break;

            case R.id.btn_rpt_left_max:
                advanceTrimStart();
                break;

            case R.id.btn_rpt_rght_min:
                retreatTrimEnd();
                break;

            case R.id.btn_rpt_rght_max:
                advanceTrimEnd();
                break;

            // A press either loads the video (when extracting is false), or stops, asks about,
            // starts, or binds for a job. Binding ends with onServiceConnected clicking this
            // button again, so the press is replayed once the service exists.
            case R.id.btn_xtrct: {
                if (!extracting) {
                    if (cmdService != null) {
                        inputPath = cmdService.getInputFilePath();
                        loadVideo(inputPath);
                    }
                } else {
                    pausePlayback();

                    long minDuration = 1000;
                    // The range must exceed 1000 ms: a range of exactly 1000 ms only shows the
                    // too-small toast.
                    if ((trimEndMs - trimStartMs) <= minDuration) {
                        Toast.makeText(this, R.string.filesmal, Toast.LENGTH_SHORT).show();
                    } else if (cmdService != null) {
                        if (cmdService.isServiceRunning) {
                            // A running job at progress 100 is stopped at once; otherwise the user
                            // chooses through the dialog, whose listeners get action codes 2 and
                            // 3.
                            if (cmdService.getProgress() == 100) {
                                cmdService.stop();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setTitle(getString(R.string.operation_progrs));
                                builder.setPositiveButton(R.string.stop_operation, new ConvertDialogClickListener(this, 2));
                                builder.setNegativeButton(android.R.string.cancel, new ConvertDialogClickListener(this, 3));
                                builder.create().show();
                            }
                        } else {
                            if (operationMode == 680) {
                                if (!new File(AUDIO_OUTPUT_DIR).exists()) {
                                    new File(AUDIO_OUTPUT_DIR).mkdirs();
                                }
                                String inputPathh = inputPath;
                                if (!new File(AUDIO_OUTPUT_DIR).exists()) {
                                    new File(AUDIO_OUTPUT_DIR).mkdirs();
                                }
                                outputPath = new File(AUDIO_OUTPUT_DIR).getPath();
                                String name = new File(inputPathh).getAbsoluteFile().getName();
                                // The name is cut at its last dot. A file name with no dot is
                                // kept whole.
                                String audioName2 = FilenameUtils.getBaseName(name);
                                Random rand = new Random();
                                int n = rand.nextInt(1000);
                                String audioname = audioName2 + "-" + n;
                                outputPath = new File(outputPath, audioname).getPath();
                                if (format.equals("AAC")) {
                                    outputPath += ".aac";
                                } else if (format.equals("MP3")) {
                                    switch (bitrateMode) {
                                        case "CBR":
                                            outputPath += "_" + bitrate + "bps";
                                            break;
                                        case "VBR":
                                            // A quality value of exactly 2 matches neither of the
                                            // first two tests and falls to "_low_quality".
                                            if ((10 - qualityLevel) < 2) {
                                                outputPath += "_high_quality";
                                            } else if ((10 - qualityLevel) > 2 && (10 - qualityLevel) < 7) {
                                                outputPath += "_medium_quality";
                                            } else {
                                                outputPath += "_low_quality";
                                            }
                                            break;
                                    }
                                    outputPath += ".mp3";
                                }
                            } else {
                                if (!new File(VIDEO_OUTPUT_DIR).exists()) {
                                    new File(VIDEO_OUTPUT_DIR).mkdirs();
                                }
                                String inputPathh = inputPath;
                                if (!new File(VIDEO_OUTPUT_DIR).exists()) {
                                    new File(VIDEO_OUTPUT_DIR).mkdirs();
                                }
                                outputPath = new File(VIDEO_OUTPUT_DIR).getPath();
                                String name = new File(inputPathh).getAbsoluteFile().getName();
                                // Video names use the base name plus currentTimeMillis and keep
                                // the input's extension, for example "clip-<millis>.mp4".
                                String videoName = FilenameUtils.getBaseName(inputPathh);
                                String ext = FileUtils2.getFileExtension(name);
                                String videoFileName = videoName + "-" + System.currentTimeMillis() + "." + ext;
                                outputPath = new File(outputPath, videoFileName).getPath();
                            }
                            ArrayList<String> selectedPath = new ArrayList<>();
                            selectedPath.add(inputPath);
                            // The last argument is the range in whole seconds: 90500 ms gives 90,
                            // with the fraction dropped.
                            cmdService.processCmd(selectedPath, outputPath, getCmdOffsetTrim(), (int) (trimEndMs - trimStartMs) / 1000);
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // The returned token is kept so onDestroy can unbind.
                        serviceToken = ServiceUtils.bindToService(this, this);
                    }
                }
                // This runs after every branch of the extract press, so an interstitial can appear
                // even when the press only loaded the video or showed the toast.
                try {
                    if (!this.isFinishing()) {
                        if (adManager.interstitialAd != null) {
                            adManager.showAd();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Builds the option string for processCmd from the trim window. MP3 VBR gives "-acodec
     * libmp3lame -aq 0" with the fixed quality; CBR gives "-strict -2 -ab 320k -acodec libmp3lame
     * "; AAC copies the audio stream without video; non-680 modes copy both streams. Any other
     * format yields "".
     */
    private String getCmdOffsetTrim() {
        startTimeStr = MediaUtils.formatTimestamp(trimStartMs);
        trimLength = MediaUtils.formatTimestamp(trimEndMs - trimStartMs);

        String cmd;
        if (operationMode == 680) {
            switch (format) {
                case "MP3":
                    if (bitrateMode.equals("VBR")) {
                        cmd = "-ss " + startTimeStr + " -t " + trimLength
                                + " -acodec libmp3lame -aq " + (10 - qualityLevel);
                    } else {
                        cmd = "-ss " + startTimeStr + " -t " + trimLength
                                + " -strict -2 -ab " + bitrate + " -acodec libmp3lame ";
                    }
                    break;
                case "AAC":
                    cmd = "-ss " + startTimeStr + " -t " + trimLength + " -vn -acodec copy";
                    break;
                default:
                    cmd = "";
                    break;
            }
        } else {
            cmd = "-ss " + startTimeStr + " -t " + trimLength + " -vcodec copy -acodec copy ";
        }

        return cmd;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the ad preference is re-read here; no views are rebuilt.
        adManager.readAdPreference();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The black theme is applied before setContentView, which it must precede to affect the
        // inflated layout.
        if (preferences.getBoolean("key_blk_thme", false)) {
            setTheme(R.style.AppThemeBlack);
        }
        setContentView(R.layout.activity_videoconvert);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        PreferenceManager.getDefaultSharedPreferences(this);

            // The path is resolved from the intent: with no action it comes from "key_vidpath";
            // SEND and VIEW URIs go through MediaFiles, VIEW falling back to the raw data string;
            // the two custom actions read "key_vidpath"; every other action leaves it null.
            if (getIntent() == null) {
                finish();
                inputPath = null;
            } else if (getIntent().getAction() == null) {
                Bundle data = getIntent().getExtras();
                if (data != null) {
                    inputPath = data.getString("key_vidpath");
                }
            } else {
            String action = getIntent().getAction();
            String mediaPath;
            switch (action) {
                case Intent.ACTION_SEND:
                    Uri audioUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);

                    mediaPath = MediaFiles.getPathFromUri(this, audioUri);

                    inputPath = mediaPath;
                    break;
                case Intent.ACTION_VIEW:
                    Uri uri = getIntent().getData();
                    if (uri != null) {
                        mediaPath = MediaFiles.getPathFromUri(this, uri);
                        if (mediaPath == null) {
                            mediaPath = getIntent().getDataString();
                        }
                        inputPath = mediaPath;
                    } else {
                        inputPath = null;
                    }
                    break;
                case "video.editor.cutter":
                case "video.mp3.convert":
                    Bundle data = getIntent().getExtras();
                    if (data == null) {
                        inputPath = null;
                    } else {
                        inputPath = data.getString("key_vidpath");
                    }
                    break;
                default:
                    inputPath = null;
            }

        }
        // The mode is read after the path and before outputGroup and updateQualityVisibility,
        // which both depend on it.
        Intent startIntent = getIntent();
        if (startIntent != null) {
            Bundle bundle1 = startIntent.getExtras();
            if (bundle1 != null) {
                operationMode = bundle1.getInt("oprtn");
            }
        }
        qualityHolder = (Group)findViewById(R.id.quality_holder);
        audioQualitySeek = (SeekBar)findViewById(R.id.audio_quality_seek);
        outputGroup = (RadioGroup)findViewById(R.id.radioGroup);
        if (operationMode == 681) {
            outputGroup.check(R.id.radioButton_video);
        }
        outputGroup.setOnCheckedChangeListener(new CheckedChangeListener(2, this));
        // The native player libraries are loaded before the video view is created; onDestroy
        // closes the profile opened here.
        abMediaPlayer.loadLibrariesOnce(null);
        abMediaPlayer.native_profileBegin("libreyalp.so");
        startText = (TextView)findViewById(R.id.txt_start);
        endText = (TextView)findViewById(R.id.txt_end);
        trimLengthText = (TextView)findViewById(R.id.player_overlay_trim_length);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        TextView qualityText = (TextView)findViewById(R.id.txt_quality);
        sizeText = (TextView)findViewById(R.id.txt_size);
        audioQualitySeek.setOnSeekBarChangeListener(new BitrateSeekListener(this, qualityText));
        ImageView trimLeft = (ImageView)findViewById(R.id.trim_left);
        trimLeft.setOnClickListener(this);
        ImageView trimRight = (ImageView)findViewById(R.id.trim_right);
        trimRight.setOnClickListener(this);

        RepeatingImageButton leftMin = (RepeatingImageButton)findViewById(R.id.btn_rpt_left_min);
        leftMin.setOnClickListener(this);
        long repeatInterval = repeatDelay;
        // Each repeating button reports both single clicks to onClick and held repeats to
        // onRepeat, and both routes call the same nudge method.
        leftMin.repeatListener = this;
        leftMin.repeatInterval = repeatInterval;
        RepeatingImageButton leftMax = (RepeatingImageButton)findViewById(R.id.btn_rpt_left_max);
        leftMax.setOnClickListener(this);
        leftMax.repeatListener = this;
        leftMax.repeatInterval = repeatInterval;
        RepeatingImageButton rightMin = (RepeatingImageButton)findViewById(R.id.btn_rpt_rght_min);
        rightMin.setOnClickListener(this);
        rightMin.repeatListener = this;
        rightMin.repeatInterval = repeatInterval;
        RepeatingImageButton rightMax = (RepeatingImageButton)findViewById(R.id.btn_rpt_rght_max);
        rightMax.setOnClickListener(this);
        rightMax.repeatListener = this;
        rightMax.repeatInterval = repeatInterval;
        playButton = (ImageView)findViewById(R.id.player_overlay_play);
        playButton.setOnClickListener(this);
        extractButton = (Button)findViewById(R.id.btn_xtrct);
        extractButton.setOnClickListener(this);
        items = new ArrayList();

        timeline = (VideoTimelineViewZoom)findViewById(R.id.video_timeline);
        timeline.timelineListener = new SwitchingListener(14, this);

        // The player view is built in code and fills the surface frame, replacing whatever that
        // frame held in the layout.
        videoView = new ABVideoView_xtract(this);
        videoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final FrameLayout backup_holder = (FrameLayout)findViewById(R.id.player_surface_frame);
        backup_holder.removeAllViews();
        backup_holder.addView(videoView);
        // This listener must be set before SDandRecPermissionReq so that onPrepared from the first
        // load reaches this activity.
        videoView.mediaListener = this;
        SDandRecPermissionReq();
        // The action bar and status bar both take the saved primary color, with the theme color as
        // the default.
        int color = preferences.getInt(getString(R.string.key_primarycolor),getResources().getColor(R.color.colortheme));
        ColorDrawable colorDrawable = new ColorDrawable(color);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        getWindow().setStatusBarColor(color);
        updateQualityVisibility();
        adManager.readAdPreference();
        try {
            if (adManager.interstitialAd != null) {
               adManager.showAd();
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vid_cutter, menu);
        return true;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The service listener is detached before unbinding so that progress callbacks stop
        // reaching this finished activity.
        try {
            if (cmdService != null) {
                cmdService.setListener(null);
            }
            if (serviceToken != null) {
                ServiceUtils.unbindFromService(serviceToken);
            }
            if (timeline != null) {
                timeline.reset();
            }
            // Passing null clears every pending message and callback on this handler.
            handler.removeCallbacksAndMessages(null);
            if (videoView != null) {
                VideoPlayer player = videoView.mediaPlayer;
                // The player is stopped, released and dropped, and the view's state fields are
                // zeroed so later calls see no player.
                if (player != null) {
                    player.stop();
                    videoView.mediaPlayer.release();
                    videoView.mediaPlayer = null;
                    videoView.currentState = 0;
                    videoView.displayState = 0;
                }
                try {
                    VideoPlayer remaining = videoView.mediaPlayer;
                    if (remaining != null) {
                        remaining.reset();
                        videoView.mediaPlayer.release();
                        videoView.mediaPlayer = null;
                        videoView.currentState = 0;
                        videoView.displayState = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Closes the native profile opened in onCreate; it runs only when a video view
                    // exists.
                    abMediaPlayer.native_profileEnd();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always routed through confirmExit and consumed, so the system never handles it
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String str) {

        // Events that arrive while the activity is finishing are ignored, so no dialog is shown on
        // a closing screen.
        if(isFinishing()) return;
        if (str != null) {
            switch (str) {
                case "com.android.vid.playstate":
                    if ((handler != null)) {
                        handler.removeMessages(58);
                        // Removing the pending message first collapses a burst of play-state
                        // events into one update 300 ms after the last event.
                        handler.sendMessageDelayed(handler.obtainMessage(58), 300);
                    }
                    break;
                // Completion shows the output list for the current mode, clears the edit flag,
                // hides progress, relabels the button, and then broadcasts "filedel".
                case "ffmpeg_excte":
                    if (extractButton != null) {
                        try {
                            FragmentManager fm = getSupportFragmentManager();
                            if (operationMode == 680) {
                                ResultFragment pickerFragment_cuts = new ResultFragment();
                                pickerFragment_cuts.show(fm, "playlistfrag");
                            } else {
                                VideoCutResultFragment vidfrag = new VideoCutResultFragment();
                                Bundle args = new Bundle();
                                args.putString("path_value", VIDEO_OUTPUT_DIR);
                                vidfrag.setArguments(args);
                                vidfrag.show(fm, "playlistfrag");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        hasEdits = false;

                        if (progressBar != null) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        extractButton.setText(getString(R.string.save));
                        EventBus.getDefault().post("filedel");
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case android.R.id.home:
                confirmExit();
                return true;

            // Opens the same output list that completion shows; every item still falls through to
            // super.
            case R.id.action_output:
                try {
                    FragmentManager fm = getSupportFragmentManager();
                    if (operationMode == 680) {
                        ResultFragment pickerFragment_cuts = new ResultFragment();
                        pickerFragment_cuts.show(fm, "playlistfrag");
                    } else {
                        VideoCutResultFragment vidfrag = new VideoCutResultFragment();
                        Bundle args = new Bundle();
                        args.putString("path_value", VIDEO_OUTPUT_DIR);
                        vidfrag.setArguments(args);
                        vidfrag.show(fm, "playlistfrag");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        try {
            // The cast assumes the service's own local binder; any failure is printed and leaves
            // cmdService null.
            CmdService.LocalBinder binder = (CmdService.LocalBinder) service;
            cmdService = binder.getService();
            cmdService.setListener(new ConvertProgressListener(this));

            if (extractButton != null) {
                // Replays the extract press that caused the bind, which now finds cmdService set.
                extractButton.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName under_min_lvl) {
        // With the reference cleared, the next extract press binds again.
        cmdService = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (videoView != null) {
            // A surface destroyed while stopped is recreated before pausing, so the preview can
            // draw again.
            if (videoView.surfaceDestroyed) {
                videoView.createRenderView();
            }
            videoView.pause();
        }

        if ((handler != null)) {
            handler.removeMessages(58);
            // Schedules the same delayed message 58 that play-state events post.
            handler.sendMessageDelayed(handler.obtainMessage(58), 300);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        pausePlayback();
    }

    /**
     * When a job is running and there are edits, both dialogs are shown. Clearing hasEdits means
     * the next back press finishes. Without edits and without a running job it finishes at once.
     */
    public final void confirmExit() {
        if (cmdService != null && cmdService.isServiceRunning) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.operation_progrs));
            builder.setPositiveButton(R.string.hide, new ConvertDialogClickListener(this, 4));
            builder.setNegativeButton(R.string.cancel_task, new ConvertDialogClickListener(this, 5));
            builder.create().show();
        }
        if (hasEdits) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.go_back));
            builder.setPositiveButton(android.R.string.yes, new ConvertDialogClickListener(this, 0));
            builder.setNegativeButton(android.R.string.cancel, new ConvertDialogClickListener(this, 1));
            builder.create().show();
            hasEdits = false;
        } else if (cmdService == null || !cmdService.isServiceRunning) {
            finish();
        }
    }

    /**
     * Moves the end 100 ms later, up to the duration: with duration 10000 and end 9950, the
     * proposed 10050 is refused and the end stays at 9950. Playback pauses either way.
     */
    public final void advanceTrimEnd() {
        long proposed = trimEndMs + updateIntervalMs;
        if (proposed <= durationMs) {
            trimEndMs = proposed;
            endText.setText(MediaUtils.formatTimestamp(proposed));
            float endFraction = (float) trimEndMs / durationMs;
            if (endFraction != 0.0F) {
                timeline.endFraction = endFraction;
                timeline.invalidate();
            }
            updateTrimLength();
        }
        pausePlayback();
    }

    /**
     * Moves the end 100 ms earlier as long as it stays after the start; a refused move still
     * pauses.
     */
    public final void retreatTrimEnd() {
        long proposed = trimEndMs - updateIntervalMs;
        if (proposed > trimStartMs) {
            trimEndMs = proposed;
            endText.setText(MediaUtils.formatTimestamp(proposed));
            float endFraction = (float) trimEndMs / durationMs;
            if (endFraction != 0.0F) {
                timeline.endFraction = endFraction;
                timeline.invalidate();
            }
            updateTrimLength();
        }
        pausePlayback();
    }

    /**
     * Moves the start 100 ms later only if more than 100 ms would remain: start 9800 and end 10000
     * give a proposed gap of 100, which is refused.
     */
    public final void advanceTrimStart() {
        long proposed = trimStartMs + updateIntervalMs;
        if (trimEndMs - proposed > updateIntervalMs) {
            trimStartMs = proposed;
            startText.setText(MediaUtils.formatTimestamp(proposed));
            float startFraction = (float) trimStartMs / durationMs;
            if (startFraction != 0.0F) {
                timeline.startFraction = startFraction;
                timeline.invalidate();
            }
            updateTrimLength();
        }
        pausePlayback();
    }

    /**
     * Moves the start 100 ms earlier only if it stays at or above 0: a start of 50 is refused
     * rather than snapped to 0.
     */
    public final void retreatTrimStart() {
        long proposed = trimStartMs - updateIntervalMs;
        if (proposed >= 0) {
            trimStartMs = proposed;
            startText.setText(MediaUtils.formatTimestamp(proposed));
            float startFraction = (float) trimStartMs / durationMs;
            if (startFraction != 0.0F) {
                timeline.startFraction = startFraction;
                timeline.invalidate();
            }
            updateTrimLength();
        }
        pausePlayback();
    }

    @Override
    public final void onRepeat(View v, long duration, int repeatcount) {
        switch (v.getId()) {
            case R.id.btn_rpt_left_min:
                retreatTrimStart();
                break;
            case R.id.btn_rpt_left_max:
                advanceTrimStart();
                break;
            case R.id.btn_rpt_rght_min:
                retreatTrimEnd();
                break;
            case R.id.btn_rpt_rght_max:
                advanceTrimEnd();
                break;
        }
    }
}
