/*
 * Handles a tap on a row's menu icon by opening a popup menu for that row, choosing the behaviour
 * by which_lst. For album (0), artist (1) and genre (3) rows, it queries the media store for the
 * matching track ids and hands them to a TrackMenuClickListener. For track rows (2), it forwards
 * the tap to the TrackAdapter's ItemMenuListener. Any other value treats the row as a track in the
 * duplicate list and opens the single-track menu through MenuItemClickListener. Adapters create
 * one instance per bind, so pos is the position captured at bind time, and a null listener on the
 * adapter makes the tap do nothing.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ArtistListener;
import adapters.CursorAdapter;
import adapters.DuplicateAdapter;
import adapters.DuplicateListener;
import android.video.player.extras.GenreItem;
import app.fragments.AlbumsFragment;
import app.fragments.ArtistFragment;
import app.fragments.DuplicateFragment;
import app.fragments.MenuItemClickListener;
import app.fragments.SwipeListFragment;
import app.fragments.TrackMenuClickListener;
import app.media.actions.MusicUtils;
import app.ui.ViewInflater;

import uplayer.video.player.R;

public final class ClickActionListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. The adapter and view holder must be of the types that branch
     * casts to, or the cast throws ClassCastException.
     */
    public final int which_lst;
    public final RecyclerView.Adapter adapter;
    public final RecyclerView.ViewHolder vh;
    /**
     * Adapter position captured when the row was bound. It is used to read the row's cursor entry
     * or list item.
     */
    public final int pos;

    public ClickActionListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder vh, int pos, int which_lst) {
        this.which_lst = which_lst;
        this.adapter = adapter;
        this.vh = vh;
        this.pos = pos;
    }

   @Override
        public final void onClick(View v) {
            // which_lst tells which list (album, artist, track, genre, duplicate) the row belongs to
            switch(which_lst){
                case 0:
                    // The listener is read at tap time, so a listener set after binding still
                    // takes effect.
                    AlbumAdapterListener mml = ((AlbumAdapter)adapter).listener;
                    if (mml != null) {
                        View view = ((AlbumViewHolder)vh).itemView;
                        // The listener must be an AlbumsFragment. The row's cursor is taken from
                        // that fragment's adapter.
                        AlbumsFragment albumsFragment = (AlbumsFragment) mml;
                        
                        // Starts as the shared empty array, which stays in place if the query
                        // returns no cursor.
                        long[] trackIds = MusicUtils.emptyLongs;
                        CursorAdapter ca = albumsFragment.adapter;
                        String albumId = null;
                        try {
                            Cursor c = ca.cursor;
                            // moveToPosition returns false for a position outside the cursor,
                            // which leaves albumId null so that no menu is shown.
                            if (c != null && c.moveToPosition(pos)) {
                                // The _id of an album row is the album id that the query below
                                // matches against ALBUM_ID.
                                int col = c.getColumnIndex("_id");
                                albumId = c.getString(col);
                            }
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                        if (albumId != null) {
                            Context context = albumsFragment.getContext();
                            String[] PROJECTION =
                                    new String[]{BaseColumns._ID};
                            int minDuration = MusicUtils.getMinDurationMs(context);
                            StringBuilder where = new StringBuilder();
                            // A positive minimum leaves out shorter tracks, so 30000 gives
                            // "album_id=? AND duration > 30000". Zero or less applies no duration
                            // limit.
                            if (minDuration > 0) {
                                where.append(AudioColumns.ALBUM_ID + "=? AND " + AudioColumns.DURATION +
                                        " > " + (minDuration));
                            } else {
                                where.append(AudioColumns.ALBUM_ID + "=? ");
                            }
                            // Adds its conditions to the same builder, so it must run before the
                            // builder is turned into the selection string.
                            MusicUtils.appendExclusionFilter(context, where, true);

                            // The album id is bound as a selection argument rather than inlined.
                            // Results are ordered by track number with case-insensitive collation.
                            Cursor cursor = MusicUtils.queryMedia(
                                    context,
                                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    PROJECTION,
                                    where.toString(),
                                    new String[]{albumId},
                                    AudioColumns.TRACK + " COLLATE NOCASE ");
                            if (cursor != null) {
                                // The array is sized from the row count, and the loop moves
                                // forward one row per slot, so the ids keep the query's order.
                                trackIds = new long[cursor.getCount()];
                                if (cursor.moveToFirst()) {
                                    int index;
                                    try {
                                        index = cursor.getColumnIndexOrThrow(
                                                MediaStore.Audio.Media._ID);
                                    } catch (IllegalArgumentException ex) {
                                        index = cursor.getColumnIndexOrThrow(
                                                MediaStore.Audio.Media._ID);
                                    }
                                    for (int i = 0; i < trackIds.length; i++) {
                                        trackIds[i] = cursor.getLong(index);
                                        cursor.moveToNext();
                                    }
                                }
                                // Closed once the ids have been copied out, because the popup only
                                // needs the array.
                                cursor.close();
                            }
                            // Anchored on the row's menu icon. The album menu serves album, artist
                            // and genre rows, and the last TrackMenuClickListener argument tells
                            // them apart (0, 1 and 2).
                            PopupMenu popupMenu = new PopupMenu(
                                    albumsFragment.getContext(),
                                    view.findViewById(R.id.img_menu));
                            popupMenu.inflate(R.menu.context_music_album);
                            popupMenu.setOnMenuItemClickListener(
                                    new TrackMenuClickListener(albumsFragment, trackIds, 0));
                            popupMenu.show();
                        }
                    }
                    break;
                case 1:
                    // Follows the same steps as the album branch with four differences: it matches
                    // on ARTIST_ID, uses the fragment's activity as context, adds no exclusion
                    // filter and orders by TRACK without collation.
                    ArtistListener mcl = ((ArtistAdapter)adapter).listener;
                    if (mcl != null) {
                        View view = ((ArtistViewHolder)vh).itemView;
                        ArtistFragment artistFragment = (ArtistFragment) mcl;
                        
                        long[] trackIds = MusicUtils.emptyLongs;
                        CursorAdapter ca = artistFragment.adapter;
                        String artistId = null;
                        try {
                            Cursor cc = ca.cursor;
                            if (cc != null && cc.moveToPosition(pos)) {
                                int col = cc.getColumnIndex("_id");
                                artistId = cc.getString(col);
                            }
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                            
                        }
                        if (artistId != null) {
                            FragmentActivity activity = artistFragment.getActivity();
                            final String[] PROJECTION =
                                    new String[]{BaseColumns._ID};

                            int minDuration = MusicUtils.getMinDurationMs(activity);
                            // With a positive minimum, the clause is built through
                            // ViewInflater.concat from the duration prefix and the number.
                            // Otherwise only the artist match is used.
                            String where = minDuration > 0
                                    ? ViewInflater.concat(AudioColumns.ARTIST_ID + "=? AND " + AudioColumns.DURATION + " > ", minDuration)
                                    : AudioColumns.ARTIST_ID + "=? ";
                            Cursor cursor = MusicUtils.queryMedia(activity,
                                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    PROJECTION,
                                    where,
                                    new String[]{artistId},
                                    AudioColumns.TRACK);
                            if (cursor != null) {
                                trackIds = new long[cursor.getCount()];
                                cursor.moveToFirst();
                                int index;
                                try {
                                    index = cursor.getColumnIndexOrThrow(
                                            MediaStore.Audio.Media._ID);
                                } catch (IllegalArgumentException ex) {
                                    index = cursor.getColumnIndexOrThrow(
                                            MediaStore.Audio.Media._ID);
                                }
                                for (int i = 0; i < trackIds.length; i++) {
                                    trackIds[i] = cursor.getLong(index);
                                    cursor.moveToNext();
                                }
                                cursor.close();
                            }
                            PopupMenu popupMenu = new PopupMenu(
                                    artistFragment.getContext(),
                                    view.findViewById(R.id.img_menu));
                            popupMenu.inflate(R.menu.context_music_album);
                            popupMenu.setOnMenuItemClickListener(
                                    new TrackMenuClickListener(artistFragment, trackIds, 1));
                            popupMenu.show();
                        }
                    }
                    break;
                case 2:
                    // Track rows build no menu here. The row view and position go to the
                    // TrackAdapter's listener, which decides what to show.
                    ItemMenuListener menuListener = ((TrackAdapter)adapter).listener;
                    if (menuListener != null) {
                            menuListener.onMenuClick(((TrackViewHolder2)vh).itemView, pos);
                    }
                    break;
                case 3:
                    SwipeListCallback mc = ((GenreAdapter)adapter).listener;
                    if (mc != null) {
                        View view = ((GenreViewHolder)vh).itemView;
                        SwipeListFragment genreFragment = (SwipeListFragment) mc;
                        // pos indexes the fragment's items list, whose entries are GenreItem
                        // objects holding the id and name.
                        long categoryId = ((GenreItem) genreFragment.items.get(pos)).id;
                        String categoryName = ((GenreItem) genreFragment.items.get(pos)).name;
                        Context activity = genreFragment.getActivity();
                        final String[] COLUMNS = new String[]{BaseColumns._ID};
                        long[] songs;
                        // Lists the members of this genre on external storage, asking only for
                        // _ID, with no selection and no sort order.
                        Cursor genreCursor = activity.getContentResolver().query(
                                MediaStore.Audio.Genres.Members.getContentUri("external", categoryId),
                                COLUMNS, null, null, null);
                        if (genreCursor != null) {
                            songs = new long[genreCursor.getCount()];
                            genreCursor.moveToFirst();
                            int id_;
                            try {
                                id_ = genreCursor.getColumnIndexOrThrow(
                                        MediaStore.Audio.Media._ID);
                            } catch (IllegalArgumentException ex) {
                                id_ = genreCursor.getColumnIndexOrThrow(
                                        MediaStore.Audio.Media._ID);
                            }
                            for (int i = 0; i < songs.length; i++) {
                                songs[i] =  genreCursor.getLong(id_);
                                genreCursor.moveToNext();
                            }
                            genreCursor.close();
                        } else {
                            // With no cursor, songs falls back to the shared empty array.
                            songs = MusicUtils.emptyLongs;
                        }

                        // A genre without a name gets no menu.
                        if (categoryName != null && songs != null) {
                            PopupMenu popupMenu = new PopupMenu(
                                    genreFragment.getContext(),
                                    view.findViewById(R.id.img_menu));
                            popupMenu.inflate(R.menu.context_music_album);
                            popupMenu.setOnMenuItemClickListener(
                                    new TrackMenuClickListener(genreFragment, songs, 2));
                            popupMenu.show();
                        }
                    }
                    break;
                default:
                    // Every which_lst other than 0 to 3 lands here. The adapter must then be an
                    // DuplicateAdapter.
                    DuplicateListener sClickListener = ((DuplicateAdapter)adapter).listener;
                    if (sClickListener != null) {
                        View view = ((DetailViewHolder)vh).itemView;
                        DuplicateFragment detailFragment =
                                (DuplicateFragment)sClickListener;
                        // Uses the cursor of whatever adapter is currently attached to
                        // recyclerView.
                        Cursor cursor = ((DuplicateAdapter)detailFragment.recyclerView.getAdapter()).cursor;
                        // An empty cursor, or a position the cursor cannot reach, ends the tap
                        // without a menu. An exception while moving is logged and also ends it.
                        if (cursor != null && cursor.getCount() >= 1) {
                            try {
                                if (!cursor.moveToPosition(pos)) return;
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                                return;
                            }
                            // The _ID of the duplicate row is taken as the track id.
                            long trackId = cursor.getLong(cursor.getColumnIndex(
                                    MediaStore.Audio.AudioColumns._ID));

                            PopupMenu popupMenu = new PopupMenu(
                                    detailFragment.getContext(),
                                    view.findViewById(R.id.img_menu));
                            popupMenu.inflate(R.menu.context_music_track);
                            // The track menu gets the cursor itself, positioned on this row when
                            // the menu opens, together with the track id.
                            popupMenu.setOnMenuItemClickListener(
                                    new MenuItemClickListener(detailFragment, cursor, trackId, 2));
                            popupMenu.show();
                        }
                    }
                    break;
            }
            
        }
}
