/*
 * Renames a file from a dialog: the new name is the typed text plus an optional extension, placed
 * in the same parent directory as the old path. When that name is free and the text is not empty,
 * the rename is handed to the service callbacks, the callback receives the new absolute path, and
 * a "fileren" event is posted.
 */
package app.actions;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import app.file.DeleteOrRenameTask;
import app.media.actions.PathCallback;
import request.FileRenameTask;
import uplayer.video.player.R;
import app.util.MediaUtils;
import org.greenrobot.eventbus.EventBus;

public final class RenameDialogListener implements DialogInterface.OnClickListener {
    public final EditText nameInput;
    public final String path;
    /**
     * When non-null it is appended after a dot; null keeps the typed name unchanged.
     */
    public final String extension;
    public final Context context;
    public final PathCallback callback;

    public RenameDialogListener(EditText nameInput, String path, String extension, Context context, PathCallback callback) {
        this.nameInput = nameInput;
        this.path = path;
        this.extension = extension;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String name = nameInput.getText().toString();
        File file = new File(path);
        String extension = this.extension;
        if (extension != null) {
            // For example, path /x/a.mp4, input "b" and extension "mp4" give the target /x/b.mp4.
            name = name + "." + extension;
        }
        File renamed = new File(file.getParent(), name);
        boolean exists = renamed.exists();
        Context context = this.context;
        // The existence check comes before the emptiness check, so an empty input whose ".ext"
        // file already exists still shows the toast.
        if (exists) {
            Toast.makeText(context, R.string.already_avail, 0).show();
        } else if (nameInput.getText().length() > 0) {
            MediaUtils.createServiceCallbacks(context).processEntry(new DeleteOrRenameTask(context, 1), new FileRenameTask(file, name));
            PathCallback callback = this.callback;
            if (callback != null) {
                // The callback receives the new absolute path right after the rename request is
                // handed off.
                callback.onPathReady(renamed.getAbsolutePath());
            }
            EventBus.getDefault().post("fileren");
        }
    }
}
