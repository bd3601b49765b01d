/*
 * Draws a trimming timeline with four layers: a row of square frame images, darkened areas outside
 * startFraction..endFraction with handles at the edges of the kept range, a cursor at progress
 * with timeLabel beside it, and durationLabel at the bottom right. onDraw starts frame loading
 * once metadata and durationMs are set, through a BackgroundTask of mode 2 that is given a frame
 * index, and it paints whatever the frames list holds. A touch becomes a 0..1 fraction of the
 * width, which is forwarded to timelineListener. reset cancels the load, drops the frames and
 * releases metadata.
 */
package android.video.player.video.xtrct.tel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.admob.ads.FFmpegMeta;

import java.util.ArrayList;

import app.dispatch.SwitchingListener;
import app.task.BackgroundTask;

/**
 * Timeline of the video cutter: a strip of frames (loaded one after another by BackgroundTask 2),
 * the kept range between startFraction and endFraction, the play cursor at progress with its time,
 * and the duration. Dragging scrubs the preview through the listener (SwitchingListener 14): state 2
 * pauses while dragging, the release seeks and resumes.
 */
public class VideoTimelineViewZoom extends View {
    /**
     * The kept range, as fractions of the view width from 0 to 1. The defaults cover the whole
     * video.
     */
    public float startFraction;
    public float endFraction = 1;
    /**
     * Cursor position as a fraction of the width.
     */
    public float progress;
    public long offsetMs;
    public long durationMs;
    public String timeLabel = "";
    public String durationLabel = "";
    public FFmpegMeta metadata;
    public SwitchingListener timelineListener;
    /**
     * frameInterval and the frame fields below are all set together in onDraw. The frames are
     * squares whose side is the view height, and frameInterval is durationMs split evenly over
     * frameCount.
     */
    public long frameInterval;
    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    public final ArrayList<Bitmap> frames = new ArrayList<>();
    /**
     * onDraw starts a load only while this is null, so loading begins once after each reset.
     */
    private BackgroundTask frameTask;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect rect = new Rect();

    public VideoTimelineViewZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void loadFrame(int index) {
        // Ignores calls made without metadata and indexes past the strip. Each accepted call
        // replaces frameTask with a new task.
        if (metadata != null && index < frameCount) {
            frameTask = new BackgroundTask(this, 2);
            frameTask.execute((Object[]) new Integer[]{index});
        }
    }

    public void reset() {
        if (frameTask != null) {
            // Marks the running task cancelled and forgets it, so the next onDraw can start a
            // fresh load.
            frameTask.cancelled = true;
            frameTask = null;
        }
        frames.clear();
        if (metadata != null) {
            // Without new metadata, no frames are loaded again.
            metadata.release();
            metadata = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Example: a 1000 x 80 view gives frameCount (1000+79)/80 = 13, so the last frame may be
        // cut at the right edge. With durationMs 65000, frameInterval is 5000 ms.
        if (frameTask == null && metadata != null && durationMs > 0 && w > 0) {
            frameHeight = frameWidth = h;
            frameCount = (w + h - 1) / h;
            frameInterval = durationMs / frameCount;
            loadFrame(0);
        }
        for (int i = 0; i < frames.size(); i++) {
            if (frames.get(i) != null) {
                // Frame i fills the square starting at i*frameWidth. A null slot leaves a gap.
                rect.set(i * frameWidth, 0, (i + 1) * frameWidth, h);
                canvas.drawBitmap(frames.get(i), null, rect, null);
            }
        }
        paint.setColor(0x99000000);
        // Shades the trimmed-away parts on both sides of the kept range.
        canvas.drawRect(0, 0, startFraction * w, h, paint);
        canvas.drawRect(endFraction * w, 0, w, h, paint);
        paint.setColor(0xFF42A5F5);
        // The handles are 6 pixels wide and sit just inside the kept range.
        canvas.drawRect(startFraction * w, 0, startFraction * w + 6, h, paint);
        canvas.drawRect(endFraction * w - 6, 0, endFraction * w, h, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(progress * w - 1, 0, progress * w + 1, h, paint);
        // The time label sits right of the cursor, but it is pulled back so it does not run past
        // the right edge. Its baseline is one text size down from the top.
        canvas.drawText(timeLabel, Math.min(progress * w + 4, w - paint.measureText(timeLabel)), paint.getTextSize(), paint);
        canvas.drawText(durationLabel, w - paint.measureText(durationLabel), h - 4, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener or a known duration, touches are not consumed.
        if (timelineListener == null || durationMs <= 0) {
            return false;
        }
        // Example: x = 250 in a 1000-pixel view gives 0.25. Drags outside the view are clamped to
        // 0 or 1.
        float fraction = Math.max(0, Math.min(1, event.getX() / getWidth()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down only sets state 2. The position is used only by move and up.
                timelineListener.updateConvertState(2);
                break;
            case MotionEvent.ACTION_MOVE:
                timelineListener.updateZoomProgress(fraction);
                break;
            case MotionEvent.ACTION_UP:
                // On release, the listener first seeks to the final position and then gets state
                // 0.
                timelineListener.seekToFraction(fraction, 0);
                timelineListener.updateConvertState(0);
                break;
        }
        return true;
    }
}
