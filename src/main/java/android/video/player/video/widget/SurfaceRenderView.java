/*
 * Renders video into a SurfaceView and implements RatioSelector for the host views. Video and
 * aspect sizes go into MeasureHelper, which onMeasure uses to set the view's dimensions.
 * SurfaceRenderCallback tracks the surface's lifecycle. addRenderCallback also replays any created
 * or changed event that has already happened, so a listener added late still learns the current
 * surface. shouldWaitForResize returns true, so RenderStateListener waits until the surface
 * reports the host's stored size.
 */
package android.video.player.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.video.player.extras.ServiceCallbacks;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import render.RatioSelector;
import render.RenderCallback;
import app.media.files.MeasureHelper;

public class SurfaceRenderView extends SurfaceView implements RatioSelector {
  public MeasureHelper measureHelper;
  public SurfaceRenderCallback surfaceHolderCallback;

  public SurfaceRenderView(Context context) {
    super(context);
    initView();
  }

  public SurfaceRenderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public SurfaceRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  public final void initView() {
    measureHelper = new MeasureHelper(this);
    surfaceHolderCallback = new SurfaceRenderCallback(this);
    getHolder().addCallback(surfaceHolderCallback);
    //noinspection deprecation
    getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
  }

  @Override
  public final boolean shouldWaitForResize() {
    return true;
  }

  @Override
  public final void setAspectRatio(int aspectRatio) {
    measureHelper.currentAspectRatio = aspectRatio;
    requestLayout();
  }

  @Override
  public final void setVideoSize(int w, int h) {
    // Non-positive sizes are ignored and the previous values are kept.
    if (w > 0 && h > 0) {
      measureHelper.videoWidth = w;
      measureHelper.videoHeight = h;
      // Fixing the holder size makes the surface buffer match the video, which is the size the
      // listener's resize check waits for.
      getHolder().setFixedSize(w, h);
      requestLayout();
    }
  }

  @Override
  public final void setVideoSampleAspectRatio(int num, int den) {
    if (num > 0 && den > 0) {
      measureHelper.videoSarNum = num;
      measureHelper.videoSarDen = den;
      requestLayout();
    }
  }

  /**
   * This view does not apply rotation.
   */
  @Override
  public final void setVideoRotation(int degree) {
  }

  @Override
  public final View getView() {
    return this;
  }

  @Override
  public final void addRenderCallback(RenderCallback callback) {
    // Every callback is cast to RenderStateListener, so it must be one. A holder is built only
    // when a surface already exists, and the changed replay reuses it or builds one of its own
    // when only sizeChanged is set.
    SurfaceRenderCallback surface = surfaceHolderCallback;
    surface.listeners.put(callback, callback);
    ServiceCallbacks surfaceListener = null;
    SurfaceHolder surfaceHolder = surface.surfaceHolder;
    if (surfaceHolder != null) {
      surfaceListener = new ServiceCallbacks((SurfaceRenderView) surface.renderViewRef.get(),
          surface.surfaceHolder, 12
      );
      ((RenderStateListener) callback).onSurfaceCreated(surfaceListener);
    }
    if (surface.sizeChanged) {
      if (surfaceListener == null) {
        final int type = 12;
        surfaceListener = new ServiceCallbacks((SurfaceRenderView) surface.renderViewRef.get(),
            surface.surfaceHolder, type
        );
      }
      ((RenderStateListener) callback).onSurfaceChanged(surfaceListener, surface.width, surface.height);
    }
  }

  @Override
  public final void removeRenderCallback(RenderCallback callback) {
    surfaceHolderCallback.listeners.remove(callback);
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(measureHelper.measuredWidth, measureHelper.measuredHeight);
  }

  @Override
  public final void onInitializeAccessibilityEvent(AccessibilityEvent event) {
    super.onInitializeAccessibilityEvent(event);
    event.setClassName(SurfaceRenderView.class.getName());
  }

  @Override
  public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
    super.onInitializeAccessibilityNodeInfo(info);
    info.setClassName(SurfaceRenderView.class.getName());
  }
}
