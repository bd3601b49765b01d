/*
 * Drives a copy or move of a list of file paths into a destination folder. prepareTransfer first
 * drops sources that a move would leave in place or put inside themselves. resolveConflicts then
 * walks the list and stops at the first name that already exists in the folder, showing a dialog
 * whose KeepBothClickListener and SkipClickListener call back into resolveConflicts or
 * startTransfer. lastConflict records how far the scan has got, so each resumed scan continues
 * past it. startTransfer checks free space, then hands the list to CopyService through an explicit
 * intent or shows a no-space dialog.
 */
package app.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.video.player.FileOperation.service.CopyService;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.dialog.EditNameDialogFragment;
import app.dialog.listeners.DialogButtonClickListener;
import app.files.FileNameHelper;
import crashlytics.MultiListener;
import uplayer.video.player.R;

public final class FileTransfer {
    public final Context context;
    /**
     * Source paths; every reader casts the elements to String, and startTransfer clears the list
     * in modes 0 and 1.
     */
    public List files;
    /**
     * Values other than 0 and 1 make startTransfer show the no-space dialog without transferring
     * anything.
     */
    public int mode;
    /**
     * Index in files of the last conflict shown, or -1 before the first one; resolveConflicts
     * checks only the entries after it.
     */
    public int lastConflict;

    public FileTransfer(Context context) {
        this.context = context;
    }

    /**
     * context must be an AppCompatActivity, or the cast throws. Each call replaces the static
     * CopyService.notificationHelper, so only the latest dialog is wired to the service.
     */
    public static void showEditNameDialog(Context context) {
        FragmentManager fm = ((AppCompatActivity)context).getSupportFragmentManager();
        EditNameDialogFragment editNameDialogFragment = new EditNameDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "Some Title");
        editNameDialogFragment.setArguments(bundle);
        editNameDialogFragment.show(fm, "fragment_edit_name");
        // The copy reports its progress to this dialog.
        MultiListener reporter = new MultiListener(0, editNameDialogFragment);
        reporter.fragment = editNameDialogFragment;
        CopyService.notificationHelper = reporter;
    }

    public final boolean hasFiles() {
        return !(files == null || files.isEmpty());
    }

    /**
     * Returns true when it stopped to show a conflict dialog, leaving the rest to that dialog's
     * buttons. Returns false after calling startTransfer because no later entry clashes. offset
     * counts every element, so with lastConflict at 1, entries 0 and 1 are passed over and
     * checking starts at index 2. context must be an Activity for the inflater cast.
     */
    public final boolean resolveConflicts(Context context, File dir) {
        // Created here only to be handed to SkipClickListener.
        FileNameHelper namer = new FileNameHelper(3);
        int offset = -1;
        final Iterator i = files.iterator();
        do {
            if (!i.hasNext()) {
                break;
            }
            String name = (String)i.next();
            offset++;
            if(offset > lastConflict){
                name = FileNameHelper.baseName(name);
                if (new File(dir, name).exists()) {
                    // Recorded before the dialog opens, so a scan restarted from a button begins
                    // after this entry.
                    lastConflict = offset;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View dialogView = ((Activity)context).getLayoutInflater().inflate(R.layout.lay_file_overwrite, null);
                    builder.setTitle(context.getString(R.string.file_exist));
                    builder.setView(dialogView);
                    // One-element array so that the radio button listener can store the
                    // apply-to-all choice and both button listeners can read it when clicked.
                    final boolean[] apply_all = new boolean[1];
                    apply_all[0] = false;
                    ((RadioButton)dialogView.findViewById(R.id.radioButton)).setOnCheckedChangeListener(new CheckChangeListener(0, this, apply_all));
                    ((TextView)dialogView.findViewById(R.id.txt_title)).setText(String.format(context.getString(R.string.file_exist_arg), name));
                    builder.setPositiveButton(R.string.keep_both, new KeepBothClickListener(this, apply_all, context, dir));
                    // The live iterator is handed over while positioned on this entry, so a skip
                    // can remove exactly this entry.
                    builder.setNegativeButton(R.string.skip, new SkipClickListener(this, apply_all, namer, dir, context, i));
                    builder.create().show();
                    return true;
                }
            }
        } while (true);
        // Also reached for an empty list, in which case startTransfer returns at once.
        startTransfer(context, dir);
        return false;
    }

    public final void prepareTransfer(final Context context, File dir) {
        // Returns silently, with no message, when dir is not an existing directory.
        if(!dir.isDirectory()) return;
        // Resets the scan so that every entry is checked for conflicts.
        lastConflict = -1;
        boolean isSameLoc = false;
        if (files != null && files.size() >= 1) {
            if (mode == 1) {
                final Iterator i = files.iterator();
                do {
                    if (!i.hasNext()) {
                        break;
                    }
                    String check = (String)i.next();
                    File tmp = new File(check);
                    File parent = tmp.getParentFile();
                    String parent_dir_path = parent.getAbsolutePath();
                    String new_parent_path_dir = dir.getAbsolutePath();
                    if (tmp.isDirectory()) {
                        // A folder is dropped when dir is its parent, the folder itself or any
                        // folder inside it.
                        String src_path = tmp.getAbsolutePath();
                        // Example: moving /m/a into /m/a/b matches "/m/a/" and is dropped, while
                        // /m/ab does not match because of the separator.
                        if (new_parent_path_dir.equals(parent_dir_path) || new_parent_path_dir.equals(src_path) || new_parent_path_dir.startsWith(src_path + File.separator)) {
                            isSameLoc = true;
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException during the loop.
                            i.remove();
                        }
                    } else if (new_parent_path_dir.equals(parent_dir_path)) {
                        isSameLoc = true;
                        i.remove();
                    }
                } while (true);
            }

            if (isSameLoc) {
                Toast.makeText(context, context.getString(R.string.source_dest_same), Toast.LENGTH_LONG).show();
            }
        }
        // Runs even when filtering emptied the list; resolveConflicts then falls through to
        // startTransfer, which returns early.
        resolveConflicts(context, dir);
    }

    public final void startTransfer(final Context context,  File dir) {
        if(!dir.isDirectory()) return;
        if(files == null || files.size() < 1) return;

        long freeSpaceVal;
        // Mode 0 copies the files, mode 1 moves them
        switch(mode) {
            case 0: {
                long totalTransferSize = 0L;
                long fileSize;
                File file;
                // The update clause adds each entry's size after the body computes it; folders are
                // measured with FileUtils2.sizeOf and files with length().
                for (Iterator iterator = files.iterator(); iterator.hasNext(); totalTransferSize += fileSize) {
                    file = new File((String) iterator.next());
                    if (file.isDirectory()) {
                        fileSize = FileUtils2.sizeOf(file);
                    } else {
                        fileSize = file.length();
                    }
                }
                // Only a strictly positive remainder starts the copy. Example: 100 MB usable and
                // 150 MB selected gives -50 MB, so the dialog below opens instead; an exact fit is
                // refused as well.
                freeSpaceVal = dir.getUsableSpace() - totalTransferSize;
                if (freeSpaceVal > 0) {
                    Intent intent = new Intent("com.uplayer.action.COPY");
                    intent.setClassName(context, CopyService.class.getName());
                    intent.setData(Uri.fromFile(dir));
                    // putStringArrayListExtra needs an ArrayList, and the copy keeps the intent's
                    // list apart from the clear() below.
                    intent.putStringArrayListExtra("com.uplayer.action.FILES", new ArrayList(files));
                    context.startService(intent);
                    showEditNameDialog(context);
                }
                // Cleared whether or not the service was started.
                this.files.clear();
                break;
            }
            case 1: {
                // files is non-empty here, so get(0) is safe; only this first source's file system
                // is compared with dir's.
                File source = new File((String)files.get(0));
                StatFs sourceStat = new StatFs(source.getAbsolutePath());
                StatFs dstStat = new StatFs(dir.getAbsolutePath());
                // Moving within the same partition needs no extra space
                boolean diffPartition = !(sourceStat.getAvailableBlocksLong() == dstStat.getAvailableBlocksLong() && sourceStat.getBlockCountLong() == dstStat.getBlockCountLong() && sourceStat.getFreeBlocksLong() == dstStat.getFreeBlocksLong() && sourceStat.getBlockSizeLong() == dstStat.getBlockSizeLong());
                // When all four counts match, every fileSize stays 0 and space stays 0, so the
                // move is refused only if dir has no usable space at all.
                long space = 0L;
                long fileSize;
                File file;
                for (Iterator iterator = files.iterator(); iterator.hasNext(); space += fileSize) {
                    file = new File((String) iterator.next());
                    fileSize = 0L;
                    if (diffPartition) {
                        if (file.isDirectory()) {
                            fileSize = FileUtils2.sizeOf(file);
                        } else {
                            fileSize = file.length();
                        }
                    }
                }
                freeSpaceVal = dir.getUsableSpace() - space;
                if (freeSpaceVal > 0) {
                    Intent intent = new Intent("com.uplayer.action.MOVE");
                    intent.setClassName(context, CopyService.class.getName());
                    intent.setData(Uri.fromFile(dir));
                    intent.putStringArrayListExtra("com.uplayer.action.FILES", new ArrayList<>(files));
                    context.startService(intent);
                    showEditNameDialog(context);
                }
                this.files.clear();
                break;
            }
            default:
                // -1 opens the no-space dialog with a shortfall of 1 / 1024, which is 0 in long
                // division.
                freeSpaceVal = -1L;
        }

        // -freeSpaceVal / 1024 turns the byte shortfall into KiB before formatting; for example,
        // -51200 becomes 50.
        if (freeSpaceVal <= 0) {
            (new AlertDialog.Builder(context)).setTitle(context.getString(R.string.no_space)).setMessage(String.format(context.getString(R.string.space_more), new Object[]{FileUtils2.formatSizeNoBytes(-freeSpaceVal / 1024L)})).setPositiveButton(android.R.string.ok, new DialogButtonClickListener(1, this)).setNegativeButton(android.R.string.cancel, null).setIcon(android.R.drawable.ic_dialog_alert).show();
        }

    }

}
