/*
 * Dispatches popup-menu choices for song, album and artist rows of a SongListAdapter. The type
 * code decides how the stored click listener is read. Type 0 casts it to DrawerClickListener and
 * acts on one song's id. Any other type casts it to AlbumMenuClickListener and first loads all
 * song ids of the album or artist. Some actions, such as play, are posted to a new Handler and run
 * after this callback returns; the rest call MusicUtils or PlaylistUtils directly. Every choice,
 * handled or not, is reported as consumed.
 */
package app.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import adapters.DrawerClickListener;
import app.media.actions.MusicUtils;
import model.Album;
import model.Artist;
import model.Song;
import app.playlist.PlaylistUtils;

import uplayer.video.player.R;

public final class MusicItemMenuListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Must be a DrawerClickListener when type is 0 and an AlbumMenuClickListener otherwise, or the
     * casts in onMenuItemClick throw.
     */
    public final View.OnClickListener listener;

    public final int type;

    public MusicItemMenuListener(int type, View.OnClickListener listener) {
        this.type = type;
        this.listener = listener;
    }

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem item) {
        // type 0: menu of a single song; otherwise menu of an album or artist
        switch (this.type) {
            case 0:
                DrawerClickListener drawerClickListener = (DrawerClickListener) this.listener;
                // The song is looked up by the position stored in the DrawerClickListener, so it
                // is whatever item now sits at that index in items.
                SongListAdapter songListAdapter = (SongListAdapter) drawerClickListener.adapter;
                Song song = (Song) songListAdapter.items.get(drawerClickListener.position);
                long songId = song.id;
                // Wrapped in a one-element array because these helpers take id arrays; the
                // single-id calls below use ids[0].
                long[] ids = {songId};
                int itemId = item.getItemId();
                RecyclerView.Adapter adapter = drawerClickListener.adapter;
                switch (itemId) {
                    case R.id.action_add_to_playlist:
                        PlaylistUtils.addToPlaylist(((SongListAdapter) adapter).context, ids);
                        return true;
                    case R.id.action_add_to_queue:
                        MusicUtils.addToPlaylist(((SongListAdapter) adapter).context, ids, 3);
                        return true;
                    case R.id.action_add_to_queue_all:
                        // Queue-all and play are deferred through DeferredQueueRunnable with codes
                        // 1 and 0; the other song actions run at once.
                        new Handler().post(new DeferredQueueRunnable(this, ids, 1));
                        return true;
                    case R.id.action_cut:
                        MusicUtils.cutSongById(((SongListAdapter) adapter).context, ids[0]);
                        return true;
                    case R.id.action_delete:
                        MusicUtils.deleteTracks((Activity) ((SongListAdapter) adapter).context, ids);
                        return true;
                    case R.id.action_details:
                        MusicUtils.showSongInfo(((SongListAdapter) adapter).context, ids[0]);
                        return true;
                    case R.id.action_play:
                        new Handler().post(new DeferredQueueRunnable(this, ids, 0));
                        return true;
                    case R.id.action_ringtone:
                        MusicUtils.setAsRingtoneById(((SongListAdapter) adapter).context, ids[0]);
                        return true;
                    case R.id.action_search:
                        MusicUtils.searchSongOnline(((SongListAdapter) adapter).context, ids[0], 103);
                        return true;
                    case R.id.action_send:
                        MusicUtils.shareMedia(((SongListAdapter) adapter).context, ids, false);
                        return true;
                    case R.id.action_play_next:
                        // Play next passes 2 to MusicUtils.addToPlaylist, where add to queue
                        // passes 3. DeferredActionRunnable uses the same codes for groups.
                        MusicUtils.addToPlaylist(((SongListAdapter) adapter).context, ids, 2);
                        return true;
                    default:
                        return true;
                }
            default:
                AlbumMenuClickListener albumMenuClickListener = (AlbumMenuClickListener) this.listener;
                // The id is turned into a String for the lookup. For example, an Album with id 42
                // calls getAlbumSongIds with "42", while an artist row calls getArtistSongIds
                // instead.
                final long[] artistSongIds = albumMenuClickListener.isFolder ? MusicUtils.getAlbumSongIds(albumMenuClickListener.holder.context, String.valueOf(((Album) albumMenuClickListener.holder.items.get(albumMenuClickListener.position)).id)) : MusicUtils.getArtistSongIds(albumMenuClickListener.holder.context, String.valueOf(((Artist) albumMenuClickListener.holder.items.get(albumMenuClickListener.position)).id));
                // A null id array skips every action, yet the click is still reported as handled.
                if (artistSongIds != null) {
                    switch (item.getItemId()) {
                        case R.id.action_add_to_playlist:
                            // Codes passed to DeferredActionRunnable are 3 for add to playlist, 2
                            // for queue, 0 for play and 1 for play next. Delete and send run
                            // immediately.
                            new Handler().post(new DeferredActionRunnable(this, artistSongIds, 3));
                            break;
                        case R.id.action_add_to_queue:
                            new Handler().post(new DeferredActionRunnable(this, artistSongIds, 2));
                            break;
                        case R.id.action_delete:
                            MusicUtils.deleteTracks((Activity) albumMenuClickListener.holder.context, artistSongIds);
                            break;
                        case R.id.action_play:
                            new Handler().post(new DeferredActionRunnable(this, artistSongIds, 0));
                            break;
                        case R.id.action_send:
                            MusicUtils.shareMedia(albumMenuClickListener.holder.context, artistSongIds, false);
                            break;
                        case R.id.action_play_next:
                            new Handler().post(new DeferredActionRunnable(this, artistSongIds, 1));
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
        return true;
    }
}
