/*
 * Orders files, media wrappers, strings, comparables or constructors according to a mode fixed at
 * construction. compare casts both arguments to the type its mode expects, so every item sorted
 * with one instance must be of that type. The modes based on dates put newer items first, and mode
 * 6 puts constructors with more parameters first.
 */
package app.actions;

import android.video.player.video.obj.MediaWrapper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Comparator;

/**
 * Comparator implementation for sorting media items in different ways
 */
public final class MediaComparator implements Comparator {
    /**
     * Modes 0 and 1 compare File, 2 and 4 MediaWrapper, 3 and the default String, 5 Comparable,
     * and 6 Constructor.
     */
    public int mode;

    public MediaComparator(int mode) {
        this.mode = mode;
    }

    public final int compareByDate(MediaWrapper wrapper, MediaWrapper other) {
        switch (mode) {
            case 2:
                // The arguments are swapped, so later dates come first, and both branches give
                // that same order.
                return other.getDateModified().compareTo(wrapper.getDateModified());
            default:
                return other.getDateModified().compareTo(wrapper.getDateModified());
        }
    }

    public final int compareStrings(String first, String second) {
        int mode = this.mode;
        int result = 0;
        switch (mode) {
            case 3:
                // If either string is null the pair counts as equal (0); otherwise case is
                // ignored.
                return first != null && second != null ? first.compareToIgnoreCase(second) : result;
            default:
                // Compares only the text before the last underscore, so "clip_2" and "clip_10" are
                // equal. Each string must contain an underscore, because lastIndexOf returns -1
                // otherwise and substring(0, -1) throws.
                return first.substring(0, first.lastIndexOf("_")).compareTo(second.substring(0, second.lastIndexOf("_")));
        }
    }

    @Override
    public final int compare(Object object, Object object2) {
        int mode = this.mode;
        int result = 1;
        switch (mode) {
            case 0:
                {
                    File file = (File) object;
                    long lastModified = file.lastModified();
                    File other = (File) object2;
                    // Newer files come first (-1), the same time gives 0, and result stays 1 when
                    // the first file is older.
                    if (lastModified > other.lastModified()) {
                        result = -1;
                    } else if (file.lastModified() >= other.lastModified()) {
                        result = 0;
                    }
                    return result;
                }
            case 1:
                {
                    File file = (File) object;
                    File other = (File) object2;
                    // Lowercasing both names makes the order ignore case.
                    return file.getName().toLowerCase().compareTo(other.getName().toLowerCase());
                }
            case 2:
                return compareByDate((MediaWrapper) object, (MediaWrapper) object2);
            case 3:
                return compareStrings((String) object, (String) object2);
            case 4:
                return compareByDate((MediaWrapper) object, (MediaWrapper) object2);
            case 5:
                return ((Comparable) object).compareTo((Comparable) object2);
            case 6:
                {
                    // count belongs to the second argument, so the order is descending. For
                    // example, a first constructor with 3 parameters and a second with 1 gives
                    // 1.compareTo(3), which is -1, so the 3-parameter one comes first.
                    Integer count = ((Constructor) object2).getParameterTypes().length;
                    Integer otherCount = ((Constructor) object).getParameterTypes().length;
                    if (count == otherCount) {
                        result = 0;
                    } else if (count == null) {
                        result = -1;
                    } else if (otherCount != null) {
                        result = count.compareTo(otherCount);
                    }
                    return result;
                }
            default:
                return compareStrings((String) object, (String) object2);
        }
    }

    /**
     * The default order is by file name, ignoring case.
     */
    public MediaComparator() {
        this(1);
        this.mode = 1;
    }
}
