/*
 * Handles a popup menu click by passing the clicked item's id and the given track ids to
 * MusicUtils.playListDelayed, together with the owner fragment's context.
 */
package app.fragments;

import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.media.actions.MusicUtils;

public final class TrackMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Selects the owner's expected class: 0 for AlbumsFragment, 1 for ArtistFragment, and any
     * other value for SwipeListFragment.
     */
    public final int kind;
    public final long[] trackIds;
    public final BaseEventFragment owner;

    public TrackMenuClickListener(BaseEventFragment owner, long[] trackIds, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.trackIds = trackIds;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        long[] ids = trackIds;

        // The branches differ only in the cast; an owner that does not match kind throws
        // ClassCastException when a menu item is clicked.
        switch (kind) {
            case 0:
                AlbumsFragment albumsFragment = (AlbumsFragment) owner;
                Context context = albumsFragment.getContext();
                MusicUtils.playListDelayed(item.getItemId(), context, null, ids);
                break;
            case 1:
                ArtistFragment artistFragment = (ArtistFragment) owner;
                context = artistFragment.getContext();

                MusicUtils.playListDelayed(item.getItemId(), context, null, ids);
                break;
            default:
                SwipeListFragment frag = (SwipeListFragment) owner;
                context = frag.getContext();

                MusicUtils.playListDelayed(item.getItemId(), context, null, ids);
                break;
        }
        // Always returns true, so the click counts as handled.
        return true;
    }
}
