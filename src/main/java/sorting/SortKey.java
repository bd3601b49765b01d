/*
 * Orders file-browser items by the field code: 0 extension, 1 modification time, 3 file length,
 * and any other value the title. Text is compared ignoring case, and descending order negates the
 * comparison.
 */
package sorting;

import app.actions.FileUtils2;
import app.model.FileItem;

import java.util.Comparator;

/**
 * Sorts folder-browser entries by field: 0 extension, 1 date, 2 name, 3 size.
 */
public final class SortKey implements Comparator<FileItem> {
    public final int field;
    public final boolean ascending;

    public SortKey(int field, boolean ascending) {
        this.field = field;
        this.ascending = ascending;
    }

    @Override
    public int compare(FileItem a, FileItem b) {
        int result;
        switch (field) {
            case 0:
                result = extension(a).compareToIgnoreCase(extension(b));
                break;
            case 1:
                result = Long.compare(a.lastModified, b.lastModified);
                break;
            case 3:
                result = Long.compare(a.file.length(), b.file.length());
                break;
            default:
                result = a.getTitle().compareToIgnoreCase(b.getTitle());
        }
        // Example: lengths 10 and 20 give -1; with ascending false this becomes 1, so the larger
        // file sorts first.
        return ascending ? result : -result;
    }

    private static String extension(FileItem item) {
        String ext = FileUtils2.getFileExtension(item.getTitle());
        // A null extension becomes the empty string, so compareToIgnoreCase never sees null and
        // such items come first when ascending.
        return ext == null ? "" : ext;
    }
}
