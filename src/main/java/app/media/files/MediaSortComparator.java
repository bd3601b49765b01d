package app.media.files;

import java.util.Comparator;

import app.model.FolderItem;

/**
 * Orders folder rows by sort code: 100/101 name, 102/103 date of the newest video, 104/105 video
 * count (even codes ascending). Rows of another type than kind (2 = folder) stay in front.
 */
public final class MediaSortComparator implements Comparator<FolderItem> {
    public final int sortCode;
    public final int kind;

    public MediaSortComparator(int sortCode, int kind) {
        this.sortCode = sortCode;
        this.kind = kind;
    }

    @Override
    public int compare(FolderItem a, FolderItem b) {
        if (a.getType() != kind || b.getType() != kind) {
            return Boolean.compare(a.getType() == kind, b.getType() == kind);
        }
        int result;
        if (sortCode >= 104) {
            result = Integer.compare(a.folder.getVideoCount(), b.folder.getVideoCount());
        } else if (sortCode >= 102) {
            result = Long.compare(a.folder.getDate(), b.folder.getDate());
        } else {
            result = a.folder.getName().compareToIgnoreCase(b.folder.getName());
        }
        return sortCode % 2 == 0 ? result : -result;
    }
}
