/*
 * Opens the context_music_cut popup menu when a row's menu button is tapped. The adapter and row
 * position are fixed at construction and passed on, through this listener, to the FileMenuListener
 * that handles the chosen item.
 */
package app.trimmer;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import uplayer.video.player.R;

public final class FileMenuListener2 implements View.OnClickListener {
    public final FileListAdapter adapter;
    public final int position;

    public FileMenuListener2(FileListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FileListAdapter fileListAdapter = this.adapter;
        // The popup uses the adapter's context and is anchored to the tapped button, so it opens
        // next to it.
        PopupMenu newPopupMenu = new PopupMenu(fileListAdapter.context, view);
        newPopupMenu.getMenuInflater().inflate(R.menu.context_music_cut, newPopupMenu.getMenu());
        // The handler receives this listener, which gives it both the adapter and the stored
        // position.
        newPopupMenu.setOnMenuItemClickListener(new FileMenuListener(this));
        newPopupMenu.show();
    }
}
