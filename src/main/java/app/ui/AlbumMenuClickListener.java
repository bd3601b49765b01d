/*
 * Opens the album or artist context menu for one row of a SongListAdapter. Item choices go to a
 * MusicItemMenuListener of type 1, which reads this listener's adapter, flag and position back to
 * find the row's songs.
 */
package app.ui;

import android.view.View;
import android.widget.PopupMenu;

import uplayer.video.player.R;

public final class AlbumMenuClickListener implements View.OnClickListener {

    public final SongListAdapter holder;

    /**
     * True makes MusicItemMenuListener read the row as an Album; false reads it as an Artist.
     */
    public final boolean isFolder;

    public final int position;

    public AlbumMenuClickListener(SongListAdapter songListAdapter, boolean isFolder, int position) {
        this.holder = songListAdapter;
        this.isFolder = isFolder;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(this.holder.context, view);
        popupMenu.inflate(R.menu.context_music_album);
        popupMenu.setOnMenuItemClickListener(new MusicItemMenuListener(1, this));
        popupMenu.show();
    }
}
