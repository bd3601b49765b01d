/*
 * Trims a span out of one media file and saves it as audio or video through a bound command
 * service, with a preview player, a timeline and a seek bar for choosing the span. onCreate builds
 * the views and a player view created in code, then loadMedia reads the duration from the timeline
 * and sets the span to the whole file. Nudge buttons and trim buttons move trimStartMs and
 * trimEndMs, which are in milliseconds. startExtraction checks the span and filename, binds the
 * service if needed, and sends a command with -ss and -t options; completion arrives as an event
 * string that opens a play or send dialog. A main-looper handler and the seekTo marks keep the
 * seek bar in step with playback.
 */
package android.video.player.video.activity;

import app.base.common.media.FileNames;
import app.base.common.media.MediaFiles;
import app.base.common.media.TitleParser;
import app.base.common.ui.listeners.CancelOverwriteListener;
import app.base.common.ui.listeners.CancelTaskListener;
import app.base.common.ui.listeners.FormatChangeListener;
import app.base.common.ui.listeners.HandlerCallback;
import app.base.common.ui.listeners.HideProcessListener;
import app.base.common.ui.listeners.InterstitialListener;
import app.base.common.ui.listeners.KeepRunningListener;
import app.base.common.ui.listeners.OverwriteListener;
import app.base.common.ui.listeners.PlayOrSendListener;
import app.base.common.ui.listeners.SeekBarListener;
import app.base.common.ui.listeners.ServiceListener;
import app.base.common.ui.listeners.StopConfirmListener;
import app.base.common.ui.listeners.TimelineListener;
import app.base.common.utils.AppUtils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.video.player.MyApplication;
import android.video.player.activity.PermissionActivityWithEventBus;
import android.video.player.video.obj.MediaWrapper;
import android.video.player.video.widget.ABVideoView_xtract;
import android.video.player.video.xtrct.tel.vidTimeLine;
import android.video.player.widgets.RepeatingImageButton;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import c.c.a.a.a.b.c_2;
import c.g.a.b_2;

import com.admob.ads.CmdService;
import com.admob.ads.ServiceUtils;
import com.android.media.video.player.abMediaPlayer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import uplayer.video.player.R;

/**
 * Acts as its own service connection, click, repeat and spinner listener, and as the player view's
 * listener, so the handlers below share its public fields with the listener objects built in
 * onCreate.
 */
public class Activity_xtrct extends PermissionActivityWithEventBus implements ServiceConnection,
		c_2.e_2, View.OnClickListener, RepeatingImageButton.OnRepeatListener, AdapterView.OnItemSelectedListener {

	public SharedPreferences prefs;

	public TextView startText, endText, timeText, outputText;
	public Spinner formatSpinner;
	public RadioGroup formatGroup;
	public TextView filenameEdit;

	public ABVideoView_xtract videoView;
	public int maxProgress = 100;
	public int repeatDelay = 20;

	public boolean prepared = false;
	public boolean playing = false;
	/**
	 * Span bounds in milliseconds; the handlers in this class that move them keep 0 <= trimStartMs
	 * < trimEndMs <= durationMs.
	 */
	public long trimStartMs = 0;
	public long trimEndMs = 0;
	public boolean extractAudio = true; // true = audio, false = video
	/**
	 * Output folders under the external storage root; startExtraction creates both before any task
	 * is sent.
	 */
	public String audioDir = Environment.getExternalStorageDirectory() + "/UPlayer/UPlayer Audio";
	public String videoDir = Environment.getExternalStorageDirectory() + "/UPlayer/UPlayer Video";
	public String inputPath, outputPath;
	public String audioFormat = "MP3"; // Default audio format
	public String videoArgs = "-vcodec copy"; // Default video args
	public boolean inputLoaded = false;

	public List<String> formatList;
	public ServiceUtils.ServiceToken serviceToken;
	public CmdService cmdService;
	public ProgressBar progressBar;
	public ImageButton playButton;
	public ImageButton rewindButton;
	public ImageButton forwardButton;
	public Button extractButton;

	public long durationMs; // duration in milliseconds
	public vidTimeLine timeLine;
	public SeekBar seekBar;

	public ArrayList<MediaWrapper> mediaList;
	public int operation;
	public InterstitialAd interstitialAd;
	public b_2 tintManager;

	/**
	 * Runs HandlerCallback on the main thread; refreshPlayState posts message 2 while playing, and
	 * pausePlayback and onDestroy remove it.
	 */
	public final Handler mHandler = new Handler(Looper.getMainLooper(),
			new HandlerCallback(this));
	public boolean userSeeking = false;
	public long pendingSeekMs;
	public float lastSeekValue = 0.0f;
	/**
	 * Elapsed realtime of the last accepted seekBy call, used for its 200 ms throttle.
	 */
	public long lastSeekRealtime = 0;

	public boolean mediaReady = false;

	// Seek marks used by updateProgress() until playback passes the requested position
	public long markStart = -1;
	/**
	 * Both at -1 means no pending seek; seekTo sets markStart to the target and markEnd to the
	 * position at the moment of the request.
	 */
	public long markEnd = -1;

	@Override
	public void onRepeat(View view, long duration, int repeatcount) {
		// Held repeat buttons step the same way as single taps in onClick, so one nudge method
		// serves both.
		switch (view.getId()) {
		case R.id.btn_rpt_left_min:
			nudgeStartBack();
			break;
		case R.id.btn_rpt_left_max:
			nudgeStartForward();
			break;
		case R.id.btn_rpt_rght_min:
			nudgeEndBack();
			break;
		case R.id.btn_rpt_rght_max:
			nudgeEndForward();
			break;
		default:
			break;
		}
	}

	// Seek to position, remembering the request so the seek bar shows it until playback catches up
	public final void seekTo(long pos) {
		// Guard: ensure player is ready
		if (videoView.getMediaPlayer() == null) {
			return;
		}

		markStart = pos;
		markEnd = videoView.getMediaPlayer().getCurrentPosition();

		// No seek is sent before a duration is known. The mark is still set in that case.
		if (durationMs > 0) {
			videoView.seekTo(pos);
			lastSeekValue = (float) pos;
		}
	}

	public final void seekBy(long delta) {
		String message = "millisec" + delta;
		// Guard: ensure player is ready
		if (videoView.getMediaPlayer() == null) {
			return;
		}

		long currentTime = SystemClock.elapsedRealtime();
		// At most one seek per 200 ms: a second tap 150 ms after the first is dropped, so fast
		// taps do not stack 10 s jumps.
		if ((currentTime - lastSeekRealtime) > 200) {
			lastSeekRealtime = currentTime;
			seekTo(videoView.getMediaPlayer().getCurrentPosition() + delta);
		}
	}

	// Format seconds as hh:mm:ss
	public static String formatTime(int mSeconds) {
		// Input is whole seconds: 3725 gives 1 hour, 2 minutes and 5 seconds, printed as 01:02:05.
		int hours = mSeconds / (60 * 60);
		int minutes = (mSeconds % (60 * 60)) / 60;
		int seconds = mSeconds % 60;

		return String.format("%02d:%02d:%02d",
				hours, minutes, seconds);
	}

	// Nudge handlers: adjust start/end by 1 second, keep non overlap
	public final void nudgeStartForward() {
		long newStart = trimStartMs + 1000;
		// Start must stay more than one second before end: with start 5000 and end 7000, newStart
		// 6000 leaves a 1000 ms gap and is rejected.
		if (trimEndMs - newStart > 1000) {
			trimStartMs = newStart;
			startText.setText(formatTime((int) (trimStartMs / 1000)));
			// The timeline takes the bound as a fraction of the duration, for example 30000 of
			// 120000 ms gives 0.25.
			timeLine.setStartFraction((float) trimStartMs / (float) durationMs);
		}
	}

	public final void nudgeStartBack() {
		long newStart = trimStartMs - 1000;
		// Stops at zero, so start never goes negative.
		if (newStart >= 0) {
			trimStartMs = newStart;
			startText.setText(formatTime((int) (trimStartMs / 1000)));
			timeLine.setStartFraction((float) trimStartMs / (float) durationMs);
		}
	}

	public final void nudgeEndForward() {
		long newEnd = trimEndMs + 1000;
		// End may reach but not pass the file duration.
		if (newEnd <= durationMs) {
			trimEndMs = newEnd;
			endText.setText(formatTime((int) (trimEndMs / 1000)));
			// The preview frame follows the end bound whenever it moves.
			videoView.setPreviewPosition(trimEndMs);
			timeLine.setEndFraction((float) trimEndMs / (float) durationMs);
		}
	}

	public final void nudgeEndBack() {
		long newEnd = trimEndMs - 1000;
		// End must stay strictly after start.
		if (newEnd > trimStartMs) {
			trimEndMs = newEnd;
			endText.setText(formatTime((int) (trimEndMs / 1000)));
			videoView.setPreviewPosition(trimEndMs);
			timeLine.setEndFraction((float) trimEndMs / (float) durationMs);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// In audio mode the entry text becomes both the -f value and the file extension in
		// startExtraction, e.g. WAV gives -vn -f WAV and name.WAV.
		if (extractAudio) {
			audioFormat = formatList.get(position);
		} else {
			// Entry 0 in video mode keeps the stream copy; any other entry forces that container
			// with -f.
			if (position == 0) {
				videoArgs = "-vcodec copy";
			} else {
				videoArgs = "-f " + formatList.get(position);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pausing also removes any pending handler message 2.
		pausePlayback();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_xtrct:
			// The false flag makes an existing output file raise the overwrite dialog.
			startExtraction(false);
			break;
		case R.id.btn_rpt_left_min:
			nudgeStartBack();
			break;
		case R.id.btn_rpt_left_max:
			nudgeStartForward();
			break;
		case R.id.btn_rpt_rght_min:
			nudgeEndBack();
			break;
		case R.id.btn_rpt_rght_max:
			nudgeEndForward();
			break;
		case R.id.trim_left: {
			// The seek bar max is the duration in ms, so its progress is a position in ms and is
			// used directly as the new bound.
			long cur = seekBar.getProgress();
			if (cur >= 0 && cur < trimEndMs) {
				trimStartMs = cur;
				startText.setText(formatTime((int) (trimStartMs / 1000)));
				timeLine.setStartFraction((float) trimStartMs / (float) durationMs);
			}
			break;
		}
		case R.id.trim_right: {
			long cur = seekBar.getProgress();
			if (cur > trimStartMs && cur <= durationMs) {
				trimEndMs = cur;
				endText.setText(formatTime((int) (trimEndMs / 1000)));
				videoView.setPreviewPosition(trimEndMs);
				timeLine.setEndFraction((float) trimEndMs / (float) durationMs);
			}
			break;
		}
		case R.id.player_overlay_play:
			new StringBuilder("doPlayPause isPlaying ").append(playing).toString();
			if (videoView.getMediaPlayer() == null) {
				return;
			}
			if (playing) {
				pausePlayback();
			} else {
				try {
					// seek to start if the playback position is out of defined trim start and end
					if (trimStartMs > 0 || trimEndMs < durationMs) {
						long pos = videoView.getCurrentPosition();
						if (pos < trimStartMs) {
							seekTo(trimStartMs);
						} else if (pos > trimEndMs) {
							// Past the end, playback backs up to two seconds before it: with end
							// 20000 and position 25000 it seeks to 18000.
							seekTo(trimEndMs - 2000);
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}

				// Runs even if repositioning threw, since the catch only logs.
				resumePlayback();
			}
			break;
		case R.id.rew_imgbtn:
			seekBy(-10000);
			// Called at once so the seek bar jumps to the new mark instead of waiting for the next
			// refresh.
			updateProgress();
			break;
		case R.id.ffwd_imgbtn:
			seekBy(10000);
			updateProgress();
			break;
		default:
			break;
		}
	}

	// Update progress:
	// - Determine base position from the player when media is ready
	// - Show a pending seek position until playback passes it
	// - Update seek bar and timer text
	public final int updateProgress() {
		// Each of the three early returns yields 0 without touching the seek bar.
		if (!mediaReady) {
			return 0;
		}
		if (this.videoView.getMediaPlayer() == null) {
			return 0;
		}
		if (videoView.getDuration() == 0) {
			return 0;
		}

		long progressPos = 0;
		if (videoView != null && videoView.getMediaPlayer() != null) {
			long currentPos = videoView.getMediaPlayer().getCurrentPosition();
			// Both branches clear the marks once the player reports a position past markStart. A
			// backward seek from 30000 to 10000 shows 10000 until the player passes 10000; a
			// forward seek from 10000 to 30000 holds 30000 while the player still reports earlier
			// positions.
			if ((markStart != -1) && (markEnd != -1)) {
				if (markEnd > markStart) {
					if (((currentPos <= markEnd) && (currentPos > markStart)) || (currentPos > markEnd)) {
						markStart = -1;
						markEnd = -1;
					}
				} else {
					if ((currentPos > markStart)) {
						markStart = -1;
						markEnd = -1;
					}
				}
			}
			progressPos = (markStart == -1) ? currentPos : markStart;
		}

		int progress = Long.valueOf(progressPos).intValue();

		seekBar.setMax((int) durationMs); // millisecond
		// When userSeeking is set, the thumb is left alone and only the time text changes.
		if (!userSeeking) {
			seekBar.setProgress(progress);
		}

		if (progress >= 0) {
			timeText.setText(AppUtils.formatDuration(progress));
		}

		return progress;
	}

	// Play helper
	public final void resumePlayback() {
		if (videoView.getMediaPlayer() != null) {
			// playing is set only when a player exists, so a tap before loading leaves the flag
			// false.
			videoView.start();
			playing = true;
		}
	}

	public final void pausePlayback() {
		if (videoView.getMediaPlayer() != null) {
			videoView.pause();
			mHandler.removeMessages(2);
			playing = false;
		}
	}

	@i.a.a.n(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(String message) {
		// Events arriving after finish() are dropped, so no dialog opens on a closing activity.
		if (isFinishing()) {
			return;
		}
		if (message != null) {
			switch (message) {
			case "ffmpeg_excte":
				// Completion restores the save label, hides the progress bar and offers to play or
				// send the file at outputPath.
				if (extractButton != null) {
					extractButton.setText(getString(R.string.save));
					progressBar.setVisibility(View.INVISIBLE);
					AlertDialog.Builder fileActsAlert = new AlertDialog.Builder(this);

					fileActsAlert.setTitle(outputPath);
					fileActsAlert.setItems(
							new String[] { getResources().getString(R.string.play),
									getResources().getString(R.string.send) }, new PlayOrSendListener(this));
					AlertDialog mediaActions = fileActsAlert.create();
					mediaActions.show();

					i.a.a.d_2.a().a("filedel");
				}
				break;
			case "com.android.vid.playstate":
				// Removing message 58 before reposting it with a 300 ms delay collapses a burst of
				// these events into one pending message.
				if (mHandler != null) {
					mHandler.removeMessages(58);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(58), 300);
				}
				break;
			default:
				break;
			}
		}
	}

	public final void startExtraction(boolean overwrite) {
		// Without a loaded input the call only fetches the path from a bound service and loads it,
		// then returns; a later call does the extraction.
		if (!inputLoaded) {
			if (cmdService != null) {
				inputPath = cmdService.getInputFilePath();
				loadMedia(inputPath);
			}
			return;
		}

		if (filenameEdit.getText() == null) {
			Toast.makeText(this, R.string.fieldsempty, Toast.LENGTH_LONG).show();
			return;
		}
		if (filenameEdit.getText().length() < 1) {
			Toast.makeText(this, R.string.fieldsempty, Toast.LENGTH_LONG).show();
			return;
		}

		pausePlayback();

		// Both folders are created whatever the mode.
		if (!(new File(audioDir).exists())) {
			(new File(audioDir)).mkdirs();
		}

		if (!(new File(videoDir).exists())) {
			(new File(videoDir)).mkdirs();
		}

		// Spans of 4 s or less are refused: start 10000 with end 14000 gives 4000 and is rejected,
		// while 14001 passes.
		if (trimEndMs - trimStartMs <= 4000) {
			Toast.makeText(this, R.string.filesmal, Toast.LENGTH_SHORT).show();
			return;
		}

		if (cmdService != null) {
			// service already exists
			if (cmdService.getIsProcessRunning()) {
				// process running
				if (cmdService.getProgress() == 100) {
					// process already completed
					cmdService.stop();
					// A finished task is stopped and its output passed to MediaFiles.scanFile
					// before the completion event is raised.
					MediaFiles.scanFile(this, outputPath);
					i.a.a.d_2.a()
							.a("ffmpeg_excte"); // trigger completion message
				} else {
					// process not completed yet, inform user accordingly
					AlertDialog.Builder cancelAlert = new AlertDialog.Builder(this);

					cancelAlert.setTitle(getString(R.string.operation_progrs));
					cancelAlert.setMessage(getString(R.string.cancel_task));
					cancelAlert.setPositiveButton(android.R.string.ok, new StopConfirmListener(this));
					cancelAlert.setNegativeButton(android.R.string.cancel, new KeepRunningListener(this));

					AlertDialog confirmCancel = cancelAlert.create();
					confirmCancel.show();
				}
			} else {
				// process not running, start new task
				if (extractAudio) {
					// Example: filename " clip " in audio mode with MP3 gives audioDir/clip.MP3;
					// video mode reuses the input file's extension.
					outputPath = audioDir + File.separator + filenameEdit.getText().toString().trim() + "."
							+ audioFormat;
				} else {
					outputPath = videoDir + File.separator + filenameEdit.getText().toString().trim() + "."
							+ AppUtils.getExtension(inputPath);
				}
				// overwrite true skips this existence check.
				if (new File(outputPath).exists() && overwrite == false) {
					AlertDialog.Builder fileOverwriteAlert = new AlertDialog.Builder(Activity_xtrct.this);

					fileOverwriteAlert.setTitle(getString(R.string.warnig));
					fileOverwriteAlert.setMessage(getString(R.string.file_exist));
					fileOverwriteAlert.setPositiveButton(R.string.overwrite, new OverwriteListener(this));
					fileOverwriteAlert.setNegativeButton(android.R.string.cancel, new CancelOverwriteListener(this));

					AlertDialog overwriteCheck = fileOverwriteAlert.create();
					overwriteCheck.show();
				} else {

					// encoding command params: format, start and length
					String optCmd = extractAudio ? "-vn -f " + audioFormat : videoArgs;
					// The casts bind before division, so the ms values are narrowed to int and
					// then cut to whole seconds: start 65000 and end 125000 give -ss 00:01:05 -t
					// 00:01:00 and a last argument of 60.
					optCmd += " -ss " + formatTime((int) trimStartMs / 1000);
					optCmd += " -t " + formatTime((int) (trimEndMs - trimStartMs) / 1000);

					String input = inputPath;
					String output = outputPath;
					cmdService.processCmd(input, output, optCmd,
							(int) (trimEndMs - trimStartMs) / 1000);
					progressBar.setVisibility(View.VISIBLE);
				} // else
			} // else
		} else {
			// service binds asynchronously
			serviceToken = ServiceUtils.bindToService(this, this);
		} // else
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The dialog is shown only while a task runs, and then the key event is consumed.
			// Otherwise it is passed on to super.
			if (cmdService == null || !cmdService.getIsProcessRunning()) {
				// back allowed implicitly when process not running
			} else {
				AlertDialog.Builder processRun = new AlertDialog.Builder(this);

				processRun.setTitle(getString(R.string.operation_progrs));
				processRun.setPositiveButton(R.string.hide, new HideProcessListener(this));

				processRun.setNegativeButton(R.string.cancel_task, new CancelTaskListener(this));

				AlertDialog confirmCancel = processRun.create();
				confirmCancel.show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The theme must be set before setContentView inflates the layout, or the views keep the
		// default theme.
		boolean useDarkTheme = prefs.getBoolean("key_blk_thme", false);
		if (useDarkTheme) {
			setTheme(R.style.AppThemeBlack);
		}

		setContentView(R.layout.activity_xtrct_c);
		Toolbar xtctToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(xtctToolbar);
		getSupportActionBar().setElevation(0);

		// Enable the Up button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		formatList = new ArrayList<>();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Callers pass a list under "paths" and an int under "oprtn"; only the first path is
			// used as input.
			mediaList = (ArrayList<MediaWrapper>) getIntent().getSerializableExtra("paths");
			operation = extras.getInt("oprtn");
			inputPath = mediaList.get(0).getPath();
		} else {
			// Without extras the input comes from the service: its connection clicks extract, and
			// startExtraction, seeing no input loaded, asks the service for the path.
			serviceToken = ServiceUtils.bindToService(this, this);
		}

		abMediaPlayer.setCallback((c.c.a.a.a.b.a_2) null);
		// Paired with native_profileEnd in onDestroy.
		abMediaPlayer.native_profileBegin("libreyalp.so");

		startText = (TextView) findViewById(R.id.txt_start);
		endText = (TextView) findViewById(R.id.txt_end);
		outputText = (TextView) findViewById(R.id.txt_output);
		timeText = (TextView) findViewById(R.id.player_overlay_time);

		filenameEdit = (EditText) findViewById(R.id.filename);
		progressBar = (ProgressBar) findViewById(R.id.loading);

		formatSpinner = (Spinner) findViewById(R.id.spinner_format);
		formatSpinner.setOnItemSelectedListener(this);
		// Operation 680 loads the MP3 and WAV list; 681 switches to video mode and its output
		// folder; other values load the video list with audio mode left on.
		boolean splitAV = operation == 680;
		setupFormats(splitAV);
		if (operation == 681) {
			outputText.setText(videoDir);
			// If Split Video, initialize extractAudio flag accordingly
			extractAudio = false;
		}

		((ImageButton) findViewById(R.id.trim_left)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.trim_right)).setOnClickListener(this);

		RepeatingImageButton startMin = (RepeatingImageButton) findViewById(R.id.btn_rpt_left_min);
		startMin.setOnClickListener(this);
		startMin.setRepeatListener(this, repeatDelay);

		RepeatingImageButton startPlus = (RepeatingImageButton) findViewById(R.id.btn_rpt_left_max);
		startPlus.setOnClickListener(this);
		startPlus.setRepeatListener(this, repeatDelay);

		RepeatingImageButton endMin = (RepeatingImageButton) findViewById(R.id.btn_rpt_rght_min);
		endMin.setOnClickListener(this);
		endMin.setRepeatListener(this, repeatDelay);

		RepeatingImageButton endPlus = (RepeatingImageButton) findViewById(R.id.btn_rpt_rght_max);
		endPlus.setOnClickListener(this);
		endPlus.setRepeatListener(this, repeatDelay);

		playButton = (ImageButton) findViewById(R.id.player_overlay_play);
		playButton.setOnClickListener(this);
		(rewindButton = (ImageButton) findViewById(R.id.rew_imgbtn)).setOnClickListener(this);
		(forwardButton = (ImageButton) findViewById(R.id.ffwd_imgbtn)).setOnClickListener(this);
		extractButton = (Button) findViewById(R.id.btn_xtrct);
		extractButton.setOnClickListener(this);
		timeLine = (vidTimeLine) findViewById(R.id.video_timeline);
		timeLine.setListener(new TimelineListener(this));
		// File duration is set during media load

		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

		// Set output text based on selected mode
		outputText.setText(extractAudio ? audioDir : videoDir);

		// Add a change listener to the radiogroup for video / audio format
		formatGroup = (RadioGroup) findViewById(R.id.radioGroup);

		if (!extractAudio) {
			formatGroup.check(R.id.radioButton_video);
		}
		// The listener is attached after the initial check, so setting the video button here does
		// not fire it.
		formatGroup.setOnCheckedChangeListener(new FormatChangeListener(this));

		// Create videoview programmatically in code
		videoView = new ABVideoView_xtract(this);
		FrameLayout.LayoutParams vvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		videoView.setLayoutParams(vvParams);
		FrameLayout surfacFrame = (FrameLayout) findViewById(R.id.player_surface_frame);
		// Existing children of the frame are removed so only this player view sits in it.
		surfacFrame.removeAllViews();
		surfacFrame.addView(videoView);

		videoView.setListener(this);

		// Must follow the player view creation, because loadMedia returns at once while videoView
		// is null.
		SDandRecPermissionReq();
		/*Status and navigation bar customization*/
		int sdk = Build.VERSION.SDK_INT;
		// Failures here are caught so the rest of onCreate runs; tintManager stays null if its
		// constructor threw, which the later null check covers.
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			tintManager = new b_2(this);
			tintManager.b(true);
			tintManager.a(true);

			b_2.a_2 config = tintManager.b;
			View container = findViewById(android.R.id.content);
			container.setPadding(0, config.a(false), config.c(), config.b());
		} catch (Exception e) {
			e.printStackTrace();
		}

		int headColor = prefs.getInt(
				getString(R.string.key_primarycolor), getResources().getColor(R.color.colortheme));
		ColorDrawable colorDrawable = new ColorDrawable(headColor);
		getSupportActionBar().setBackgroundDrawable(colorDrawable);
		getSupportActionBar().setElevation(0);
		if (tintManager != null) {
			tintManager.a(AppUtils.blendColor(headColor, 0.2));
		}

		// Ads load only when the app is not ad-free and the key_ip preference is false; that early
		// return ends onCreate, which has nothing after this block.
		if (!MyApplication.adState.isAdFree()) {
			try {
				if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("key_ip", false)) {
					return;
				}
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				interstitialAd.loadAd(new AdRequest.Builder().build());
				interstitialAd.setAdListener(new InterstitialListener(this));
				MyApplication.adState.setAdRequested(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	} // onCreate()

	// Ensure permissions, then load the current media path
	@j.a.a.a_2(123)
	private void SDandRecPermissionReq() {
		// If permissions are missing, nothing loads here and the request is made instead.
		if (hasRequiredPermissions()) {
			try {
				loadMedia(inputPath);
				AppUtils.updateLayout(
						this,
						rootLayout, (true));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			requestRequiredPermissions();
			return;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Re-attach and resume the player
		if (videoView != null) {
			videoView.attach();
			videoView.resume();
		}

		// Post a delayed play state update
		if (mHandler != null) {
			mHandler.removeMessages(58);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(58), 300);
		}
	}

	// Update the play button icon and state based on player
	public static void refreshPlayState(final Activity_xtrct activity) {
		// Does nothing once the activity is finishing or before the player view exists.
		if (!activity.isFinishing() && activity.videoView != null) {
			activity.playing = activity.videoView.isPlaying();
			new StringBuilder("isPlaying ").append(activity.playing).toString();

			try {
				activity.playing = activity.videoView.isPlaying();
				if (activity.playing) {
					activity.playButton.setImageResource(R.drawable.icon_pause);
				} else {
					activity.playButton.setImageResource(R.drawable.icon_play);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Any queued message 2 is removed before posting, so repeated calls keep a single copy
			// queued.
			if (activity.playing) {
				activity.mHandler.removeMessages(2);
				activity.mHandler.sendEmptyMessage(2);
			} else {
				
				activity.mHandler.removeMessages(2);
			}
		}
	}

	public static boolean shouldAutoUpdate(final Activity_xtrct activity) {
		// True only while playing and not during a user drag.
		return !activity.userSeeking && activity.playing;
	}

	@Override
	public void b(c_2 instance) {
		// Called when media is prepared
		this.mediaReady = true;
	}

	public final void loadMedia(String path) {
		// A null path leaves the screen empty and inputLoaded false.
		if (videoView == null || path == null) {
			return;
		}

		// Set first, so the next startExtraction treats the input as loaded.
		this.inputLoaded = true;

		// Set media source
		this.mediaReady = false;
		videoView.setSource(path);
		// The filename field is seeded from the inputPath field, not the path argument; both
		// callers pass inputPath.
		filenameEdit.setText(FileNames.getBaseName(this.inputPath));
		// Load timeline and read duration
		timeLine.loadFile(path);

		// Duration comes from the timeline, not the player, and the span, seek bar and end text
		// are all set from it.
		durationMs = (long) timeLine.getDuration();

		// Initialize end to duration
		trimEndMs = durationMs;
		seekBar.setMax((int) trimEndMs);
		endText.setText(formatTime((int) (trimEndMs / 1000)));

		try {
			// Build the title from the path
			String title = AppUtils.decodeTitle(path);
			// Titles ending in the @__@ marker go through TitleParser and lose their first four
			// characters; any failure is logged and the title stays as it was.
			if (title.endsWith("@__@")) {
				setTitle(TitleParser.parse(title).substring(4));
			} else {
				setTitle(title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // loadMedia()

	public final void setupFormats(boolean isAudio) {
		// Populate format list per operation type
		formatList.clear();
		if (isAudio) {
			formatList.add("MP3");
			formatList.add("WAV");
			audioFormat = "MP3";
		} else {
			formatList.add(getString(R.string.defaulto));
			videoArgs = "-vcodec copy"; // Default video args
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, formatList);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		formatSpinner.setAdapter(adapter);
	}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// Re-applies the layout after a configuration change, as SDandRecPermissionReq does on
			// first load.
			AppUtils.updateLayout(this, rootLayout, (true));
		}


		@Override
		public void onResume() {
			super.onResume();
		}


		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				// The clicked extract button re-enters startExtraction, which either loads the
				// input or starts the task now that cmdService is set.
				cmdService = ((CmdService.LocalBinder) service).getService();
				cmdService.setListener(new ServiceListener(this));
				if (extractButton != null) {
					extractButton.performClick();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// A null service makes the next startExtraction bind again.
			cmdService = null;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			try {
				// The service listener is cleared before unbinding and before the timeline and
				// player are released.
				if (cmdService != null) {
					cmdService.setListener(null);
				}
				if (serviceToken != null) {
					ServiceUtils.unbindFromService(serviceToken);
				}
				if (timeLine != null) {
					timeLine.release();
				}
				mHandler.removeMessages(2);

				try {
					if (videoView != null) {
						// The player is stopped before release, and the native profile is ended
						// only when a player view was created.
						videoView.stop();
						videoView.release(true);
						abMediaPlayer.native_profileEnd();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.action_save:
				// Same path as the extract button.
				startExtraction(false);
				return true;
			default:
				return super.onOptionsItemSelected(item);
			}
		}

}
