/*
 * Draws one bar per screen column from normalised frame gains, plus white selection and play
 * lines, and turns touches into scrolling, taps and zoom changes on the AudioEditor held in
 * listener, whose fields it reads and writes directly. setSoundFile must run first: until it sets
 * initialized, zoomTo and the drag handling do nothing. onDraw reports the view width back as
 * selectionWidth and keeps posting updateMarkers while motion or playback goes on.
 */
package android.video.player.cutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.trimmer.FileUtils2;
import app.trimmer.ViewGestureListener;
import trimmer.WaveformListener;

/**
 * Waveform of the editor's sound: the kept part bright, the removed part grey (trim keeps the
 * selection, split removes it), the play cursor in white. Positions are pixels at the current
 * zoom; zoomFactors give pixels per frame, level 0 being the closest. Drags scroll, a tap plays
 * from there, a fling (ViewGestureListener 0) scrolls on; while the editor plays, flings or
 * scrolls, each draw runs its updateMarkers() again.
 */
public class EditorGraph extends View {
    public WaveformListener listener;
    /**
     * getMaxPosition multiplies the frame count by the current factor, so 1000 frames span 4000 px
     * at level 0 and 125 px at level 5.
     */
    public final double[] zoomFactors = {4, 2, 1, 0.5, 0.25, 0.125};
    public final int zoomLevelCount = zoomFactors.length;
    public int zoomLevel = 2;
    public boolean initialized;
    public int playbackPos = -1;
    public int selectionStart;
    public int selectionEnd;
    public int offset;
    public int trimMode = AudioEditor.TRIM;
    public int sampleRate = 44100;
    public int samplesPerFrame = 1024;
    public float density = 1;
    private float[] heights = new float[0];
    private final Paint paint = new Paint();
    private final GestureDetector gestures;

    public EditorGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new ViewGestureListener(0, this));
    }

    /** Heights run 0..1 between the quietest and the loudest frame. */
    public void setSoundFile(FileUtils2 sound) {
        int[] gains = sound.getFrameGains();
        int min = Integer.MAX_VALUE, max = 0;
        for (int g : gains) {
            min = Math.min(min, g);
            max = Math.max(max, g);
        }
        heights = new float[gains.length];
        for (int i = 0; i < gains.length; i++) {
            // Gains 10, 20 and 30 give heights 0, 0.5 and 1; when every gain is equal the range is
            // zero, so each bar gets 0.5 instead of a division by zero.
            heights[i] = max > min ? (gains[i] - min) / (float) (max - min) : 0.5f;
        }
        sampleRate = sound.getSampleRate();
        samplesPerFrame = sound.getSamplesPerFrame();
        initialized = true;
        invalidate();
    }

    public void setDensity(float density) {
        this.density = density;
        paint.setStrokeWidth(density);
    }

    public int getMaxPosition() {
        return (int) (heights.length * zoomFactors[zoomLevel]);
    }

    private double pixelsPerSecond() {
        // At level 2 with 44100 Hz and 1024 samples per frame this is about 43.07 px/s, so
        // millisToPixels(1000) gives 43 and pixelsToMillis(43) gives 999, each rounded by adding
        // 0.5.
        return zoomFactors[zoomLevel] * sampleRate / samplesPerFrame;
    }

    public int millisToPixels(int ms) {
        return (int) (ms / 1000.0 * pixelsPerSecond() + 0.5);
    }

    public int pixelsToMillis(int px) {
        return (int) (px * 1000.0 / pixelsPerSecond() + 0.5);
    }

    public double pixelsToSeconds(int px) {
        return px / pixelsPerSecond();
    }

    public int secondsToFrames(double seconds) {
        return (int) (seconds * sampleRate / samplesPerFrame + 0.5);
    }

    /** Changes the zoom and rescales the editor's markers and scroll position to it. */
    public void zoomTo(int level) {
        if (!initialized || level < 0 || level >= zoomLevelCount) {
            return;
        }
        // Ratio of new to old pixels per frame, e.g. 2 from level 2 to level 1, so a trim start of
        // 100 px becomes 200 px.
        double ratio = zoomFactors[level] / zoomFactors[zoomLevel];
        zoomLevel = level;
        AudioEditor editor = (AudioEditor) listener;
        editor.trimStartPx = (int) (editor.trimStartPx * ratio);
        editor.trimEndPx = (int) (editor.trimEndPx * ratio);
        editor.maxPosition = getMaxPosition();
        // Keeps the point at the view's centre in place: scrollOffset 100 and width 400 give (100
        // + 200) * 2 - 200 = 400 before clamping.
        editor.scrollOffset = editor.clampPosition((int) ((editor.scrollOffset + editor.selectionWidth / 2) * ratio) - editor.selectionWidth / 2);
        editor.targetOffset = editor.scrollOffset;
        editor.updateZoomButtons();
        editor.updateMarkers();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int mid = getMeasuredHeight() / 2;
        double factor = zoomFactors[zoomLevel];
        for (int x = 0; x < width; x++) {
            int px = offset + x;
            // At factor 4 four columns share a frame; at 0.125 each column shows every eighth
            // frame.
            int frame = (int) (px / factor);
            if (frame >= heights.length) {
                break;
            }
            boolean selected = px >= selectionStart && px < selectionEnd;
            // Bright when the column's selection state matches the mode: in TRIM the selected part
            // is kept, in SPLIT the unselected part is.
            paint.setColor(selected == (trimMode != AudioEditor.SPLIT) ? 0xFF42A5F5 : Color.GRAY);
            float y = heights[frame] * (mid - 2 * density);
            // The bar is mirrored around the middle with a 2 * density margin; the extra pixel
            // keeps a zero-height bar visible.
            canvas.drawLine(x, mid - y, x, mid + y + 1, paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawLine(selectionStart - offset, 0, selectionStart - offset, 2 * mid, paint);
        canvas.drawLine(selectionEnd - offset, 0, selectionEnd - offset, 2 * mid, paint);
        if (playbackPos >= 0) {
            canvas.drawLine(playbackPos - offset, 0, playbackPos - offset, 2 * mid, paint);
        }
        if (listener instanceof AudioEditor) {
            AudioEditor editor = (AudioEditor) listener;
            // zoomTo uses this width to keep the centre in place.
            editor.selectionWidth = width;
            if (editor.isPlaying || editor.scrollVelocity != 0 || editor.targetOffset != editor.scrollOffset) {
                // Posted so updateMarkers runs after this draw pass, continuing while playing,
                // flinging or catching up to targetOffset.
                post(editor::updateMarkers);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the gesture detector consumes the event, or nothing is loaded, the drag handling
        // below is skipped but the event still counts as handled.
        if (gestures.onTouchEvent(event) || !initialized) {
            return true;
        }
        AudioEditor editor = (AudioEditor) listener;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                editor.touchStartX = event.getX();
                editor.touchStartOffset = editor.scrollOffset;
                editor.touchStartTime = SystemClock.uptimeMillis();
                editor.scrollVelocity = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging left scrolls right: offset 100 at a press at x 300, moved to 250, gives
                // 150 before clamping.
                editor.scrollOffset = editor.clampPosition(editor.touchStartOffset + (int) (editor.touchStartX - event.getX()));
                editor.targetOffset = editor.scrollOffset;
                editor.updateMarkers();
                break;
            case MotionEvent.ACTION_UP:
                // A release within 300 ms of the press counts as a tap at the waveform pixel under
                // the press point.
                if (SystemClock.uptimeMillis() - editor.touchStartTime < 300) {
                    int pos = (int) editor.touchStartX + editor.scrollOffset;
                    if (editor.isPlaying) {
                        editor.mediaPlayer.seekTo(pixelsToMillis(pos));
                    } else {
                        editor.startPlayback(pos);
                    }
                }
                break;
        }
        return true;
    }
}
