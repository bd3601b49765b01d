/*
 * Routes gesture callbacks from GestureDetector to one of several targets, choosing the cast and
 * the action by kind. Double tap on a video screen seeks by zone or toggles playback. Double tap
 * on a crop view starts a zoom animation. Flings drive the audio editor's scrolling or dismiss a
 * floating image, and scrolls pan a frame's or crop view's matrix. Kinds with no case for an event
 * fall back to SimpleOnGestureListener, which consumes nothing.
 */
package app.trimmer;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.video.player.cutter.AudioEditor;
import android.video.player.cutter.EditorGraph;
import android.video.player.extras.TuchInterceptr;
import android.video.player.video.activity.VideoActivity;
import android.video.player.video.widget.ABVideoView;
import android.video.player.video.widget.bigframe;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.material.snackbar.Snackbar;
import com.yalantis.ucrop.view.GestureCropImageView;

import crop.ZoomAnimation;
import app.util.MediaUtils;
import uplayer.video.player.R;

/**
 * Serves six gesture clients from one class; kind picks which type target is cast to (0
 * EditorGraph, 1 drag-sort controller (handled by the library), 2 TuchInterceptr, 3 VideoActivity, 4 bigframe, 5
 * GestureCropImageView). A mismatched pair throws ClassCastException on the first gesture.
 */
public final class ViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Not final, so changing kind later changes how target is cast on the next gesture.
     */
    public int kind;
    public final Object target;
    public ViewGestureListener(int kind, Object o) {
        this.kind = kind;
        target = o;
    }

    public ViewGestureListener(GestureCropImageView view) {
        this(5, view);
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        switch (kind) {
            case 3:
                VideoActivity videoActivity = (VideoActivity) target;
                // While locked, the double tap is swallowed but still reported as handled.
                if (!videoActivity.locked) {
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        videoActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        // The screen is split in sevenths using integer math: with width 1080, X
                        // above 771 seeks forward, X below 462 seeks back, and the middle toggles
                        // playback.
                        int intRawX = (int) (videoActivity.touchStartX = motionEvent.getRawX());
                        if (intRawX > (displayMetrics.widthPixels * 5) / 7) {
                            videoActivity.seekStep(true);
                        } else {
                            int i = displayMetrics.widthPixels;
                            if (intRawX < (i * 3) / 7) {
                                videoActivity.seekStep(false);
                            } else {
                                try {
                                    ((VideoActivity) target).isPlaying = ((VideoActivity) target).videoView.isPlaying();
                                    if (((VideoActivity) target).isPlaying) {
                                        ((VideoActivity) target).infoPlayIcon.setImageResource(R.drawable.icon_pause);

                                    } else {
                                        ((VideoActivity) target).infoPlayIcon.setImageResource(R.drawable.icon_play);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Without a media player the icon is still shown, but playback is
                                // not toggled.
                                if (videoActivity.videoView.mediaPlayer != null) {
                                    if (videoActivity.isPlaying) {
                                        videoActivity.pausePlayback(true);
                                    } else {
                                        videoActivity.resumePlayback();
                                    }
                                }
                                MediaUtils.setViewVisibility(videoActivity.infoPlayIcon, 0);
                                Handler handler = videoActivity.uiHandler;
                                // Pending message 64 is removed first, so rapid taps restart the
                                // 300 ms delay instead of queuing several messages.
                                handler.removeMessages(64);
                                handler.sendMessageDelayed(handler.obtainMessage(64), 300L);
                            }
                        }
                }
                return true;
            case 5:
                GestureCropImageView gestureCropImageView = (GestureCropImageView) target;
                float currentScale = gestureCropImageView.b();
                // Each double tap multiplies the scale by (I/J)^(1/U), capped at I. With I=4, J=1,
                // U=2 the factor is 2, so scale 1.5 becomes 3 and scale 3 becomes 6, capped to 4.
                float f3 = currentScale * ((float) Math.pow(gestureCropImageView.I / gestureCropImageView.J, 1.0f / gestureCropImageView.U));
                float f4 = f3 > gestureCropImageView.I ? gestureCropImageView.I : f3;
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                float targetScale = gestureCropImageView.b();
                // The animation runs from the current scale by the difference to the capped
                // target, centred on the tap point. It is stored in H and posted to run on the
                // view's thread.
                gestureCropImageView.post(gestureCropImageView.H = new ZoomAnimation(gestureCropImageView, targetScale, f4 - targetScale, x , y));
                return super.onDoubleTap(motionEvent);
            default:
                return super.onDoubleTap(motionEvent);
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        switch (kind) {
            case 4:
                bigframe frame = (bigframe) target;
                // The matrix at touch-down and the down point are saved, so later gestures can
                // start from them.
                frame.tempMatrix.set(frame.matrix);
                frame.downPoint.set(motionEvent.getX(), motionEvent.getY());
                return true;
            default:
                return super.onDown(motionEvent);
        }
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        switch (kind) {
            case 0:
                // The EditorGraph's listener must be an AudioEditor or this cast throws.
                AudioEditor audioEditor = (AudioEditor) ((EditorGraph) target).listener;
                audioEditor.isMarkerLocked = false;
                audioEditor.targetOffset = audioEditor.scrollOffset;
                // The velocity is negated: a fling to the left (negative X velocity) gives a
                // positive scroll velocity.
                audioEditor.scrollVelocity = (int) (-f);
                audioEditor.updateMarkers();
                return true;
            case 1:
                // Fling-to-remove of the drag-sort queue list: the drag-sort library's controller
                // (DragSortController) does this itself, so nothing is left to do here.
                return false;
            case 2:
                TuchInterceptr interceptr = (TuchInterceptr) target;
                View floatView = interceptr.floatView;
                if (floatView != null) {
                    // Dismissal needs X velocity above 1000 and the end point past two thirds of
                    // the view's drawing width; with right at 600 that means X above 400.
                    if (f > 1000) {
                        Rect rect = interceptr.floatRect;
                        floatView.getDrawingRect(rect);
                        if (motionEvent2.getX() > (float) ((2 * rect.right) / 3)) {
                            ImageView imageView = interceptr.floatView;
                            if (imageView != null) {
                                imageView.setVisibility(View.GONE);
                                ((WindowManager) interceptr.getContext().getSystemService("window")).removeView(interceptr.floatView);
                                interceptr.floatView.setImageDrawable(null);
                                interceptr.floatView = null;
                            }

                            Bitmap bitmap = interceptr.floatBitmap;
                            if (bitmap != null) {
                                // The bitmap is recycled only after the view showing it is gone.
                                bitmap.recycle();
                                interceptr.floatBitmap = null;
                            }
                            return true;
                        }
                    }
                    // Any fling over an existing float view is consumed, even when it does not
                    // dismiss it; with no float view the fling is not consumed.
                    return true;
                }
                return false;
            case 4:
                // Flings on a frame are consumed and do nothing.
                return true;
            default:
                return super.onFling(motionEvent, motionEvent2, f, f2);
        }
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        switch (kind) {
            case 4:
                bigframe frame = (bigframe) target;
                frame.getClass();
                // Scroll distances are old minus new position, so negating them moves the content
                // with the finger; a 20 px drag right gives distance -20 and a translate of +20.
                frame.matrix.postTranslate(0.0f - f, 0.0f - f2);
                return true;
            case 5:
                GestureCropImageView gestureCropImageView = (GestureCropImageView) target;
                // Same sign inversion as for the frame, passed to the crop view's g.
                gestureCropImageView.g(-f, -f2);
                return true;
            default:
                return super.onScroll(motionEvent, motionEvent2, f, f2);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        switch (kind) {
            case 3:
                VideoActivity videoActivity = (VideoActivity) target;
                boolean removed = false;
                // Taps count only when gestureMode is 0 and no multi-touch is active.
                if (videoActivity.gestureMode == 0 && !videoActivity.multiTouch) {
                    ABVideoView videoView = videoActivity.videoView;
                    if (videoView != null) {
                        Snackbar textView = videoView.snackbar;
                        if (textView != null) {
                            textView.dismiss();
                            videoView.snackbar = null;
                            removed = true;
                        }
                    }
                    // Hidden controls are shown again through the timer restart. Visible controls
                    // are hidden only if this tap did not dismiss a snackbar, so a tap that closes
                    // a snackbar leaves the controls in place.
                    if (!videoActivity.controlsVisible) {

                        videoActivity.restartControlsTimer(true);
                    } else if (!removed) {
                        videoActivity.hideControls(true);
                    }
                }
                // The base result is returned even after acting, so the tap is not reported as
                // consumed.
                return super.onSingleTapConfirmed(motionEvent);
            default:
                return super.onSingleTapConfirmed(motionEvent);
        }
    }
}
