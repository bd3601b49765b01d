/*
 * Hosts a video player inside a frame layout. It picks a player engine for a URI, attaches this
 * view's listener objects, binds the render surface and starts asynchronous preparation.
 * currentState tracks where the player actually is (-1 error, 0 idle, 1 preparing, 3 after start,
 * 4 after pause). targetState records what the caller last asked for, so start and pause requests
 * made before preparation finishes are kept. setRenderView and createRenderView swap the child
 * view that draws frames. setAudioFocus pairs focus requests with playback start and with player
 * release, and seekTo before the player is ready only stores pendingSeek.
 */
package android.video.player.video.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import adapter.BasePlayer;
import adapter.PlayerAdapter;
import app.videoservice.AudioFocusListener;
import app.video.callbacks.ActivityMessageHandler;
import engine.DefaultPlayer;

import app.media.files.ActionSheet;
import app.media.files.FileDataSource;
import app.media.files.MediaFiles;
import render.RatioSelector;
import render.RenderHolder;
import app.file.RenderSurface;
import app.util.MediaUtils;

import com.android.media.video.player.abMediaPlayer;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import app.player.render.RenderController;

import player.ErrorListener;
import player.api.PreparedListener;
import player.api.VideoPlayer;

public class ABVideoView extends bigframe {
    /**
     * Aspect-ratio codes; only the first entry is used here, as the initial aspectRatio handed to
     * each render view.
     */
    public static final int[] ASPECT_RATIOS = {0, 1, 2, 3, 4, 5};

    public final boolean canPlay;
    public ActionSheet playerConfig;
    /**
     * The same instance is passed to both requestAudioFocus and abandonAudioFocus, so a grant and
     * its later release refer to one listener.
     */
    public final AudioFocusListener audioFocusListener = new AudioFocusListener(2, this);
    public Context appContext;
    public SharedPreferences preferences;

    public AudioManager audioManager;
    public VideoPlayer mediaPlayer;
    public RatioSelector renderView;
    public Snackbar snackbar;
    public TextView statusText;

    public boolean isPaused;

    /**
     * When null, openVideo returns at once and createPlayer builds no native player.
     */
    public Uri videoUri;
    public int currentState;
    public int targetState;
    /**
     * Zero means the size is unknown; setRenderView passes a size on only when both width and
     * height are positive.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Sample aspect ratio parts; like the size, setRenderView uses them only when both are
     * positive.
     */
    public int videoSarWidth;
    public int videoSarHeight;
    public int sarNumerator;
    public int sarDenominator;

    public long openStartTime;
    /**
     * Stamped by seekTo each time a seek reaches the player.
     */
    public long lastSeekTime;
    /**
     * openVideo refuses to run without this holder; bindPlayerListeners lets it bind the player,
     * or clears the player's display when it is null.
     */
    public RenderHolder mediaController;
    /**
     * Passed with the URI to setDataSource whenever the file data source is not used.
     */
    public Map headers;
    public int errorCount;
    /**
     * Passed to the render view as its video rotation in setRenderView.
     */
    public int gravity;

    public VideoInfoHolder progressMonitor;
    public PreparedListener prepareListener;
    public ErrorListener errorHandler;
    public final Handler uiHandler;
    /**
     * Prefix of the preference key, prefix plus "decodr", that createPlayer reads.
     */
    public String decoderPrefix;

    /**
     * When true, configurePlayerOptions receives false as its second argument.
     */
    public boolean usesSoftwareDecoder;
    public boolean keepScreenOn;
    public boolean hasAudioFocus;
    public View overlayView;
    public final VideoPlayerListener preparedListener;
    public final VideoPlayerListener videoSizeListener;
    public boolean mediaPlaybackEnabled;
    public final VideoPlayerListener bufferingListener;
    public final ErrorDialogListener playerErrorListener;
    public final VideoPlayerListener seekListener;
    public boolean isSeeking;
    public long last_pts;

    /**
     * Target in milliseconds stored by seekTo while the player is not ready; set back to 0 once a
     * seek reaches the player.
     */
    public int pendingSeek;
    public final RenderStateListener renderCallback;
    /**
     * Rebuilt by createRenderView, whose first entry selects which kind of render view is built.
     */
    public final ArrayList<Integer> renderTypes;
    public int aspectRatio;
    public int displayRotation;
    public boolean isLayoutReady;
    public boolean subtitleEnabled = true;
    public boolean subtitleStopped;
    /** The error dialog's close button ends this video as if it had completed. */
    public final RenderController renderType = () -> {
        if (errorHandler != null) {
            errorHandler.onCompletion();
        }
    };

    public ABVideoView(Context context) {
        // The listener objects and renderTypes must exist before initView runs, because
        // createRenderView fills renderTypes and setRenderView attaches renderCallback to the new
        // view; initView therefore comes last.
        super(context);
        canPlay = true;
        isPaused = false;
        currentState = 0;
        targetState = 0;
        mediaController = null;
        mediaPlayer = null;
        openStartTime = 0;
        lastSeekTime = 0;
        uiHandler = new Handler(Looper.getMainLooper(), new ActivityMessageHandler(this, 2));
        usesSoftwareDecoder = false;
        keepScreenOn = true;
        hasAudioFocus = false;
        preparedListener = new VideoPlayerListener(this);
        videoSizeListener = new VideoPlayerListener(this);
        mediaPlaybackEnabled = true;
        bufferingListener = new VideoPlayerListener(this);
        errorCount = 0;
        playerErrorListener = new ErrorDialogListener(this);
        seekListener = new VideoPlayerListener(this);
        isSeeking = false;
        renderCallback = new RenderStateListener(this, 0);
        displayRotation = 0;
        aspectRatio = ASPECT_RATIOS[0];
        renderTypes = new ArrayList<>();
        isLayoutReady = true;
        initView(context);
    }

    public ABVideoView(Context context, AttributeSet attrs) {
        // Same field setup as the one-argument constructor, again ending in initView for the same
        // reason.
        super(context, attrs);
        canPlay = true;
        isPaused = false;
        currentState = 0;
        targetState = 0;
        mediaController = null;
        mediaPlayer = null;
        openStartTime = 0;
        lastSeekTime = 0;
        uiHandler = new Handler(Looper.getMainLooper(), new ActivityMessageHandler(this, 2));
        usesSoftwareDecoder = false;
        keepScreenOn = true;
        hasAudioFocus = false;
        preparedListener = new VideoPlayerListener(this);
        videoSizeListener = new VideoPlayerListener(this);
        mediaPlaybackEnabled = true;
        bufferingListener = new VideoPlayerListener(this);
        errorCount = 0;
        playerErrorListener = new ErrorDialogListener(this);
        seekListener = new VideoPlayerListener(this);
        isSeeking = false;
        renderCallback = new RenderStateListener(this, 0);
        displayRotation = 0;
        aspectRatio = ASPECT_RATIOS[0];
        renderTypes = new ArrayList<>();
        isLayoutReady = true;
        initView(context);
    }

    public ABVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Same field setup as the one-argument constructor, again ending in initView for the same
        // reason.
        super(context, attrs, defStyleAttr);
        canPlay = true;
        isPaused = false;
        currentState = 0;
        targetState = 0;
        mediaController = null;
        mediaPlayer = null;
        openStartTime = 0;
        lastSeekTime = 0;
        uiHandler = new Handler(Looper.getMainLooper(), new ActivityMessageHandler(this, 2));
        usesSoftwareDecoder = false;
        keepScreenOn = true;
        hasAudioFocus = false;
        preparedListener = new VideoPlayerListener(this);
        videoSizeListener = new VideoPlayerListener(this);
        mediaPlaybackEnabled = true;
        bufferingListener = new VideoPlayerListener(this);
        errorCount = 0;
        playerErrorListener = new ErrorDialogListener(this);
        seekListener = new VideoPlayerListener(this);
        isSeeking = false;
        renderCallback = new RenderStateListener(this, 0);
        displayRotation = 0;
        aspectRatio = ASPECT_RATIOS[0];
        renderTypes = new ArrayList<>();
        isLayoutReady = true;
        initView(context);
    }

    /**
     * Appends the sample aspect ratio only when either part exceeds 1: (1920, 1080, 1, 1) gives
     * "1920 x 1080", while (720, 576, 16, 15) gives "720 x 576[16:15]".
     */
    public static String formatResolution(int width, int height, int num, int den) {
        StringBuilder sb = new StringBuilder();
        sb.append(width);
        sb.append(" x ");
        sb.append(height);
        if (num > 1 || den > 1) {
            sb.append("[");
            sb.append(num);
            sb.append(":");
            sb.append(den);
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and widens the format with length: 65000
     * gives "01:05", 3725000 gives "01:02:05", and 360000000 (100 hours) gives "100:00:00". Zero
     * or negative input gives "--:--".
     */
    public static String formatTime(long ms) {
        long hours = ms / 1000 / 3600;
        long minutes = (ms / 1000 % 3600) / 60;
        long seconds = ms / 1000 % 60;
        if (ms <= 0) {
            return "--:--";
        }
        if (hours >= 100) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        } else if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Keeps hasAudioFocus in step with the system. A request is made only when focus is not
     * already held, and the flag is set only if the request is granted. Release happens only when
     * focus is held. Each change also sets the bgm_state audio parameter to match. With no
     * AudioManager nothing happens.
     */
    public final void setAudioFocus(boolean gain) {
        if (audioManager == null) {
            return;
        }
        if (gain) {
            if (!hasAudioFocus && audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioManager.setParameters("bgm_state=true;");
                hasAudioFocus = true;
            }
        } else if (hasAudioFocus) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioManager.setParameters("bgm_state=false;");
            hasAudioFocus = false;
        }
    }

    // type 1 使用 DefaultPlayer，type 3 或没有地址时不创建播放器，其余使用 abMediaPlayer
    public final VideoPlayer createPlayer(int type) {
        BasePlayer mediaPlayer;
        VideoPlayer videoPlayer;
        if (type == 1) {
            mediaPlayer = new DefaultPlayer();
            videoPlayer = mediaPlayer;
        } else if (type == 3 || this.videoUri == null) {
            mediaPlayer = null;
            videoPlayer = null;
        } else {
            abMediaPlayer nativePlayer = new abMediaPlayer();
            mediaPlayer = nativePlayer;
            videoPlayer = mediaPlayer;

            abMediaPlayer.native_setLogLevel(8);

            // Without preferences the decoder choice keeps whatever value the field already had.
            if (this.preferences != null) {
                this.usesSoftwareDecoder = this.preferences.getBoolean(this.decoderPrefix + "decodr", false);
            }

            // The preference is inverted here: a stored true selects software decoding and passes
            // false.
            MediaUtils.configurePlayerOptions(nativePlayer, !this.usesSoftwareDecoder);
        }
        // When the config enables the adapter, whichever player was chosen above, null included,
        // is wrapped in a PlayerAdapter instead of being returned directly.
        return playerConfig.isAdapterEnabled() ? new PlayerAdapter(mediaPlayer) : videoPlayer;
    }

    /**
     * Only 2 is ever added to the list, so each call builds a TextureRenderView. If a player
     * already exists, it is bound to the new view's surface, and the view copies the player's
     * current size and sample ratio, so recreating the view mid-playback keeps the picture
     * geometry.
     */
    public final void createRenderView() {
        renderTypes.clear();

        // Throws NullPointerException here if playerConfig has not been set yet.
        playerConfig.getClass();
        this.renderTypes.add(2);
        int renderType = renderTypes.get(0);
        switch (renderType) {
            case 0:
                setRenderView(null);
                return;
            case 1:
                setRenderView(new SurfaceRenderView(getContext()));
                return;
            case 2:
                TextureRenderView renderView = new TextureRenderView(getContext());
                VideoPlayer mediaPlayer = this.mediaPlayer;
                if (mediaPlayer != null) {
                    new RenderSurface(renderView, renderView.surfaceListener.surfaceTexture,
                            renderView.surfaceListener, 0).bindToMediaPlayer(mediaPlayer);
                    renderView.setVideoSize(this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
                    renderView.setVideoSampleAspectRatio(this.mediaPlayer.getVideoSarNum(), this.mediaPlayer.getVideoSarDen());
                    renderView.setAspectRatio(aspectRatio);
                }
                setRenderView(renderView);
                return;
            default:
                String.format(Locale.getDefault(), "invalid render %d\n", renderType);
        }

    }

    /**
     * Looks up the config, the localpref preferences and the AudioManager before building the
     * render view, then resets size, states and error count. Focus is requested so that key events
     * reach onKeyDown.
     */
    public final void initView(Context context) {
        appContext = context;

        playerConfig = ActionSheet.getInstance(context);
        preferences = context.getSharedPreferences("localpref", 0);
        audioManager = (AudioManager) context.getSystemService("audio");
        createRenderView();

        videoWidth = 0;
        videoHeight = 0;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        currentState = 0;
        targetState = 0;
        errorCount = 0;
    }

    /**
     * Attaches this view's listener objects to a freshly created player, then connects its output:
     * the render holder binds itself, or with no holder the display is cleared. Screen and stream
     * options are applied last, after the display is set. A null player is ignored.
     */
    public final void bindPlayerListeners(VideoPlayer abmediaplayer) {
        if (abmediaplayer != null) {
            abmediaplayer.setVideoSizeListener(this.videoSizeListener);
            abmediaplayer.setPreparedListener(this.preparedListener);

            // The completion handler goes in the buffering slot and the error handler in the error slot.
            abmediaplayer.setBufferingListener(this.bufferingListener);
            abmediaplayer.setErrorListener(this.playerErrorListener);
            abmediaplayer.setSeekCompleteListener(this.seekListener);
            // seekListener also serves as the info and track listener.
            abmediaplayer.setInfoListener(this.seekListener);
            abmediaplayer.setTrackListener(this.seekListener);

            RenderHolder holder = this.mediaController;
            if (holder == null) {
                abmediaplayer.setDisplay(null);
            } else {
                holder.bindToMediaPlayer(abmediaplayer);
            }
            abmediaplayer.applyScreenOptions();
            abmediaplayer.applyStreamOptions();
        }
    }

    // 状态 -1 出错，0 空闲，1 准备中
    public final boolean isInPlaybackState() {
        // Any state other than error, idle or preparing counts, for example 3 after start and 4
        // after pause; a null player always fails the check.
        return this.mediaPlayer != null
                && this.currentState != -1
                && this.currentState != 0
                && this.currentState != 1;
    }

    public final boolean isPlaying() {
        // The state check comes first, so mediaPlayer is only queried once it exists and has left
        // preparation.
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * Needs both a URI and a render holder, otherwise it returns without touching the current
     * player. It releases any old player while keeping targetState, so a start asked for earlier
     * still applies. It then takes audio focus and enters state 1 once prepareAsync has been
     * issued.
     */
    public final void openVideo() {
        if (this.videoUri == null || mediaController == null) {
            return;
        }

        releasePlayer(false);
        setAudioFocus(true);
        try {
            VideoPlayer abmediaplayer;
            // Network URIs use type 1, a DefaultPlayer. Everything else uses type 2, which yields
            // an abMediaPlayer because videoUri is non-null at this point.
            if (MediaFiles.isNetworkUri(videoUri)) {
                abmediaplayer = createPlayer(1);
            } else {
                abmediaplayer = createPlayer(2);
            }
            mediaPlayer = abmediaplayer;

            bindPlayerListeners(mediaPlayer);

            String uriScheme = videoUri.getScheme();
            if (playerConfig.useFileDataSource() &&
                    (TextUtils.isEmpty(uriScheme) ||
                            uriScheme.equalsIgnoreCase("file"))) {
                FileDataSource dataSource = new FileDataSource(new File(videoUri.getPath()));
                mediaPlayer.setDataSource(dataSource);
            } else {
                mediaPlayer.setDataSource(appContext, videoUri, headers);
            }

            // Stamped just before preparation starts.
            this.openStartTime = System.currentTimeMillis();
            mediaPlayer.prepareAsync();

            // 有播放器时延迟 500ms 发送消息 1，否则移除该消息
            VideoInfoHolder progressMonitor = this.progressMonitor;
            if (progressMonitor != null) {
                VideoPlayer player = progressMonitor.player = mediaPlayer;
                Handler handler = progressMonitor.handler;
                if (player != null) {
                    handler.sendEmptyMessageDelayed(1, 500L);
                } else {
                    handler.removeMessages(1);
                }
            }
            currentState = 1;

        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException puts both states into error but does not notify
            // errorHandler.
            Objects.toString(videoUri);
            this.currentState = -1;
            this.targetState = -1;
        } catch (Throwable th) {
            // Any other failure also puts both states into error, and additionally calls
            // errorHandler.onError when one is set.
            Objects.toString(videoUri);
            th.getMessage();
            currentState = -1;
            targetState = -1;
            ErrorListener errorListener = this.errorHandler;
            if (errorListener != null) {
                errorListener.onError();
            }
        }
    }

    /**
     * Skips 1000 ms ahead of the current position. Before playback the base is 0, so the call only
     * stores pendingSeek = 1000. The long position is cast to int.
     */
    public final void seekForward() {
        try {
            int pos = 0;
            if (isInPlaybackState()) {
                pos = (int) mediaPlayer.getCurrentPosition();
            }
            seekTo(pos + 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * targetState becomes 4 even when nothing is playing yet, so a pause asked for during
     * preparation is remembered; the player itself is paused only when it is actually playing.
     */
    public final void pausePlayback() {
        try {
            if (isInPlaybackState() && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = 4;
            }
            targetState = 4;
            app.media.actions.MediaUtils.logEvent("com.android.vid.playstate");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回、音量、菜单和通话键不由播放器处理
        boolean canHandle = (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                || keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_CALL
                || keyCode == KeyEvent.KEYCODE_ENDCALL) ? false : true;
        // Media keys are consumed only in a playback state; otherwise, and for every other key,
        // the event goes to the superclass. Play/pause toggles, play only starts a player that is
        // not playing, and stop and pause both pause rather than release the player.
        if (isInPlaybackState() && canHandle) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (!mediaPlayer.isPlaying()) {
                    startPlayback();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pausePlayback();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * reset is called before release. With resetState false, targetState survives, so openVideo
     * can reopen without losing a pending start. Audio focus is given up only when a player
     * existed. An exception is printed and leaves the fields as far as they got.
     */
    public final void releasePlayer(boolean resetState) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                currentState = 0;
                if (resetState) {
                    targetState = 0;
                }
                setAudioFocus(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveHistory(String str, boolean z) {
        // Stores the live player's position and duration under the given key through
        // MediaFiles.saveProgress; does nothing without preferences, a key or a player.
        if (preferences != null && str != null && mediaPlayer != null) {
            MediaFiles.saveProgress(str, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration(), preferences, z);
        }
    }

    // 未进入可播放状态时先记下位置
    public final void seekTo(int position) {
        // In a playback state the seek goes straight to the player and lastSeekTime is stamped.
        // Otherwise only pendingSeek keeps the target, and a later call overwrites it.
        if (isInPlaybackState()) {
            this.lastSeekTime = System.currentTimeMillis();
            mediaPlayer.seekTo(position);
            pendingSeek = 0;
        } else {
            pendingSeek = position;
        }
    }

    public final void setRenderView(RatioSelector selector) {
        // Detaches the old view first by clearing the player's display, removing the callback and
        // taking the view out of the layout. A null selector stops there and leaves no render
        // view. The new view gets the aspect ratio plus any size and sample ratio already known,
        // then is added centered before it receives the callback and the rotation from gravity.
        RatioSelector renderView = this.renderView;
        RenderStateListener renderStateListener = this.renderCallback;
        if (renderView != null) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
            View view = this.renderView.getView();
            this.renderView.removeRenderCallback(renderStateListener);
            this.renderView = null;
            removeView(view);
        }

        if (selector == null) {
            return;
        }

        this.renderView = selector;
        selector.setAspectRatio(aspectRatio);
        int videoWidth = this.videoWidth;
        if (videoWidth > 0) {
            int videoHeight = this.videoHeight;
            if (videoHeight > 0) {
                selector.setVideoSize(videoWidth, videoHeight);
            }
        }

        int sarWidth = this.videoSarWidth;
        if (sarWidth > 0) {
            int sarHeight = this.videoSarHeight;
            if (sarHeight > 0) {
                selector.setVideoSampleAspectRatio(sarWidth, sarHeight);
            }
        }

        View view2 = this.renderView.getView();
        // -2 is FrameLayout.LayoutParams.WRAP_CONTENT for both dimensions.
        view2.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        addView(view2);

        this.renderView.addRenderCallback(renderStateListener);
        this.renderView.setVideoRotation(gravity);
    }

    // 开始播放
    public final void startPlayback() {
        // targetState becomes 3 and audio focus is requested even before the player is ready, so
        // the start is remembered; the player itself starts only in a playback state.
        try {
            if (isInPlaybackState()) {
                mediaPlayer.start();
                currentState = 3;
            }
            setAudioFocus(true);
            targetState = 3;
            app.media.actions.MediaUtils.logEvent("com.android.vid.playstate");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
