package render;

import android.view.View;

/**
 * A view the video is drawn into. Aspect modes: 0 fit, 1 fill, 2 original, 3 stretch, 4 16:9, 5 4:3.
 */
public interface RatioSelector {
    boolean shouldWaitForResize();

    View getView();

    void setAspectRatio(int aspectRatio);

    void setVideoSize(int width, int height);

    void setVideoSampleAspectRatio(int num, int den);

    void setVideoRotation(int degree);

    void addRenderCallback(RenderCallback callback);

    void removeRenderCallback(RenderCallback callback);
}
