/*
 * Handles the popup menu of one row in the folder listing, fixed to the position given at
 * construction. Add-to-queue-all uses the ids that findSongPosition finds for that entry. Rename
 * opens a rename dialog for the entry's path. Any other item acts on the ids for that single file
 * path. The queue and playback branches pass a null callback to playListDelayed.
 */
package app.fragments;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.actions.FileUtils2;
import app.dispatch.SwitchingListener;
import app.media.actions.MusicUtils;
import uplayer.video.player.R;

public final class FileItemMenuListener implements PopupMenu.OnMenuItemClickListener
{
    public final FolderFragment fragment;
    /**
     * position indexes currentFiles when an item is chosen, so the listing must be unchanged
     * between opening the menu and choosing an item.
     */
    public final int position;

    public FileItemMenuListener(FolderFragment fragment_, int pos)
    {
        fragment = fragment_;
        position = pos;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item)
    {
    	final int itemId = item.getItemId();
		
		switch(itemId)
		{
			case R.id.action_add_to_queue_all :
			{
                // ids of the tracks found for the selected entry
				long[] audiosForDir  = (long[]) MusicUtils.findSongPosition(fragment.getActivity(),fragment.currentFiles[position]).source;
				
				// The item id tells playListDelayed what to do; no follow-up callback is given.
				MusicUtils.playListDelayed(itemId, fragment.getActivity(), null, audiosForDir);
			
				break;
			}
            case R.id.action_rename :
            {
                FileUtils2.showRenameDialog(fragment.getActivity(), fragment.currentFiles[position].getAbsolutePath(), new SwitchingListener(7, this));
                break;
            }
			default :
			{
				// pick for selected file only
				long[] audiosForDir  = MusicUtils.getIdsByFilePaths(fragment.getActivity(),new String[]{fragment.currentFiles[position].getAbsolutePath()});

				MusicUtils.playListDelayed(itemId, fragment.getActivity(), null, audiosForDir);			
			}
		}

        // Every item, including unknown ones, reports the click as handled.
        return true;
    }

}
