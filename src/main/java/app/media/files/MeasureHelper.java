/*
 * Computes the size a video view should take from the parent's measure specs and the video's own
 * size. Callers set the public video fields and currentAspectRatio, call doMeasure, then read
 * measuredWidth and measuredHeight.
 */
package app.media.files;

import android.view.View;

/**
 * Works out a render view's size from the video size, its sample aspect ratio, rotation and the
 * aspect mode: 0 fit, 1 fill, 2 original, 3 stretch, 4 16:9, 5 4:3.
 */
public final class MeasureHelper {
    public final View view;
    public int currentAspectRatio;
    public int videoWidth;
    public int videoHeight;
    public int videoSarNum;
    public int videoSarDen;
    public int videoRotationDegree;
    public int measuredWidth;
    public int measuredHeight;

    public MeasureHelper(View view) {
        this.view = view;
    }

    public void doMeasure(int widthSpec, int heightSpec) {
        // A rotation of 90 or 270 degrees swaps the specs, so the video's width is fitted against
        // the height the parent offers.
        if (videoRotationDegree % 180 != 0) {
            int t = widthSpec;
            widthSpec = heightSpec;
            heightSpec = t;
        }
        int w = View.getDefaultSize(videoWidth, widthSpec);
        int h = View.getDefaultSize(videoHeight, heightSpec);
        if (currentAspectRatio != 3 && videoWidth > 0 && videoHeight > 0) {
            int maxW = View.MeasureSpec.getSize(widthSpec);
            int maxH = View.MeasureSpec.getSize(heightSpec);
            float sar = videoSarNum > 0 && videoSarDen > 0 ? (float) videoSarNum / videoSarDen : 1f;
            float ratio = currentAspectRatio == 4 ? 16f / 9f
                    : currentAspectRatio == 5 ? 4f / 3f : videoWidth * sar / videoHeight;
            if (currentAspectRatio == 2) {
                maxW = Math.min(maxW, Math.round(videoHeight * ratio));
                maxH = Math.min(maxH, videoHeight);
            }
            boolean wider = (float) maxW / maxH > ratio;
            // Fit sizes by the tighter side and fill by the looser one. Example: a 1920x1080 video
            // with square pixels in 1080x1920 space is not wider, so fit gives 1080x608 and fill
            // gives 3413x1920.
            if (wider == (currentAspectRatio == 1)) {
                w = maxW;
                h = Math.round(maxW / ratio);
            } else {
                h = maxH;
                w = Math.round(maxH * ratio);
            }
        }
        measuredWidth = w;
        measuredHeight = h;
    }
}
