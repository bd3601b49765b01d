package app.actions;

import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

/**
 * Positive button of the conflict dialog, which leaves the clashing entry in files. If the shared
 * apply-to-all flag is set, it starts the transfer at once. Otherwise it resumes the scan past
 * this entry, since lastConflict already points at it.
 */
public final class KeepBothClickListener implements android.content.DialogInterface.OnClickListener {
    public final FileTransfer owner;
    public final boolean flags[];
    public final Context context;
    public final File file;

    public KeepBothClickListener(FileTransfer fileTransfer, boolean flag[], Context context1, File file1)
    {
        owner = fileTransfer;
        flags = flag;
        context = context1;
        file = file1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        if (flags[0]) {
            owner.startTransfer(context, file);
        } else {
            owner.resolveConflicts(context, file);
        }
    }
}
