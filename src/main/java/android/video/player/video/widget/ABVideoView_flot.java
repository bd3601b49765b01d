/*
 * A second player view built directly on FrameLayout, using the same flow as ABVideoView: it
 * creates a player for a URI, attaches its listener objects, binds the render holder and prepares
 * asynchronously. currentState and targetState use the same codes. It never requests audio focus,
 * keeps a fixed aspect ratio, draws with rotation 0, and binds the display only after the data
 * source is set. createRenderView runs during construction through initView, so renderTypes and
 * renderCallback must exist before then.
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

import adapter.BasePlayer;
import adapter.PlayerAdapter;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import player.ErrorListener;
import player.api.PreparedListener;
import player.api.SeekValidator;
import player.api.VideoPlayer;

public class ABVideoView_flot extends FrameLayout {
    /**
     * Aspect-ratio codes; only the first entry is used, fixed into the final aspectRatio.
     */
    public static final int[] ASPECT_RATIOS = {0, 1, 2, 4, 5};

    public final boolean isSupported;
    public ActionSheet playerConfig;
    public RatioSelector renderView;
    public PreparedListener onPreparedListener;
    public int bufferSize;
    public String decoderPrefix;
    public SharedPreferences preferences;
    public ErrorListener errorListener;
    public Context appContext;
    public int videoSarWidth;
    public int videoSarHeight;
    public SeekValidator errorHandler;

    /**
     * Created at declaration, so it exists when the constructor calls initView.
     */
    public final ArrayList<Integer> renderTypes = new ArrayList<>();
    public final FlotVideoListener infoListener = new FlotVideoListener(this);
    public Uri videoUri;
    public Map headers;
    public int currentState = 0;
    public int targetState = 0;
    public RenderHolder mediaController = null;
    public VideoPlayer mediaPlayer = null;
    public int videoWidth;
    public int videoHeight;
    public final FlotVideoListener playerErrorListener;
    public boolean isOpening;

    public int retryCount;
    /**
     * Starts true, but createPlayer overwrites it whenever preferences are present.
     */
    public boolean usesSoftwareDecoder = true;
    public final FlotVideoListener bufferingListener = new FlotVideoListener(this);
    public final FlotVideoListener videoSizeListener = new FlotVideoListener(this);
    public final FlotVideoListener seekListener = new FlotVideoListener(this);
    public final FlotVideoListener preparedListener = new FlotVideoListener(this);
    public final RenderStateListener renderCallback;
    /**
     * Final, so every render view built here gets the same aspect ratio.
     */
    public final int aspectRatio;

    public ABVideoView_flot(Context context, AttributeSet attrs) {
        // renderCallback is created before initView because createRenderView attaches it to the
        // new render view.
        super(context, attrs);
        isSupported = true;
        bufferSize = 0;
        isOpening = false;
        playerErrorListener = new FlotVideoListener(this);
        renderCallback = new RenderStateListener(this, 1);
        new Handler(Looper.getMainLooper(), new ActivityMessageHandler(this, 3));
        aspectRatio = ASPECT_RATIOS[0];

        initView(context);
    }

    public ABVideoView_flot(Context context, AttributeSet attrs, int defStyleAttr) {
        // Same setup as the two-argument constructor, with renderCallback again created before
        // initView.
        super(context, attrs, defStyleAttr);
        isSupported = true;
        bufferSize = 0;
        isOpening = false;
        playerErrorListener = new FlotVideoListener(this);
        renderCallback = new RenderStateListener(this, 1);
        new Handler(Looper.getMainLooper(), new ActivityMessageHandler(this, 3));
        aspectRatio = ASPECT_RATIOS[0];

        initView(context);
    }

    // type 1 使用 DefaultPlayer，type 3 或没有地址时不创建播放器，其余使用 abMediaPlayer
    public final VideoPlayer createPlayer(int i) {
        BasePlayer basePlayer;
        VideoPlayer videoPlayer;
        if (i == 1) {
            basePlayer = new DefaultPlayer();
            videoPlayer = basePlayer;
        } else if (i != 3 && videoUri != null) {
            abMediaPlayer nativePlayer = new abMediaPlayer();
            basePlayer = nativePlayer;
            videoPlayer = basePlayer;
            abMediaPlayer.native_setLogLevel(3);
            SharedPreferences sharedPreferences = preferences;
            if (sharedPreferences != null) {
                // A stored true selects software decoding, which passes false to
                // configurePlayerOptions.
                usesSoftwareDecoder = sharedPreferences.getBoolean(decoderPrefix + "decodr", false);
            }
            MediaUtils.configurePlayerOptions(nativePlayer, !usesSoftwareDecoder);
        } else {
            basePlayer = null;
            videoPlayer = null;
        }
        // With the adapter enabled, the chosen player, null included, is wrapped in a
        // PlayerAdapter.
        return playerConfig.isAdapterEnabled() ? new PlayerAdapter(basePlayer) : videoPlayer;
    }

    /**
     * Each call builds a TextureRenderView, since 2 is the only entry added. An existing player is
     * bound to its surface, and the player's size and sample ratio are copied onto the view.
     */
    public final void createRenderView() {
        renderTypes.clear();

        playerConfig.getClass();
        renderTypes.add(2);
        int renderType = renderTypes.get(0);
        switch (renderType) {
            case 0:
                setRenderView(null);
                return;
            case 1:
                setRenderView(new SurfaceRenderView(getContext()));
                return;
            case 2:
                TextureRenderView textureRenderView = new TextureRenderView(getContext());
                VideoPlayer mediaplayer = mediaPlayer;
                if (mediaplayer != null) {
                    new RenderSurface(textureRenderView,
                            textureRenderView.surfaceListener.surfaceTexture,
                            textureRenderView.surfaceListener, 0)
                            .bindToMediaPlayer(mediaplayer);
                    textureRenderView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                    textureRenderView.setVideoSampleAspectRatio(mediaPlayer.getVideoSarNum(), mediaPlayer.getVideoSarDen());
                    textureRenderView.setAspectRatio(aspectRatio);
                }
                setRenderView(textureRenderView);
                return;
            default:
                String.format(Locale.getDefault(), "invalid render %d\n", renderType);
        }
    }

    /**
     * Sets up the config and preferences and builds the render view, then zeroes size, states and
     * bufferSize; no focus is requested here.
     */
    public final void initView(Context context) {
        appContext = context;
        playerConfig = ActionSheet.getInstance(context);
        preferences = context.getSharedPreferences("localpref", 0);
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        createRenderView();
        videoWidth = 0;
        videoHeight = 0;
        currentState = 0;
        targetState = 0;
        bufferSize = 0;
    }

    // 状态 -1 出错，0 空闲，1 准备中
    public final boolean isInPlaybackState() {
        // Same rule as ABVideoView: error, idle, preparing or a null player all fail the check.
        return mediaPlayer != null
                && currentState != -1
                && currentState != 0
                && currentState != 1;
    }

    public final boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * Requires a URI and a render holder. The old player is released with targetState kept, and
     * the data source is chosen the same way as in ABVideoView. Screen and stream options and
     * prepareAsync follow the display binding, and state 1 marks preparation.
     */
    public final void openVideo() {
        if (videoUri == null || mediaController == null) {
            return;
        }
        releasePlayer(false);
        try {
            if (MediaFiles.isNetworkUri(videoUri)) {
                mediaPlayer = createPlayer(1);
            } else {
                mediaPlayer = createPlayer(2);
            }

            // Listeners are attached inline here, including an info listener that ABVideoView does
            // not set.
            // By role: completion in the buffering slot, the error handler in the error slot.
            mediaPlayer.setVideoSizeListener(videoSizeListener);
            mediaPlayer.setPreparedListener(preparedListener);
            mediaPlayer.setBufferingListener(bufferingListener);
            mediaPlayer.setErrorListener(playerErrorListener);
            mediaPlayer.setSeekCompleteListener(seekListener);

            String scheme = videoUri.getScheme();
            if (playerConfig.useFileDataSource() &&
                    (TextUtils.isEmpty(scheme) ||
                            scheme.equalsIgnoreCase("file"))) {
                FileDataSource dataSource = new FileDataSource(new File(videoUri.getPath()));
                mediaPlayer.setDataSource(dataSource);
            } else {
                mediaPlayer.setDataSource(appContext, videoUri, headers);
            }
            // Display binding comes after setDataSource here; with no holder the display is
            // cleared.
            VideoPlayer player = mediaPlayer;
            RenderHolder holder = mediaController;
            if (player != null) {
                if (holder == null) {
                    player.setDisplay(null);
                } else {
                    holder.bindToMediaPlayer(player);
                }
            }
            mediaPlayer.applyScreenOptions();
            mediaPlayer.applyStreamOptions();
            mediaPlayer.prepareAsync();
            currentState = 1;
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException sets the error state without notifying anyone; any other
            // Throwable also calls errorListener.onError.
            Objects.toString(videoUri);
            currentState = -1;
            targetState = -1;
        } catch (Throwable th) {
            Objects.toString(videoUri);
            th.getMessage();
            currentState = -1;
            targetState = -1;
            ErrorListener listener = errorListener;
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * Neither audio focus nor event logging happens here; targetState still becomes 4, so a pause
     * before preparation is kept.
     */
    public final void pausePlayback() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = 4;
        }
        targetState = 4;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回、音量、菜单和通话键不由播放器处理
        boolean isMediaView = keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_CALL
                || keyCode == KeyEvent.KEYCODE_ENDCALL;

        // Media keys are handled only in a playback state, with the same toggling, play and pause
        // rules as ABVideoView.
        if (isInPlaybackState() && !isMediaView) {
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
     * With z false, targetState is kept for a reopen. There is no try block here, so an exception
     * from reset or release propagates to the caller.
     */
    public final void releasePlayer(boolean z) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            if (z) {
                targetState = 0;
            }
        }
    }

    /**
     * Performs the same swap as ABVideoView.setRenderView, except that the rotation is always 0.
     */
    public final void setRenderView(RatioSelector selector) {
        RatioSelector oldSelector = renderView;
        RenderStateListener listener = renderCallback;
        if (oldSelector != null) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
            View view = renderView.getView();
            renderView.removeRenderCallback(listener);
            renderView = null;
            removeView(view);
        }
        if (selector == null) {
            return;
        }
        renderView = selector;
        selector.setAspectRatio(aspectRatio);
        int width = videoWidth;
        if (width > 0) {
            int height = videoHeight;
            if (height > 0) {
                selector.setVideoSize(width, height);
            }
        }
        int sarWidth = videoSarWidth;
        if (sarWidth > 0) {
            int sarHeight = videoSarHeight;
            if (sarHeight > 0) {
                selector.setVideoSampleAspectRatio(sarWidth, sarHeight);
            }
        }
        View view2 = renderView.getView();
        view2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(view2);
        renderView.addRenderCallback(listener);
        renderView.setVideoRotation(0);
    }

    /**
     * targetState becomes 3 even before preparation ends, so the start is remembered; no audio
     * focus is requested.
     */
    public final void startPlayback() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = 3;
        }
        targetState = 3;
    }

}
