/*
 * Static helpers behind the file actions: permission-gated entry points for copy, move, delete and
 * rename, plus file-system utilities for counting, sizing, deleting, naming and locating storage
 * roots. Copy and move do not start work themselves; they store the mode and file list on the
 * application's shared FileTransfer object and then post an EventBus string, so whatever handles
 * that event reads the shared state. Every entry point checks storage permission first and, when
 * it is missing, starts a permission request and returns without acting.
 */
package app.actions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.video.player.MyApplication;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.dialog.listeners.MultiActionClickListener;
import app.media.actions.PathCallback;
import app.media.files.MediaFiles;

import callbacks.StorageAccessCallback;
import permissions.PermissionChecker;
import media.FileCollector;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uplayer.video.player.R;

public abstract class FileUtils2 {

    /**
     * Returns false when storage permission is missing, in which case a permission request has
     * been started and nothing is queued.
     */
    public static boolean startCopy(Activity sourceActivity, ArrayList files) {
        if (!PermissionChecker.hasStoragePermission(sourceActivity)){
            requestStoragePermission(sourceActivity);
            return false;
        }

        FileTransfer helper = ((MyApplication) sourceActivity.getApplication()).getMainHelper();
        // Mode and files must be set on the shared helper before the event is posted, because the
        // event carries no data and the receiver reads these fields.
        helper.mode = 0;
        helper.files = files;
        EventBus.getDefault().post("fileoperncopymove");
        return true;
    }

    public static void confirmDelete(Context context, ArrayList files) {
        if (!PermissionChecker.hasStoragePermission(context)){
            requestStoragePermission(context);
            return;
        }
        // Checked after the permission gate, so an empty selection can still trigger a permission
        // request; otherwise a null or empty list shows no dialog.
        if (files == null || files.size() == 0) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        builder.setMessage(String.format(context.getString(R.string.delete_desc),
                MediaFiles.buildFileNamesText(context, files)));
        builder.setPositiveButton(context.getString(android.R.string.ok), new MultiActionClickListener(files, context, 1));
        builder.setNegativeButton(context.getString(android.R.string.cancel), new DismissListener(0));
        builder.show();
    }

    public static boolean startMove(Activity sourceActivity, ArrayList files) {
        if (!PermissionChecker.hasStoragePermission(sourceActivity)){
            requestStoragePermission(sourceActivity);
            return false;
        }

        FileTransfer helper = ((MyApplication) sourceActivity.getApplication()).getMainHelper();
        // Same flow as startCopy, with mode 1 in place of 0 on the shared helper.
        helper.mode = 1;
        helper.files = files;
        EventBus.getDefault().post("fileoperncopymove");
        return true;
    }

    /**
     * The context must be an Activity, since its layout inflater is used for the dialog view.
     */
    public static void showRenameDialog(Context context, String filePath, final PathCallback callback) {
        if (!PermissionChecker.hasStoragePermission(context)){
            requestStoragePermission(context);
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String fileName = getFileName(filePath);
        final String ext = getFileExtension(fileName);

        builder.setTitle(context.getString(R.string.rename));
        View dialogLayout = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_edittext, null);
        final EditText editText = dialogLayout.findViewById(R.id.playlist_name);
        // When the name has an extension, the edit field shows only the part before the last dot,
        // for example "clip" for "clip.MP4"; the listener receives the lowercase extension to put
        // back.
        editText.setText(ext != null ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName);
        builder.setView(dialogLayout);

        final String finalFilePath = filePath;
        builder.setPositiveButton(context.getString(android.R.string.ok), new RenameDialogListener(editText, finalFilePath, ext, context, callback));
        builder.setNegativeButton(context.getString(android.R.string.cancel), new DismissListener(1));
        builder.show();
    }

    /**
     * Counts leaf files recursively: a plain file counts as 1, and a directory whose listing fails
     * counts as 0.
     */
    public static int countFiles(File file) {
        if (!file.isDirectory()) return 1;
        String[] childNames = file.list();
        if (childNames == null) {
            return 0;
        }
        int count = 0;
        for (File child : file.listFiles()) {
            count += countFiles(child);
        }
        return count;
    }

    /**
     * Returns the plain target when it is free, otherwise tries a copy-name pattern and then
     * numbered patterns from 2 upward until a free name is found.
     */
    public static File resolveUniqueFile(Context context, String fileName, File outputDir) {
        File file = new File(outputDir, fileName);
        if (!file.exists()) return file;

        int dot = fileName.lastIndexOf('.');
        // The extension excludes the dot, so for "video.mp4" ext is "mp4" and the base below
        // becomes "video." with the dot kept, then the extension is appended after formatting; a
        // name without a dot gets an empty extension and an unchanged base.
        String ext = dot > 0 ? fileName.substring(dot + 1) : null;
        if (ext == null) {
            ext = "";
        }
        int index = fileName.lastIndexOf(ext);
        if (index > 0) {
            fileName = fileName.substring(0, index);
        }

        // first fall back to the plain copy name
        file = new File(outputDir, context.getString(R.string.copy_file_name, fileName).concat(ext));
        if (!file.exists()) return file;

        // then try numbered copy names
        for (int i = 2; i < Integer.MAX_VALUE; i++) {
            file = new File(outputDir, context.getString(R.string.copy_file_name_2, i, fileName).concat(ext));
            if (!file.exists()) return file;
        }

        return null;
    }

    /**
     * Deletes depth-first, children before their parent, because a directory must be empty before
     * it can be deleted. Failures are combined with &=, so one failed delete makes the result
     * false without stopping the rest.
     */
    public static boolean deleteRecursively(File file) {
        boolean success = true;
        File[] files = file.listFiles();
        if (files != null && files.length != 0) {
            for (File child : files) {
                if (child.isDirectory())
                    success &= deleteRecursively(child);
                else {
                    if (child.exists())
                        success &= child.delete();
                }
            }
        }
        if (file.exists()) {
            success &= file.delete();
        }
        return success;
    }

    /**
     * Only directory contents are summed: for a plain file argument listFiles returns null and the
     * result is 0.
     */
    public static long sizeOf(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += child.isFile() ? child.length() : sizeOf(child);
            }
        }
        return size;
    }

    public static String formatSize(long size) {
        if (size <= 0) return "";
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The unit index is the number of whole 1024 steps, found with logarithms; for example,
        // 1536 gives 1.058, so index 1, shown as "1.5 KB". Zero or negative sizes give an empty
        // string.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * Collects mount points of secondary storage, such as SD cards, from the app's external files
     * directories, skipping the primary one. The returned list cannot be modified.
     */
    public static List getExternalStorageRoots(Context context) {
        File[] paths = context.getExternalFilesDirs(null);
        File primary = context.getExternalFilesDir(null);

        List roots = new ArrayList<>();
        for (File path : paths) {
            // skip primary as it is already listed
            if (path == null || path.equals(primary)) continue;

            // An app directory looks like <mount>/Android/data/<package>/files, so cutting at
            // "/Android/data" leaves the mount root.
            int lastLetter = path.getAbsolutePath().lastIndexOf("/Android/data");
            // This is mounted SD card and not /Android/data
            if (lastLetter >= 0) {
                String mount = path.getAbsolutePath().substring(0, lastLetter);
                try {
                    File root = new File(mount);
                    // Canonicalising resolves symlinks so the later prefix checks in
                    // getStorageRootOf compare like with like.
                    mount = root.getCanonicalPath();
                } catch (IOException ignored) {
                    // keep the non-canonical path
                }
                roots.add(mount);
            }
        }

        roots.size();

        return Collections.unmodifiableList(roots);
    }

    public static String getFileExtension(String filePath) {
        if (filePath == null) return null;
        String ext = null;
        int index = filePath.lastIndexOf('.');
        // index > 0 means a name with only a leading dot, such as ".nomedia", has no extension;
        // with no dot the result is null.
        if (index > 0) {
            ext = filePath.substring(1 + index).toLowerCase();
        }
        return ext;
    }

    /**
     * Returns the secondary storage root that prefixes the file's canonical path, or null when the
     * path cannot be resolved or no root matches, which includes files on primary storage.
     */
    public static String getStorageRootOf(Context context, File fd)  {
        String filePath;
        try {
            filePath = fd.getCanonicalPath();
        } catch (IOException | SecurityException e) {
            return null;
        }

        for (Object root : getExternalStorageRoots(context)) {
            if (filePath.startsWith((String) root)) {
                return (String) root;
            }
        }
        return null;
    }

    public static String getFileName(String filePath) {
        if (filePath == null) return "";
        int index = filePath.lastIndexOf('/');
        // Keeps the text after the last slash, so "/a/b/c.mp4" yields "c.mp4", and a string
        // without a slash is returned as is.
        if (index > -1) {
            filePath = filePath.substring(index + 1);
        }
        return filePath;
    }

    /**
     * A plain file yields a one-element list of its own path; a directory's paths are gathered by
     * FileCollector into the same list.
     */
    public static ArrayList listFilePaths(File file) {
        ArrayList paths = new ArrayList();
        if (!file.isDirectory())
            paths.add(file.getAbsolutePath());
        else
            FileCollector.collectFilePaths(file, paths);
        return paths;
    }
    public static String getSubtitleDirectory(Context activity) {
        File dir;
        // From Android R on, the app-specific external directory is used instead of the shared
        // storage root.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
            dir = new File(activity.getExternalFilesDir(null) + "/subtitle");
        }else {
            dir = new File(Environment.getExternalStorageDirectory() + "/" + "subtitle");
        }
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir = null;
            }
        }
        // An empty string signals that the directory could not be created.
        return dir != null ? dir.getAbsolutePath() : "";
    }

    public static String formatSizeNoBytes(long size) {
        if (size <= 0) return "0";
        String[] units = new String[]{"KB", "MB", "GB", "TB", "PB", "EB", "ZB"};
        // Same scaling as formatSize, but the label list starts at KB, so 1536 prints as "1.5 MB";
        // zero or negative gives "0".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static void requestStoragePermission(Context context) {
        // Android R and later need all-files access, requested only when not yet granted; older
        // versions request the read and write permissions at runtime with request code 123, which
        // requires the context to be an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean v = Environment.isExternalStorageManager();
            if (!v) {
                PermissionChecker.requestAllFilesAccess(context, false, new StorageAccessCallback(1));
            }
        } else {
            PermissionChecker.requestPermissions((Activity) context, context.getString(R.string.sd_permi), 123, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
}
