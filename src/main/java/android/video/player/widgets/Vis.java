/*
 * Draws an audio spectrum as 96 vertical bars, each with a coloured peak dot that falls back after
 * the bar drops. startVisualizer checks a preference and the RECORD_AUDIO permission, rebuilds the
 * Visualizer for the output mix or the given session, and sets capturing. updateWaveform turns FFT
 * bytes into per-bin magnitudes in waveform and invalidates. onDraw renders only while capturing
 * is true and keeps each dot's position and fall speed in peakY between frames. Detaching releases
 * the Visualizer.
 */
package android.video.player.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceManager;

import app.media.actions.MediaUtils;

import app.task.DispatchTask;

import permissions.PermissionChecker;

import uplayer.video.player.R;

import listeners.VisualizerDataListener;

public class Vis extends View {
    /**
     * Within this class it is only removed from handler, before each visualizer restart and on
     * detach.
     */
    public final DispatchTask timeoutTask = new DispatchTask(17, this);
    /**
     * Gates both updateWaveform and onDraw; it becomes true only after a Visualizer is enabled
     * without error, and it is cleared on every restart attempt and on detach.
     */
    public boolean capturing = false;
    public SharedPreferences prefs;
    public Rect bounds = null;
    public Context context;
    public Visualizer visualizer = null;
    public Paint linePaint = null;
    public Paint pointPaint = null;
    public Handler handler = null;

    public int frame = 0;
    public boolean showLines = false;
    /**
     * Per-bin magnitudes, used directly as bar heights in pixels; onDraw reads the first 96
     * entries.
     */
    public byte[] waveform = null;
    public float strokeWidth;
    public final int defaultColor = 0xffffffff;

    public Vis(Context context) {
        super(context);
        initialize(context);
    }

    public Vis(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public Vis(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Expects the Visualizer FFT layout with at least 192 bytes. Byte 0 is the real DC term on its
     * own, and bin k is the real/imaginary pair at 2k and 2k+1. Captures that arrive while not
     * capturing are dropped.
     */
    public static void updateWaveform(final Vis vis, byte[] bs) {
        if (vis.capturing) {
            byte[] newWaveform = new byte[bs.length / 2 + 1];


            newWaveform[0] = (byte) Math.abs(bs[0]);

            // magnitude of each FFT bin from its real and imaginary parts
            for (int i = 1, j = 2; i < 96; i++, j += 2) {
                // hypot of two bytes can reach about 181, and the byte cast wraps values over 127
                // to negative ones, which onDraw raises to 127; hypot(100,100)=141 casts to -115
                // and draws as a full bar.
                newWaveform[i] = (byte) Math.hypot(bs[j], bs[j + 1]);
            }

            vis.waveform = newWaveform;
            vis.invalidate();
        }
    }

    /**
     * Shared by all three constructors; the Handler binds to the calling thread's looper. The bar
     * colour set first is replaced by the saved primary colour, or blue if none is saved.
     */
    public final void initialize(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        bounds = new Rect();
        handler = new Handler();

        strokeWidth = MediaUtils.dpToPx(2);
        linePaint = new Paint();
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setColor(defaultColor);

        pointPaint = new Paint();
        pointPaint.setStrokeWidth(strokeWidth);
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.argb(220, 255, 255, 255));

        waveform = new byte[96];
        for (int i = 0; i < 96; i++) {
            waveform[i] = (byte) 0;
        }
        //use the saved primary color for the bars
        int color = prefs.getInt(context.getString(R.string.key_primarycolor), Color.BLUE);
        linePaint.setColor(color);
    }

    /**
     * capturing is reset before anything else, so an early return for a disabled preference or a
     * missing permission leaves the view blank. Any previous Visualizer is released before a new
     * one is built.
     */
    public final void startVisualizer(int audioSessionId) {
        capturing = false;
        if (!prefs.getBoolean("is_visualzr", false))
            return;
        if (!PermissionChecker.isGranted(context, "android.permission.RECORD_AUDIO")) {
            return;
        }
        handler.removeCallbacks(timeoutTask);
        showLines = true;
        frame = 0;

        // mode 0 captures the output mix instead of the player's session
        int mode = prefs.getInt("KEY_VISUALIZER_MODE", 1);
        if (this.visualizer != null) {
            this.visualizer.release();
            this.visualizer = null;
        }
        try {
            if (mode == 0) {
                this.visualizer = new Visualizer(0);
            } else {
                this.visualizer = new Visualizer(audioSessionId);
            }
            // Largest supported capture size, then FFT data only (waveform false, fft true) at
            // half the maximum rate.
            this.visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            this.visualizer.setDataCaptureListener(new VisualizerDataListener(this), Visualizer.getMaxCaptureRate() / 2, false, true);
            this.visualizer.setEnabled(true);
            capturing = true;
        } catch (Exception e) {
            e.printStackTrace();
            capturing = false;
        }
    }

    public float[] lineBuffer = null;
    public float[] pointBuffer = null;
    public float[] peakY = null;

    /**
     * Stops captures and drawing and releases the Visualizer; errors, including any from super,
     * are printed and swallowed.
     */
    @Override
    public final void onDetachedFromWindow() {
        try {
            handler.removeCallbacks(timeoutTask);
            capturing = false;
            if (this.visualizer != null) {
                this.visualizer.release();
                this.visualizer = null;
            }
            super.onDetachedFromWindow();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Per frame, each bin gets a vertical bar rising from the bottom edge by its value in pixels
     * and a peak dot; the dots are then coloured by height.
     */
    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (waveform == null) {
            return;
        }
        if (!capturing)
            return;
        // Sizes match the indexing below: 4 floats per bar in lineBuffer (384), 2 in pointBuffer
        // (192), and 3 in peakY for x, y and fall speed (288).
        if (lineBuffer == null || lineBuffer.length < (3 * 128)) {
            lineBuffer = new float[3 * 128];
        }
        if (pointBuffer == null || pointBuffer.length < (3 * 64)) {
            pointBuffer = new float[3 * 64];
        }
        if (peakY == null || peakY.length < (3 * 96)) {
            peakY = new float[3 * 96];

            // Stored y and speed start at 1024, so on views shorter than that the first frame
            // finds every bar above its dot and snaps the dot onto it.
            for (int i = 0; i < (3 * 96); i++) {
                if (i % 3 != 0) peakY[i] = 1024.f;
            }
        }
        bounds.set(0, 0, this.getWidth(), this.getHeight());

        // Integer spacing: a 500px view gives 5px per bar.
        final int dx = bounds.width() / 96;

        // This is the bottom edge despite the name; bars grow upward from it.
        final int ctrY = bounds.height();
        int left = MediaUtils.dpToPx(10);

        for (int i = 0; i < 96; i++) {
            // Rewrites the bin in waveform itself.
            if (waveform[i] < 0) {
                waveform[i] = Byte.MAX_VALUE;
            }

            final int cx = (int) (i * dx + strokeWidth + left);

            // Bars widen with their value, from 2dp at 0 to 22dp at 127.
            final float lineWidth = (MediaUtils.dpToPx(2) + (((float) this.waveform[i]) / Byte.MAX_VALUE) * MediaUtils.dpToPx(20));
            this.linePaint.setStrokeWidth(lineWidth);

            if (this.showLines) {
                this.lineBuffer[i * 4] = cx;
                this.lineBuffer[(i * 4) + 1] = ctrY;
                this.lineBuffer[(i * 4) + 2] = cx;
                this.lineBuffer[(i * 4) + 3] = ctrY - this.waveform[i];
                canvas.drawLines(this.lineBuffer, i * 4, 4, this.linePaint);
            }

            // peak dots jump up with the bar and then fall back with growing speed
            final int cy = ctrY - this.waveform[i] - 3;
            // Screen y grows downward, so a stored y larger than cy means the bar now reaches
            // above the dot. The dot jumps to 3px above the bar top and its speed resets.
            if (this.peakY[i * 3 + 1] > cy) {
                this.peakY[i * 3] = cx;
                this.peakY[i * 3 + 1] = cy;
                this.peakY[i * 3 + 2] = 0.f;
                this.pointBuffer[i * 2] = cx;
                this.pointBuffer[i * 2 + 1] = cy;
            } else {
                this.peakY[i * 3] = cx;
                // Each frame the dot sinks 0.2*v*v pixels, giving 0, 0.2, 0.8, 1.8 and 3.2 for v =
                // 0 to 4. It is clamped so it never sinks below the bar top.
                final float p = 0.4f * this.peakY[i * 3 + 2] * this.peakY[i * 3 + 2] / 2.f + this.peakY[i * 3 + 1];
                this.peakY[i * 3 + 2] += 1.f;
                this.peakY[i * 3 + 1] = (p > cy) ? cy : p;
                this.pointBuffer[i * 2] = cx;
                this.pointBuffer[i * 2 + 1] = this.peakY[i * 3 + 1];
            }
        }
        // Hue is three degrees per pixel of dot height, capped at 360: a dot 40px up is green
        // (120), and one 120px or more up wraps back to red.
        for (int index = 0; index < pointBuffer.length; index += 2) {
            int dy = (int) (ctrY - pointBuffer[index + 1]);
            dy = dy * 3;
            if (dy > 360) {
                dy = 360;
            }
            float clr = dy / 360.f;
            float[] hsv = new float[]{clr * 360, 1f, 1f};
            pointPaint.setColor(Color.HSVToColor(hsv));
            canvas.drawPoint(pointBuffer[index], pointBuffer[index + 1], pointPaint);
        }
    }

    /**
     * Forwards only to the current Visualizer, if any; exceptions are printed and swallowed.
     */
    @Override
    public final void setEnabled(boolean v) {
        try {
            if (this.visualizer != null) {
                this.visualizer.setEnabled(v);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
}
