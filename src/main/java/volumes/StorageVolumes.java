package volumes;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import app.actions.FileUtils2;
import app.util.MediaUtils;

/**
 * Document trees of the removable storage volumes.
 */
public final class StorageVolumes {

    private StorageVolumes() {
    }

    /**
     * The granted document of the volume holding file, or null when the file is on no secondary
     * volume or no tree of it was granted.
     */
    public static DocumentFile getDocumentFile(Context context, File file) {
        String root = FileUtils2.getStorageRootOf(context, file);
        return root == null ? null : MediaUtils.findOrCreateDocumentFile(context, new File(root), null, false);
    }
}
