/*
 * Routes render-surface events to one of three host views chosen by mode: 0 for ABVideoView, 1 for
 * ABVideoView_flot, and any other value for ABVideoView_xtract. target must be an instance of the
 * matching class, since each branch casts it. Each branch ignores surfaces from a render view
 * other than the host's current one, except that the destroyed event for mode 0 and the default
 * mode sets a flag before that check. On creation a player is rebound or the video opened, on
 * change a pending seek and start are applied, and on destruction the display is cleared.
 */
package android.video.player.video.widget;

import android.widget.FrameLayout;

import render.RenderCallback;
import render.RenderHolder;

public final class RenderStateListener implements RenderCallback {
  public final int mode;
  public final FrameLayout target;

  public RenderStateListener(FrameLayout t, int i) {
    mode = i;
    target = t;
  }

  public final void onSurfaceChanged(RenderHolder surface, int width, int height) {
    // A branch acts only when the host's requested state is 3 and the size is resolved. The size
    // counts as resolved when the render view does not wait for resize, or when the surface
    // matches the stored size. For example, a SurfaceRenderView reporting 1280x720 against a
    // stored 1920x1080 returns early, while a TextureRenderView proceeds at any size.
    switch (mode) {
      case 0: // video
        final ABVideoView videoView = (ABVideoView) target;
        if (surface.getRenderView() != videoView.renderView)
          return;
        // The surface size is written into sarNumerator and sarDenominator before the checks, so
        // these fields change even when playback does not start.
        videoView.sarNumerator = width;
        videoView.sarDenominator = height;

        boolean handleView = videoView.targetState == 3;
        boolean sizeResolved = !videoView.renderView.shouldWaitForResize() ||
            (videoView.videoWidth == width && videoView.videoHeight == height);

        if (videoView.mediaPlayer != null && handleView &&
            sizeResolved) {
          int seekPosition = videoView.pendingSeek;
          if (seekPosition != 0) {
            videoView.seekTo(seekPosition);
          }
          if (videoView.keepScreenOn) {
            videoView.startPlayback();
          } else {
            videoView.currentState = 4;
          }
        }
        break;
      case 1: // flot
        final ABVideoView_flot flotView = (ABVideoView_flot) target;
        if (surface.getRenderView() != flotView.renderView)
          return;
        boolean flotHandleView = flotView.targetState == 3;
        boolean flotSizeResolved = !flotView.renderView.shouldWaitForResize() ||
            flotView.videoWidth == width && flotView.videoHeight == height;
        if (flotView.mediaPlayer == null || !flotHandleView ||
            !flotSizeResolved) {
          return;
        }
        // This host keeps its pending seek in bufferSize. It is applied and cleared only in
        // playback state; otherwise it is kept for a later change.
        int flotSeek = flotView.bufferSize;
        if (flotSeek != 0) {
          if (flotView.isInPlaybackState()) {
            flotView.mediaPlayer.seekTo(flotSeek);
            flotView.bufferSize = 0;
          } else {
            flotView.bufferSize = flotSeek;
          }
        }
        if (flotView.isSupported) {
          flotView.startPlayback();
        } else {
          flotView.currentState = 4;
        }
        break;
      default: // xtract
        final ABVideoView_xtract xtractView = (ABVideoView_xtract) target;
        if (surface.getRenderView() != xtractView.renderView)
          return;
        // 3 is the xtract PLAYING code, so only a view whose start was the last request gets past
        // this check. After pause it stays put.
        boolean xtractHandleView = xtractView.displayState == 3;
        boolean xtractSizeResolved = !xtractView.renderView.shouldWaitForResize() ||
            xtractView.surfaceWidth == width && xtractView.surfaceHeight == height;
        if (xtractView.mediaPlayer == null || !xtractHandleView ||
            !xtractSizeResolved) {
          return;
        }
        int xtractSeek = xtractView.pendingSeek;
        if (xtractSeek != 0) {
          if (xtractView.isInPlaybackState()) {
            // The progress tick is rescheduled before the seek when the player is already playing.
            if (xtractView.isActuallyPlaying()) {
              xtractView.scheduleProgressUpdate();
            }
            xtractView.mediaPlayer.seekTo(xtractSeek);
            xtractView.pendingSeek = 0;
          } else {
            xtractView.pendingSeek = xtractSeek;
          }
        }
        // autoPlay is always true, so start runs. The other path would set the PAUSED code, 4.
        if (xtractView.autoPlay) {
          xtractView.start();
        } else {
          xtractView.currentState = 4;
        }
    }
  }

  public final void onSurfaceCreated(RenderHolder surface) {
    // A player that already exists is bound to the new surface without reopening. Otherwise the
    // host opens the video.
    switch (mode) {
      case 0: // video
        final ABVideoView videoView = (ABVideoView) target;
        if (surface.getRenderView() != videoView.renderView)
          return;
        videoView.isSeeking = false;
        videoView.mediaController = surface;
        if (videoView.mediaPlayer != null) {
          surface.bindToMediaPlayer(videoView.mediaPlayer);
          return;
        }
        videoView.openVideo();
        break;
      case 1: // flot
        final ABVideoView_flot flotView = (ABVideoView_flot) target;
        if (surface.getRenderView() != flotView.renderView)
          return;
        flotView.mediaController = surface;
        if (flotView.mediaPlayer != null) {
          surface.bindToMediaPlayer(flotView.mediaPlayer);
          return;
        }
        flotView.openVideo();
        break;
      default:
        final ABVideoView_xtract xtractView = (ABVideoView_xtract) target;
        if (surface.getRenderView() != xtractView.renderView)
          return;
        xtractView.surfaceDestroyed = false;
        // The holder is stored before openVideo, which returns at once without one.
        xtractView.pendingSurfaceHolder = surface;
        if (xtractView.mediaPlayer != null) {
          surface.bindToMediaPlayer(xtractView.mediaPlayer);
          return;
        }
        xtractView.openVideo();
    }
  }

  public final void onSurfaceDestroyed(RenderHolder surface) {
    // Mode 0 and the default mode update their flag before the identity check, so even an old
    // render view's surface flips it. Mode 1 checks identity first.
    switch (mode) {
      case 0: // video
        final ABVideoView videoView = (ABVideoView) target;
        videoView.isSeeking = true;
        if (surface.getRenderView() != videoView.renderView)
          return;
        videoView.mediaController = null;
        if (videoView.mediaPlayer != null) {
          videoView.mediaPlayer.setDisplay(null);
        }
        break;
      case 1: // flot
        final ABVideoView_flot flotView = (ABVideoView_flot) target;
        if (surface.getRenderView() != flotView.renderView)
          return;
        flotView.mediaController = null;
        if (flotView.mediaPlayer != null) {
          flotView.mediaPlayer.setDisplay(null);
        }
        break;
      default:
        final ABVideoView_xtract xtractView = (ABVideoView_xtract) target;
        xtractView.surfaceDestroyed = true;
        if (surface.getRenderView() != xtractView.renderView)
          return;
        // The player stays alive but loses its output. The next created surface either rebinds it
        // or lets openVideo run again.
        xtractView.pendingSurfaceHolder = null;
        if (xtractView.mediaPlayer != null) {
          xtractView.mediaPlayer.setDisplay(null);
        }
    }
  }

}
