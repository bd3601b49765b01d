package app.fragments;

import java.util.ArrayList;

import app.library.FolderBrowserFragment;
import app.media.files.MediaFiles;
import app.model.FileItem;
import crashlytics.MultiListener;

/**
 * Runnable posted by a row click. Kind 6: the folder browser's clicked file plays, followed by
 * the other files of the folder in list order.
 */
public final class DelayedAction implements Runnable {

    public final int kind;
    public final Object target;
    public final Object item;

    public DelayedAction(int kind, Object target, Object item) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void run() {
        FolderBrowserFragment fragment = (FolderBrowserFragment) ((MultiListener) target).target;
        if (fragment.adapter == null || fragment.getContext() == null) return;
        ArrayList<String> paths = new ArrayList<>();
        int start = 0;
        for (Object o : fragment.adapter.items) {
            FileItem fileItem = (FileItem) o;
            if (fileItem.file.isDirectory()) continue;
            if (fileItem == item) start = paths.size();
            paths.add(fileItem.file.getPath());
        }
        MediaFiles.playMedia(start, fragment.getContext(), paths, true);
    }
}
