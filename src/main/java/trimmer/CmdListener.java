/*
 * Writes each progress report from a running command into the editor's progress text as a
 * percentage. The update is posted to the UI thread, since views may only be touched there.
 */
package trimmer;

import android.video.player.cutter.AudioEditor;

import com.admob.ads.CmdService;

/**
 * Shows the running command's percentage in the editor's progress text.
 */
public final class CmdListener implements CmdService.EventListener {
    public final AudioEditor editor;

    public CmdListener(AudioEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onProgress(int progress) {
        editor.runOnUiThread(() -> {
            if (editor.saveProgressView != null) {
                editor.saveProgressView.setText(progress + "%");
            }
        });
    }
}
