/*
 * Resolves the intent's Uri to a file path, either directly or from this app's FileProvider
 * segments. It then looks the track up in MediaStore by that path, or queries the Uri itself when
 * no path is found. The query handler's callback reaches onTrackLoaded, which prepares a
 * PreparedMediaPlayer asynchronously. On onPrepared the seek range is set and playback starts with
 * transient audio focus, while handler message 1 refreshes the position, and refreshProgress
 * returns the 500 ms delay for the next refresh. stopPlayback releases the player and the focus,
 * and onDestroy also drops the noisy receiver and the service binding.
 */
package android.video.player.audio.activ;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.equalizer.ui.AudioFocusListener;
import app.equalizer.ui.PlaybackBroadcastReceiver;
import app.equalizer.ui.PlayerClickListener;
import app.equalizer.ui.PlayerMessageHandler;
import app.equalizer.ui.PreparedMediaPlayer;
import app.equalizer.ui.TrackQueryHandler;
import app.media.actions.ContextHolder;
import app.media.actions.MediaUtils;
import app.media.actions.MusicUtils;
import app.media.files.MediaFiles;
import uplayer.video.player.R;

/**
 * Small preview player for one audio file (MusicUtils.openAudioPreview, data = the file's Uri):
 * title and art from the track's MediaStore row, progress, play/pause, close, and for a track
 * found in MediaStore cut, share, play in the main player and delete.
 */
public class Audio_preview extends AppCompatActivity implements ServiceConnection {
    public PreparedMediaPlayer player;
    public AudioManager audioManager;
    public boolean pausedByFocusLoss;
    /**
     * Message 1 on this handler drives the progress refresh; it is cleared before every restart
     * and in stopPlayback.
     */
    public final Handler progressHandler = new PlayerMessageHandler(0, this);
    public long audioId = -1;
    public ImageView albumArt, playButton;
    public TextView titleView, timeView;
    public SeekBar seekBar;
    public ContextHolder serviceToken;
    private final AudioFocusListener focusListener = new AudioFocusListener(this, 0);
    private final PlaybackBroadcastReceiver noisyReceiver = new PlaybackBroadcastReceiver(this, 0);
    /**
     * The order matters: entry i gets listener code i+1 (cut 1, share 2, main 3, delete 4), and
     * the close button gets 0.
     */
    private final int[] actionIds = {R.id.btn_cut, R.id.btn_share, R.id.btn_main, R.id.btn_delete};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_preview);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        albumArt = findViewById(R.id.img_art);
        titleView = findViewById(R.id.txt_title);
        timeView = findViewById(R.id.txt_time);
        seekBar = findViewById(R.id.seek_preview);
        playButton = findViewById(R.id.btn_play);
        findViewById(R.id.close).setOnClickListener(new PlayerClickListener(this, 0));
        for (int i = 0; i < actionIds.length; i++) {
            findViewById(actionIds[i]).setOnClickListener(new PlayerClickListener(this, i + 1));
        }
        playButton.setOnClickListener(v -> {
            // Pausing updates the icon straight away. Resuming goes through resumePlayback, which
            // ignores taps until the player is prepared.
            if (player != null && player.isPlaying()) {
                player.pause();
                updatePlayButton();
            } else {
                resumePlayback();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek, and only after preparation. Progress set by
                // refreshProgress arrives with fromUser false, so it never seeks.
                if (fromUser && player != null && player.prepared) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // The four action buttons start disabled and dimmed to 0.4 alpha.
        setActionsEnabled(false);
        Uri uri = getIntent().getData();
        // With no Uri the screen finishes before registering the receiver or binding; onDestroy
        // checks getData for the same reason.
        if (uri == null) {
            finish();
            return;
        }
        titleView.setText(uri.getLastPathSegment());
        registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        serviceToken = MusicUtils.bindPlaybackService(this, this);
        String path = MediaFiles.getPathFromUri(this, uri);
        // The FileProvider fallback runs only when the resolver gives no path and the Uri belongs
        // to this app's provider.
        if (path == null && "uplayer.video.player.provider".equals(uri.getAuthority())) {
            path = providerPath(uri);
        }
        TrackQueryHandler query = new TrackQueryHandler(this, getContentResolver());
        if (path != null) {
            // With a path, the row is matched by its DATA column; without one, the Uri is queried
            // directly.
            query.startQuery(0, null, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
        } else {
            query.startQuery(0, null, uri, null, null, null, null);
        }
    }

    /** The file behind a Uri of this app's FileProvider ("external" is the storage root, "root" is /). */
    public static String providerPath(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // The first segment names the root and is skipped. "/external/Music/a.mp3" gives the
        // storage root plus "/Music/a.mp3", and "/root/sdcard/a.mp3" gives "/sdcard/a.mp3". An
        // empty path has no segment 0 to read.
        String rest = TextUtils.join("/", segments.subList(1, segments.size()));
        return ("external".equals(segments.get(0)) ? Environment.getExternalStorageDirectory().getPath() : "") + "/" + rest;
    }

    /** After the track row was read: prepares the player for the file. */
    public void onTrackLoaded() {
        try {
            player = new PreparedMediaPlayer();
            player.activity = this;
            // The player receives its own prepared event, and through activity it can call back
            // into this screen.
            player.setOnPreparedListener(player);
            player.setOnCompletionListener(mp -> updatePlayButton());
            player.setDataSource(this, getIntent().getData());
            // Preparation runs asynchronously, so playback begins in onPrepared and not here.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during setup releases whatever was built and then tells the user.
            stopPlayback();
            Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show();
        }
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        // The seek bar uses the duration in milliseconds as its maximum, so progress equals the
        // position in milliseconds.
        seekBar.setMax(mediaPlayer.getDuration());
        resumePlayback();
    }

    public void resumePlayback() {
        if (player == null || !player.prepared) {
            return;
        }
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        player.start();
        updatePlayButton();
        // Removing before sending keeps only one refresh message pending, even after repeated
        // resumes.
        progressHandler.removeMessages(1);
        progressHandler.sendEmptyMessage(1);
    }

    public void updatePlayButton() {
        playButton.setImageResource(player != null && player.isPlaying() ? R.drawable.icon_pause : R.drawable.icon_play);
    }

    /** Shows the position; returns the delay before the next refresh. */
    public long refreshProgress() {
        if (player != null && player.prepared) {
            int position = player.getCurrentPosition();
            seekBar.setProgress(position);
            timeView.setText(MediaUtils.formatTimestamp(position));
        }
        // The delay is returned even before preparation, so polling continues until the player is
        // ready.
        return 500;
    }

    public void setActionsEnabled(boolean enabled) {
        for (int id : actionIds) {
            View v = findViewById(id);
            v.setEnabled(enabled);
            v.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    public void stopPlayback() {
        progressHandler.removeMessages(1);
        if (player != null) {
            player.release();
            player = null;
        }
        // Focus is abandoned even when no player exists, as after a failed setup.
        audioManager.abandonAudioFocus(focusListener);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    protected void onDestroy() {
        stopPlayback();
        // The receiver and the binding exist only when the intent carried data, matching the early
        // return in onCreate.
        if (getIntent().getData() != null) {
            unregisterReceiver(noisyReceiver);
            MusicUtils.unbindPlaybackService(serviceToken);
        }
        super.onDestroy();
    }
}
