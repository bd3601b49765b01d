package listeners;

import android.media.audiofx.Visualizer;
import android.video.player.widgets.Vis;

/**
 * Hands each FFT capture of the audio session to the bar visualizer.
 */
public final class VisualizerDataListener implements Visualizer.OnDataCaptureListener {
    public final Vis vis;

    public VisualizerDataListener(Vis vis) {
        this.vis = vis;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        Vis.updateWaveform(vis, fft);
    }
}
