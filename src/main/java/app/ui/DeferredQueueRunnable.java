package app.ui;

import android.content.Context;

import java.util.ArrayList;

import adapters.DrawerClickListener;
import app.media.actions.MusicUtils;
import model.Song;

/**
 * Runs a search-result song menu action later (menuListener.listener is a DrawerClickListener of
 * a SongListAdapter): kind 0 plays `ids`, kind 1 adds every song of the results to the queue.
 */
public final class DeferredQueueRunnable implements Runnable {
    public final MusicItemMenuListener menuListener;
    public final long[] ids;
    public final int kind;

    public DeferredQueueRunnable(MusicItemMenuListener menuListener, long[] ids, int kind) {
        this.menuListener = menuListener;
        this.ids = ids;
        this.kind = kind;
    }

    @Override
    public void run() {
        SongListAdapter adapter = (SongListAdapter) ((DrawerClickListener) menuListener.listener).adapter;
        Context context = adapter.context;
        if (kind == 0) {
            MusicUtils.playAll(context, ids, 0, false);
            return;
        }
        ArrayList<Long> songs = new ArrayList<>();
        for (Object item : adapter.items) {
            if (item instanceof Song) {
                songs.add(((Song) item).id);
            }
        }
        long[] all = new long[songs.size()];
        for (int i = 0; i < all.length; i++) {
            all[i] = songs.get(i);
        }
        MusicUtils.addToPlaylist(context, all, 3);
    }
}
