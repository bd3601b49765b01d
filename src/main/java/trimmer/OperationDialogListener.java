package trimmer;

import android.content.DialogInterface;
import android.video.player.cutter.AudioEditor;

/**
 * Buttons of the "operation in progress" dialog: 0 hides it, 1 stops the running command.
 */
public final class OperationDialogListener implements DialogInterface.OnClickListener {
    public final AudioEditor editor;
    public final int action;

    public OperationDialogListener(AudioEditor editor, int action) {
        this.editor = editor;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action == 1 && editor.cmdService != null) {
            editor.cmdService.stop();
        }
        dialog.dismiss();
    }
}
