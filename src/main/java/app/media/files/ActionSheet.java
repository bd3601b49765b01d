package app.media.files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;
import androidx.preference.PreferenceManager;

import java.io.File;

import uplayer.video.player.R;

/**
 * The app's settings (getInstance) and, for the file screens, write access to removable storage
 * through the folder tree the user granted (request 818).
 */
public final class ActionSheet {
    private static ActionSheet instance;
    public final Context context;
    public final SharedPreferences preferences;

    public ActionSheet(Activity activity, int mode) {
        this((Context) activity);
    }

    private ActionSheet(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized ActionSheet getInstance(Context context) {
        if (instance == null) {
            instance = new ActionSheet(context.getApplicationContext());
        }
        return instance;
    }

    /** Whether hidden (dot) folders and files show in the video lists. */
    public boolean isShowHidden() {
        return preferences.getBoolean(context.getString(R.string.pref_show_hidenvid), false);
    }

    /** Keeps the tree the user picked for the storage-access request. */
    public void takePermission(Intent data) {
        preferences.edit().putString("saf_tree_uri", data.getData().toString()).apply();
    }

    /** True while a granted tree still has a persisted write permission. */
    public boolean hasWriteAccess() {
        String tree = preferences.getString("saf_tree_uri", null);
        if (tree != null) {
            for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
                if (permission.isWritePermission() && permission.getUri().toString().equals(tree)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The document of file inside the granted tree, or null when it lies outside or is missing. */
    public DocumentFile getDocumentFile(File file) {
        String tree = preferences.getString("saf_tree_uri", null);
        if (tree == null) {
            return null;
        }
        Uri treeUri = Uri.parse(tree);
        String[] id = DocumentsContract.getTreeDocumentId(treeUri).split(":", 2);
        String base = ("primary".equals(id[0]) ? Environment.getExternalStorageDirectory().getPath() : "/storage/" + id[0])
                + (id.length > 1 && !id[1].isEmpty() ? "/" + id[1] : "");
        String path = file.getAbsolutePath();
        if (!path.startsWith(base)) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        for (String part : path.substring(base.length()).split("/")) {
            if (!part.isEmpty() && document != null) {
                document = document.findFile(part);
            }
        }
        return document;
    }

    /** Renames through the granted tree: 6 when renamed, 4 when not. */
    public int rename(String path, String newName) {
        DocumentFile document = getDocumentFile(new File(path));
        return document != null && document.renameTo(newName) ? 6 : 4;
    }

    /** Whether the video player wraps its player in a PlayerAdapter; the platform player needs none. */
    public boolean isAdapterEnabled() {
        return false;
    }

    /** Whether local videos are opened through a FileDataSource rather than by URI. */
    public boolean useFileDataSource() {
        return false;
    }
}
