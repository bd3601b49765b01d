/*
 * Runs one album or artist menu action on an array of song ids after MusicItemMenuListener posts
 * it to a Handler. The type code picks the action, and the context comes from the
 * AlbumMenuClickListener held by that menu listener.
 */
package app.ui;

import app.media.actions.MusicUtils;
import app.playlist.PlaylistUtils;

public final class DeferredActionRunnable implements Runnable {

    public final MusicItemMenuListener menuListener;

    public final long[] ids;

    public final int type;

    public DeferredActionRunnable(MusicItemMenuListener musicItemMenuListener, long[] ids, int type) {
        this.type = type;
        this.menuListener = musicItemMenuListener;
        this.ids = ids;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Type 0 plays from index 0. Types 1 and 2 pass 2 and 3 to MusicUtils.addToPlaylist,
        // matching the play-next and queue items. Any other value opens PlaylistUtils. In every
        // case menuListener.listener must be an AlbumMenuClickListener, or the cast throws.
        switch (this.type) {
            case 0:
                MusicUtils.playAll(((AlbumMenuClickListener) this.menuListener.listener).holder.context, this.ids, 0, false);
                break;
            case 1:
                MusicUtils.addToPlaylist(((AlbumMenuClickListener) this.menuListener.listener).holder.context, this.ids, 2);
                break;
            case 2:
                MusicUtils.addToPlaylist(((AlbumMenuClickListener) this.menuListener.listener).holder.context, this.ids, 3);
                break;
            default:
                PlaylistUtils.addToPlaylist(((AlbumMenuClickListener) this.menuListener.listener).holder.context, this.ids);
                break;
        }
    }
}
