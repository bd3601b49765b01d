/*
 * Gathers the seek bar, preview frame, preview view and time view that the preview classes work
 * on. A subclass constructor passes in the host, and each view is copied from it once into final
 * fields.
 */
package app.preview;

import android.view.View;
import android.widget.FrameLayout;

import com.github.rubensousa.previewseekbar.PreviewSeekBar;
import com.github.rubensousa.previewseekbar.PreviewSeekBarLayout;
import com.github.rubensousa.previewseekbar.base.PreviewGeneralLayout;

public abstract class PreviewSeekBarHolder {
    public final PreviewHost host;
    public final PreviewSeekBar seekBar;
    public final FrameLayout previewFrame;
    public final View previewView;
    public final View timeView;

    public PreviewSeekBarHolder(PreviewHost host) {
        this.host = host;
        // The host must also be a PreviewSeekBarLayout and a PreviewGeneralLayout, or these casts
        // throw ClassCastException.
        PreviewSeekBarLayout layout = (PreviewSeekBarLayout) host;
        this.seekBar = layout.r;
        this.previewFrame = layout.s;
        PreviewGeneralLayout generalLayout = (PreviewGeneralLayout) host;
        this.timeView = generalLayout.n;
        this.previewView = generalLayout.o;
    }
}
