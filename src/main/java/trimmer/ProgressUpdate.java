/*
 * Writes a load fraction into the editor's progress text as a whole percentage. The editor is
 * taken from the listener's target, which must be an AudioEditor for the cast to succeed.
 */
package trimmer;

import android.video.player.cutter.AudioEditor;

import app.dispatch.SwitchingListener;

/**
 * Shows the loading percentage in the editor's progress text.
 */
public final class ProgressUpdate implements Runnable {
    public final SwitchingListener listener;
    public final double fraction;

    public ProgressUpdate(SwitchingListener listener, double fraction) {
        this.listener = listener;
        this.fraction = fraction;
    }

    @Override
    public void run() {
        AudioEditor editor = (AudioEditor) listener.target;
        if (editor.saveProgressView != null) {
            // The int cast truncates, so 0.999 shows 99% and 1.0 shows 100%.
            editor.saveProgressView.setText((int) (fraction * 100) + "%");
        }
    }
}
