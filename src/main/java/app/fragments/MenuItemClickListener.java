package app.fragments;

import android.database.Cursor;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.media.actions.MusicUtils;
import uplayer.video.player.R;

/**
 * Popup-menu handler for one track row, shared by five fragment types; kind selects how owner is
 * cast: 0 DetailsFragment, 1 TrackListFragment, 2 DuplicateFragment, 3 TrackListFragment2, any
 * other value SongsFragment. Every branch builds its id list the same way and passes the menu item
 * id, the owner's context, a null callback and that list to MusicUtils.playListDelayed. A kind
 * that does not match the owner's class makes the cast throw ClassCastException.
 */
public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public final int kind;

    public final BaseEventFragment owner;
    /**
     * Cursor of the list the popup was opened from, read only for "add to queue all"; id is the
     * tapped row's audio id.
     */
    public final Cursor cursor;
    public final long id;

    public MenuItemClickListener(BaseEventFragment owner, Cursor cursor, long id, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.cursor = cursor;
        this.id = id;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (kind) {
            case 0:
                
                long[] _list;
                // "Add to queue all" reads every song id from the cursor, so a 12-row cursor gives
                // a 12-element array. Any other item acts on only the tapped id, as the array
                // [id].
                if (item.getItemId() == R.id.action_add_to_queue_all) {
                    ((DetailsFragment) owner).getActivity();
                    _list = MusicUtils.readSongIdsSafely(cursor);
                } else {
                    _list = new long[1];
                    _list[0] = id;
                }
                MusicUtils.playListDelayed(item.getItemId(), ((DetailsFragment) owner).getContext(), null, _list);
                break;

            case 1:
                long[] _lst;
                if (item.getItemId() == R.id.action_add_to_queue_all) {
                    ((TrackListFragment) owner).getActivity();
                    _lst = MusicUtils.readSongIdsSafely(cursor);
                } else {
                    _lst = new long[1];
                    _lst[0] = id;
                }
                MusicUtils.playListDelayed(item.getItemId(), ((TrackListFragment) owner).getContext(), null, _lst);
                break;

            case 2:
                long[] _lis;
                if (item.getItemId() == R.id.action_add_to_queue_all) {
                    ((DuplicateFragment) owner).getActivity();
                    _lis = MusicUtils.readSongIdsSafely(cursor);
                } else {
                    _lis = new long[1];
                    _lis[0] = id;
                }
                MusicUtils.playListDelayed(item.getItemId(), ((DuplicateFragment) owner).getContext(), null, _lis);
                break;

            case 3:
                final long[] songo;

                if (item.getItemId() == R.id.action_add_to_queue_all) {

                    ((TrackListFragment2) owner).getActivity();
                    songo = MusicUtils.readSongIdsSafely(cursor);


                } else {

                    songo = new long[1];
                    songo[0] = id;

                }

                MusicUtils.playListDelayed(item.getItemId(), ((TrackListFragment2) owner).getContext(), null, songo);

                break;

            default:
                long[] li;

                int itemId = item.getItemId();

                if (itemId == R.id.action_add_to_queue_all) {
                    ((SongsFragment) owner).getActivity();
                    li = MusicUtils.readSongIdsSafely(cursor);
                } else {
                    li = new long[1];
                    li[0] = id;
                }

                MusicUtils.playListDelayed(itemId, ((SongsFragment) owner).getContext(), null, li);
                break;

        }

        // Every menu item counts as handled, whatever the branch did.
        return true;
    }

}
