/*
 * Renders video into a TextureView and implements RatioSelector for the host views. Sizes and
 * rotation go into MeasureHelper, which onMeasure uses for the view's dimensions.
 * TextureRenderCallback tracks the surface texture. addRenderCallback replays creation and size
 * events that have already happened to each new listener, wrapping the texture in a RenderSurface
 * of type 0. Because shouldWaitForResize returns false, RenderStateListener acts on the first size
 * change it sees.
 */
package android.video.player.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import render.RatioSelector;
import render.RenderCallback;
import app.file.RenderSurface;
import app.media.files.MeasureHelper;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class TextureRenderView extends TextureView implements RatioSelector {

  public MeasureHelper measureHelper;
  public TextureRenderCallback surfaceListener;

  public TextureRenderView(Context context) {
    super(context);
    initView();
  }

  public TextureRenderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  public final void initView() {
    measureHelper = new MeasureHelper(this);
    surfaceListener = new TextureRenderCallback(this);
    setSurfaceTextureListener(surfaceListener);
  }

  @Override
  public final boolean shouldWaitForResize() {
    return false;
  }

  @Override
  public final void setAspectRatio(int aspectRatio) {
    measureHelper.currentAspectRatio = aspectRatio;
    requestLayout();
  }

  @Override
  public final void setVideoSize(int w, int h) {
    // Unlike the SurfaceView version, no buffer size is fixed here; only the measured size
    // changes. Non-positive sizes are ignored.
    if (w > 0 && h > 0) {
      measureHelper.videoWidth = w;
      measureHelper.videoHeight = h;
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

  @Override
  public final void setVideoRotation(int degree) {
    // The degree is stored for measurement and also applied as the view's own rotation.
    measureHelper.videoRotationDegree = degree;
    setRotation(degree);
  }

  @Override
  public final View getView() {
    return this;
  }

  @Override
  public final void addRenderCallback(RenderCallback callback) {
    // Every callback is cast to RenderStateListener. When sizeChanged is set but no texture exists
    // yet, the replayed holder wraps a null texture.
    TextureRenderCallback surface = surfaceListener;
    surface.listeners.put(callback, callback);
    RenderSurface textureView = null;
    if (surface.surfaceTexture != null) {
      final int typeInt = 0;
      textureView = new RenderSurface((TextureRenderView) surface.renderViewRef.get(),
          surface.surfaceTexture, surface, typeInt
      );
      ((RenderStateListener) callback).onSurfaceCreated(textureView);
    }
    if (surface.sizeChanged) {
      if (textureView == null)
        textureView = new RenderSurface((TextureRenderView) surface.renderViewRef.get(),
            surface.surfaceTexture, surface,
            0
        );
      ((RenderStateListener) callback).onSurfaceChanged(textureView, surface.width, surface.height);
    }
  }

  @Override
  public final void removeRenderCallback(RenderCallback callback) {
    surfaceListener.listeners.remove(callback);
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(measureHelper.measuredWidth, measureHelper.measuredHeight);
  }

  @Override
  public final void onDetachedFromWindow() {
    // One callback flag is set before the superclass detaches the view and the other after it, in
    // this order.
    surfaceListener.dirty = true;
    super.onDetachedFromWindow();
    surfaceListener.ready = true;
  }

  @Override
  public final void onInitializeAccessibilityEvent(AccessibilityEvent event) {
    super.onInitializeAccessibilityEvent(event);
    event.setClassName(TextureRenderView.class.getName());
  }

  @Override
  public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
    super.onInitializeAccessibilityNodeInfo(info);
    info.setClassName(TextureRenderView.class.getName());
  }

}
