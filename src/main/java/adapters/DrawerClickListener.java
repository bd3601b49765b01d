/*
 * One click listener class serves several lists, and action picks which adapter type it casts to
 * and what the click does. It can run a drawer entry and close the drawer, open a context popup
 * for a song, a playlist or a playlist entry, or preview a file from the file list. The adapter
 * and position are fixed when the listener is made at bind time.
 */
package adapters;

import android.os.Handler;
import android.video.player.activity.MainActivity;
import android.video.player.sakalam.FragmentDrawer;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import app.media.actions.MusicUtils;
import drawer.ExitListener;
import app.task.ProgressRunnable;
import app.trimmer.FileListAdapter;
import app.ui.MusicItemMenuListener;
import app.ui.SongListAdapter;
import app.ui.playlist.DragDropAdapter;
import app.ui.playlist.PlaylistAdapter;

import uplayer.video.player.R;

/**
* handle on a row click
*/
public final class DrawerClickListener implements View.OnClickListener {

	public final int action;
	public final RecyclerView.Adapter adapter;
	/**
	 * For action 0 this holds the menu item id, as NavDrawerAdapter passes it, not a list
	 * position.
	 */
	public final int position;

	public DrawerClickListener(RecyclerView.Adapter adapter, int position, int action) {
		this.action = action;
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		int action = this.action;
		RecyclerView.Adapter adapter = this.adapter;
		int position = this.position;
		switch (action) {
			case 0:
				FragmentDrawer drawer = ((FragmentDrawer) ((NavDrawerAdapter) adapter).listener.target);

				ExitListener mDrawerListener = drawer.drawerListener;
				if (mDrawerListener != null) {
					MainActivity activity = (MainActivity) mDrawerListener;
					// The entry is handed to the main activity 300 ms after the click, and only if
					// a drawer listener is set; the drawer closes either way.
					new Handler().postDelayed(new ProgressRunnable(position, 0, activity), 300);
				}

				drawer.drawerLayout.closeDrawer(drawer.drawerView);
				break;
			case 1:
				SongListAdapter adapterObject = (SongListAdapter) adapter;
				PopupMenu popupMenu = new PopupMenu(adapterObject.context, v);
				popupMenu.inflate(R.menu.context_music_track);
				popupMenu.setOnMenuItemClickListener(new MusicItemMenuListener(0, this));
				popupMenu.show();
				break;
			case 2:
				PlaylistAdapter playlistAdapter = ((PlaylistAdapter)adapter);
				/**
				 * storing current position for the menu actions
				 */
				playlistAdapter.selectedPosition = position;
				// The adapter itself is the popup's item listener, with selectedPosition already
				// set to this row.
				PopupMenu popupMenu1 = new PopupMenu(playlistAdapter.context, v);
				popupMenu1.setOnMenuItemClickListener(playlistAdapter);
				popupMenu1.inflate(R.menu.context_playlist_list);
				popupMenu1.show();
				break;
			case 3:
				DragDropAdapter dragdropAdapter = (DragDropAdapter) adapter;
				/**
				 * storing current position for the menu actions
				 */
				dragdropAdapter.selectedPosition = position;
				PopupMenu popupMenu2 = new PopupMenu(dragdropAdapter.context, v);
				popupMenu2.setOnMenuItemClickListener(dragdropAdapter);
				popupMenu2.inflate(R.menu.context_playlst_det);
				popupMenu2.show();
				break;
			// Any other action treats the adapter as a FileListAdapter. A missing file entry falls
			// back to an empty path, and any failure, including a wrong adapter type, is only
			// printed.
			default:
				try {
					FileListAdapter flistAdapter = (FileListAdapter) adapter;
					flistAdapter.getClass();
					String file;
					try {
						file = (String) flistAdapter.files.get(position);
					} catch (Exception e) {
						e.printStackTrace();
						file = "";
					}
					MusicUtils.openAudioPreview(((FileListAdapter) adapter).context, file);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
}
