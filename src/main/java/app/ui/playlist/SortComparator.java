/*
 * Orders items by ascending sortOrder, with sortKey naming the item class: 0 for MediaItem, 1 for
 * PlaylistEntry, 2 for ItemEntry, and any other value for PlaylistDetail.
 */
package app.ui.playlist;

import java.util.Comparator;

import entity.ItemEntry;
import app.playlist2.model.MediaItem;
import entity.PlaylistDetail;
import app.playlist2.model.PlaylistEntry;

public final class SortComparator implements Comparator {
    public final int sortKey;

    public SortComparator(final int sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public int compare(Object one, Object two) {
        int sortOrder1 = 0;
        int sortOrder2 = 0;
        switch (sortKey) {
            case 0:
                sortOrder1 = ((MediaItem) one).sortOrder;
                sortOrder2 = ((MediaItem) two).sortOrder;
                break;
            case 1:
                sortOrder1 = ((PlaylistEntry) one).sortOrder;
                sortOrder2 = ((PlaylistEntry) two).sortOrder;
                break;
            case 2:
                sortOrder1 = ((ItemEntry) one).sortOrder;
                sortOrder2 = ((ItemEntry) two).sortOrder;
                break;
            default:
                sortOrder1 = ((PlaylistDetail) one).sortOrder;
                sortOrder2 = ((PlaylistDetail) two).sortOrder;
                break;
        }

        // Returns the difference of the two values, so 3 against 7 gives -4 and the lower
        // sortOrder comes first. Both arguments must be of the class sortKey names, or the cast
        // throws.
        return sortOrder1 - sortOrder2;
    }
}
