package app.model;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * One entry of the folder browser: a directory (with its sub-folder and video counts) or a video
 * file. Root entries sort by name.
 */
public class FileItem implements Comparable<FileItem> {
    public File file;
    public Drawable thumbnail;
    public boolean folder;
    public boolean noVideos;
    public int folderCount;
    public int mediaCount;
    public long lastModified;

    public FileItem(File file) {
        this(file, null, file.isDirectory(), false, 0, 0);
    }

    public FileItem(File file, Drawable thumbnail, boolean folder, boolean noVideos, int folderCount, int mediaCount) {
        this.file = file;
        this.thumbnail = thumbnail;
        this.folder = folder;
        this.noVideos = noVideos;
        this.folderCount = folderCount;
        this.mediaCount = mediaCount;
        this.lastModified = file.lastModified();
    }

    public String getTitle() {
        return file.getName();
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    @Override
    public int compareTo(FileItem other) {
        return getTitle().compareToIgnoreCase(other.getTitle());
    }
}
