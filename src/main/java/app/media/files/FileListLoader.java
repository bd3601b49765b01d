package app.media.files;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

import app.model.FileItem;
import uplayer.video.player.R;

/**
 * State of the explorer's directory listing: the directory to list, the cancel flag, the icons of
 * storage roots and folders, and the scratch lists and counters FolderLoadTask fills.
 */
public final class FileListLoader {
    public final Context context;
    public final String rootPath;
    public final Drawable rootLabel, folderLabel;
    public volatile File directory;
    public volatile boolean cancelled;
    public File[] files;
    public int entryCount, subfolderCount, videoCount;
    public boolean isEmpty;
    public ArrayList<FileItem> folders, mediaFiles, rootItems;

    public FileListLoader(Activity activity, File startDir) {
        this.context = activity.getApplicationContext();
        this.directory = startDir;
        this.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        this.rootLabel = ContextCompat.getDrawable(activity, R.drawable.ic_home);
        this.folderLabel = ContextCompat.getDrawable(activity, R.drawable.icon_list);
    }
}
