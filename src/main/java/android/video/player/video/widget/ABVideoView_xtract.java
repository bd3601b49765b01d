/*
 * Hosts one video render view inside this layout and drives one player through opening, preparing,
 * starting and pausing. init always builds a TextureRenderView and registers renderStateListener
 * on it. When that view reports a surface, the listener stores the holder and calls openVideo,
 * which releases any old player, binds the surface and prepares from videoUri. Two states are
 * kept: currentState follows the player, while displayState records what start or pause last asked
 * for. The listener starts playback on a surface change only while displayState is playing, and
 * openVideo does nothing while videoUri is null.
 */
package android.video.player.video.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.media.video.player.abMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import adapter.PlayerAdapter;
import app.media.actions.MediaUtils;
import app.video.callbacks.ActivityMessageHandler;
import player.api.PreparedListener;
import player.api.VideoPlayer;
import render.RatioSelector;
import render.RenderCallback;
import render.RenderHolder;
import app.file.RenderSurface;
import app.media.files.ActionSheet;
import app.media.files.FileDataSource;

public class ABVideoView_xtract extends FrameLayout {

  /**
   * RenderStateListener reads these codes as literals: it compares displayState with 3 and writes
   * 4 for the paused case. Value 2 has no constant here.
   */
  private static final int STATE_ERROR = -1;
  private static final int STATE_IDLE = 0;
  private static final int STATE_PREPARING = 1;
  private static final int STATE_PLAYING = 3;
  private static final int STATE_PAUSED = 4;

  public static final int[] ASPECT_MODES = {0, 1, 2, 4, 5};

  /**
   * scheduleProgressUpdate compares this with zero, so at -1 no progress message is ever posted.
   */
  public final long progressIntervalMs = -1;
  public final Handler handler = new Handler(Looper.getMainLooper(), new ActivityMessageHandler(this, 4));
  /**
   * Read by RenderStateListener: while true, a surface change on a ready view calls start instead
   * of only setting the paused code.
   */
  public final boolean autoPlay = true;
  public final XtractVideoListener videoSizeListener = new XtractVideoListener(this);
  public final XtractVideoListener preparedListener = new XtractVideoListener(this);
  public final XtractVideoListener completionListener = new XtractVideoListener(this);
  public final XtractVideoListener infoListener = new XtractVideoListener(this);
  public int errorCount = 0;
  public final XtractErrorListener errorListener = new XtractErrorListener(this);
  /**
   * Set true by the listener when any surface is destroyed, and false when this view's own surface
   * is created.
   */
  public boolean surfaceDestroyed = false;
  public final RenderStateListener renderStateListener = new RenderStateListener(this, 2);
  /**
   * The first mode, 0, is handed to every new render view as its aspect ratio.
   */
  public final int renderType = ASPECT_MODES[0];
  public final ArrayList<Integer> renderTypes = new ArrayList<>();
  /**
   * currentState changes only when the player really acts. displayState is set by start and pause
   * even when no prepared player exists.
   */
  public int currentState = STATE_IDLE;
  public int displayState = STATE_IDLE;
  /**
   * The listener compares these with the reported surface size, and setRenderView passes them to
   * setVideoSize when both are positive. init zeroes them.
   */
  public int surfaceWidth;
  public int surfaceHeight;
  public int rotation;
  public int videoHeight;
  public int videoWidth;
  /**
   * A value of 0 means no seek. The listener applies any other value on a later surface change,
   * once the view is in playback state.
   */
  public int pendingSeek;
  public String prefKeyPrefix;
  @SuppressWarnings("CanBeFinal")
  public Context context;
  public PreparedListener mediaListener;
  public ActionSheet deviceCaps;
  public VideoPlayer mediaPlayer = null;
  public Map<String, String> headers;
  public SharedPreferences prefs;
  public RatioSelector renderView;
  /**
   * Set when this view's surface is created and cleared when it is destroyed. openVideo returns at
   * once while it is null.
   */
  public RenderHolder pendingSurfaceHolder = null;
  public Uri videoUri;

  public ABVideoView_xtract(Context context) {
    super(context);
    init(context);
  }

  public ABVideoView_xtract(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ABVideoView_xtract(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * Any queued message 35 is removed first, so at most one is pending. A new one is posted 500 ms
   * later only when the interval is positive and the player is actually playing.
   */
  public final void scheduleProgressUpdate() {
    final Handler handler = this.handler;
    handler.removeMessages(35);
    if (progressIntervalMs <= 0 || !isActuallyPlaying()) {
      return;
    }
    handler.sendMessageDelayed(
        handler.obtainMessage(35), 500);
  }

  public final VideoPlayer createPlayer(final int whichP) {
    VideoPlayer player = null;
    abMediaPlayer mediaPlayer = null;
    // A raw player is built only for request codes other than 1 and 3, and only when a URI is set.
    // Otherwise player stays null.
    if (whichP != 1 && whichP != 3 && videoUri != null) {
      mediaPlayer = new abMediaPlayer();
      player = mediaPlayer;
      abMediaPlayer.native_setLogLevel(8);
      if (prefs != null) {
        // The stored flag is negated before configuring, so an absent key (false) passes true, the
        // same value used when no preferences exist.
        final boolean value = prefs.getBoolean(prefKeyPrefix + "decodr", false);
        app.util.MediaUtils.configurePlayerOptions(mediaPlayer, !value);
      } else {
        final boolean shouldUseCompatPlayer = false;
        app.util.MediaUtils.configurePlayerOptions(mediaPlayer, !shouldUseCompatPlayer);
      }
    }
    // When the adapter is enabled, the result is wrapped in a PlayerAdapter even if the raw player
    // is null.
    return deviceCaps.isAdapterEnabled() ? new PlayerAdapter(mediaPlayer) : player;
  }

  public final void createRenderView() {
    final ArrayList<Integer> renders = renderTypes;
    // The list is reset to the single entry 2 on each call, so the switch always takes the texture
    // branch.
    renders.clear();
    renders.add(2);
    final int val = renders.get(0);
    TextureRenderView surface;
    switch (val) {
    case 1:
      setRenderView(new SurfaceRenderView(getContext()));
      break;
    case 2:
      surface = new TextureRenderView(getContext());
      // During init no player exists yet, so the view is attached without binding. When a live
      // player exists, the surface is bound to it and the video size, sample aspect ratio and mode
      // are copied from it.
      if (mediaPlayer != null) {
        RenderHolder holder =
            new RenderSurface(surface, surface.surfaceListener.surfaceTexture, surface.surfaceListener, 0);
        holder.bindToMediaPlayer(mediaPlayer);
        surface.setVideoSize(mediaPlayer.getVideoWidth(),
            mediaPlayer.getVideoHeight());
        surface.setVideoSampleAspectRatio(mediaPlayer.getVideoSarNum(), mediaPlayer.getVideoSarDen());
        surface.setAspectRatio(renderType);
      }
      setRenderView(surface);
      break;
    case 0:
      setRenderView(null);
      break;
    default:
      String err = "invalid render %d\n";
      final int defVal = val;
      final Object[] formatArgs = new Object[]{defVal};
      String.format(Locale.getDefault(), err, formatArgs);
    }
  }

  /**
   * Runs from every constructor. deviceCaps and prefs are loaded before the render view is built,
   * because a surface callback can reach openVideo and createPlayer, which read them.
   */
  public final void init(final Context c) {
    context = c;
    deviceCaps = ActionSheet.getInstance(c);
    prefs = c.getSharedPreferences("localpref", 0);
    createRenderView();
    surfaceWidth = 0;
    surfaceHeight = 0;
    // Focus lets onKeyDown receive media keys.
    setFocusable(true);
    setFocusableInTouchMode(true);
    requestFocus();
    currentState = STATE_IDLE;
    displayState = STATE_IDLE;
    errorCount = 0;
  }

  /**
   * A null player is ignored. The surface is bound when one exists, and the display is cleared
   * otherwise. openVideo then sets the data source and prepares.
   */
  public final void attachListeners(VideoPlayer mediaPlayer) {
    if (mediaPlayer == null)
      return;
    mediaPlayer.setPreparedListener(preparedListener);
    mediaPlayer.setVideoSizeListener(videoSizeListener);
    mediaPlayer.setBufferingListener(completionListener);
    mediaPlayer.setErrorListener(errorListener);
    mediaPlayer.setInfoListener(infoListener);
    if (this.pendingSurfaceHolder == null) {
      mediaPlayer.setDisplay(null);
    } else {
      pendingSurfaceHolder.bindToMediaPlayer(mediaPlayer);
    }
  }

  public final boolean isInPlaybackState() {
    // True only when a player exists and the state is outside error, idle and preparing, which
    // here means PLAYING (3) or PAUSED (4).
    return mediaPlayer != null && (currentState != STATE_ERROR) &&
        (currentState != STATE_IDLE) && (currentState != STATE_PREPARING);
  }

  public final boolean isActuallyPlaying() {
    return isInPlaybackState() && mediaPlayer.isPlaying();
  }

  public final void openVideo() {
    // Both a URI and a surface holder are needed. The surface-created callback calls this again
    // once a holder is stored.
    if (videoUri == null || this.pendingSurfaceHolder == null)
      return;

    { // before -- complete previous
      // The old player's listeners are detached before it is released. If this throws, the error
      // is printed and opening continues, and the field is overwritten by the new player.
      try {
        if (mediaPlayer != null) {
          mediaPlayer.clearListeners();
          mediaPlayer.release();
          mediaPlayer = null;
          currentState = STATE_IDLE;
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    { // initiate -- preparing
      try {
        // Network URIs ask for player type 2 too, since createPlayer has none for type 1.
        mediaPlayer = createPlayer(2);
        attachListeners(mediaPlayer);
        String schemes = videoUri.getScheme();
        if (deviceCaps.useFileDataSource() &&
            (TextUtils.isEmpty(schemes) || schemes.equalsIgnoreCase("file"))) {
          FileDataSource dataSource = new FileDataSource(
              new File(videoUri.getPath())
          );
          mediaPlayer.setDataSource(dataSource);
        } else {
          mediaPlayer.setDataSource(context, videoUri, headers);
        }
        // PREPARING is set before the synchronous prepare, whose prepared callback moves it on.
        currentState = STATE_PREPARING;
        mediaPlayer.prepare();
      } catch (Throwable th) {
        Objects.toString(videoUri);
        th.getMessage();
        // Any error while opening marks both states as error, so start() then does nothing.
        currentState = STATE_ERROR;
        displayState = STATE_ERROR;
      }
    }

  }

  @Override
  public final boolean onKeyDown(int keyCode, final KeyEvent event) {
    // Back, volume, menu and call keys always go to the superclass. Other keys are handled here
    // only in playback state.
    if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
        keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE &&
        keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL &&
        keyCode != KeyEvent.KEYCODE_ENDCALL) {
      if (isInPlaybackState()) {
        // Headset hook and play/pause toggle playback. Play only starts and stop or pause only
        // pauses, and each returns true even when nothing changed.
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
            keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
          if (mediaPlayer.isPlaying()) {
            pause();
          } else {
            start();
          }
          return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
          if (!mediaPlayer.isPlaying()) {
            start();
          }
          return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP ||
            keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
          if (mediaPlayer.isPlaying()) {
            pause();
          }
          return true;
        } else {
          return super.onKeyDown(keyCode, event);
        }
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  public final void pause() {
    try {
      // currentState becomes PAUSED only if the player was playing. displayState is always set to
      // PAUSED, which stops the listener from auto-starting on a later surface change. Any
      // exception is printed.
      if (isInPlaybackState()) {
        if (mediaPlayer.isPlaying()) {
          mediaPlayer.pause();
          currentState = STATE_PAUSED;
        }
      }
      displayState = STATE_PAUSED;
      MediaUtils.logEvent("com.android.vid.playstate");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public final void setRenderView(RatioSelector view) {
    View renderUiView;
    // The old view is detached first: its display is cleared, its callback removed and the view
    // taken out of the layout. This way, surface events from it no longer reach the listener. A
    // null argument leaves no render view.
    if (renderView != null) {
      if (mediaPlayer != null)
        mediaPlayer.setDisplay(null);
      renderUiView = renderView.getView();
      RenderCallback listener = renderStateListener;
      renderView.removeRenderCallback(listener);
      renderView = null;
      removeView(renderUiView);
    }
    if (view == null)
      return;
    renderView = view;
    view.setAspectRatio(renderType);
    // Sizes are reapplied only when both values are positive. surfaceWidth and surfaceHeight feed
    // setVideoSize, while videoWidth and videoHeight feed the sample aspect ratio.
    if (surfaceWidth > 0 && surfaceHeight > 0)
      view.setVideoSize(surfaceWidth, surfaceHeight);
    if (videoWidth > 0 && videoHeight > 0)
      view.setVideoSampleAspectRatio(videoWidth, videoHeight);
    renderUiView = renderView.getView();
    LayoutParams lp = new LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    renderUiView.setLayoutParams(lp);
    addView(renderUiView);
    // Registered only after renderView is assigned. Registration can replay surface-created and
    // surface-changed events at once, and their handler compares the surface's view with
    // renderView.
    renderView.addRenderCallback(renderStateListener);
    renderView.setVideoRotation(rotation);
  }

  public final void start() {
    try {
      // displayState becomes PLAYING even when the player is not ready yet. The listener then
      // calls start again on the next qualifying surface change. Exceptions are printed.
      if (isInPlaybackState()) {
        mediaPlayer.start();
        currentState = STATE_PLAYING;
      }
      if (isActuallyPlaying())
        scheduleProgressUpdate();
      displayState = STATE_PLAYING;
      MediaUtils.logEvent("com.android.vid.playstate");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

}
