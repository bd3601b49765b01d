package app.actions;

import android.content.Context;
import android.content.DialogInterface;

import java.io.File;
import java.util.Iterator;

import app.files.FileNameHelper;

/**
 * Negative button of the conflict dialog, sharing the apply-to-all flag with
 * KeepBothClickListener. With the flag set, it prunes clashing entries and starts the transfer.
 * Without it, it removes only the entry the dialog was about and resumes the scan.
 */
public final class SkipClickListener implements android.content.DialogInterface.OnClickListener {
    public final FileTransfer owner;
    public final boolean flags[];
    public final FileNameHelper namer;
    public final File file;
    public final Context context;
    public final Iterator iterator;

    public SkipClickListener(FileTransfer fileTransfer, boolean flag[], FileNameHelper fileNameHelper, File file1, Context context1, Iterator iterator1)
    {
        owner = fileTransfer;
        flags = flag;
        namer = fileNameHelper;
        file = file1;
        context = context1;
        iterator = iterator1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        if (flags[0])
        {
            // Skip every file that already exists in the destination
            Iterator iterator1 = owner.files.iterator();
            do
            {
                if (!iterator1.hasNext())
                {
                    break;
                }
                String s = (String)iterator1.next();
                // Builds the target the same way resolveConflicts does, so the same entries count
                // as existing.
                File target = new File(file, FileNameHelper.baseName(s));
                if (target.exists())
                {
                    iterator1.remove();
                }
            } while (true);
            owner.startTransfer(context,file);
        } else
        {
            // This is the iterator that resolveConflicts paused on this entry; files must not
            // change structurally between the dialog opening and this click.
            iterator.remove();
            // Removal shifts later entries down one index, so lowering lastConflict makes the next
            // scan start at the entry that followed. Example: the conflict at index 2 is removed,
            // lastConflict becomes 1, and checking resumes at the old index 3.
            owner.lastConflict--;
            owner.resolveConflicts(context,file);
        }
    }
}
