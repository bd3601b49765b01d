/*
 * Handles the popup menu of a folder row identified by its path. Exclude and include both call
 * toggleExcludedDir for the path, then reload the excluded list into the folder adapter and redraw
 * it. Include does this only when allowInclude was set. Any other item resolves the media ids
 * under the path and passes them with the item id to playListDelayed.
 */
package app.fragments;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.media.actions.MusicUtils;
import app.ui.FolderAdapter;
import uplayer.video.player.R;

public final class FileMenuItemClickListener implements PopupMenu.OnMenuItemClickListener
{
    public final FolderFragment fragment;
    public final boolean allowInclude;
    public final String path;

    public FileMenuItemClickListener(FolderFragment fragment_, boolean include, String filePath)
    {
        fragment = fragment_;
        allowInclude = include;
        path = filePath;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item)
    {
    	final int itemId = item.getItemId();
		
		switch(itemId)
		{
			case R.id.action_exclude :
			{
                 MusicUtils.toggleExcludedDir(fragment.getActivity(), path);
                 // notify folders adapter that theres a change in excluded list
                 FolderAdapter adapter = fragment.folderAdapter;
                 if (adapter != null)
                 {
                     // The adapter's excluded list is reread after the change so its rows show the
                     // new state.
                     adapter.excludedDirs = MusicUtils.getExcludedDirs(fragment.getActivity());
                     adapter.notifyDataSetChanged();
                 }
			
				break;
			}
			case R.id.action_include :
			{
                // With allowInclude false, this item does nothing but still consumes the click.
                if(allowInclude) {
                    MusicUtils.toggleExcludedDir(fragment.getActivity(), path);

                    // notify folders adapter that theres a change in excluded list
                    FolderAdapter adapter = fragment.folderAdapter;
                    if (adapter != null) {
                        adapter.excludedDirs = MusicUtils.getExcludedDirs(fragment.getActivity());
                        adapter.notifyDataSetChanged();
                    }
                }

				break;
			}
			default :
			{
				// The single path is wrapped in an array for getIdsByPaths.
				long[] audiosForDir  = MusicUtils.getIdsByPaths(fragment.getActivity(),new String[]{path});

				MusicUtils.playListDelayed(itemId, fragment.getActivity(), null, audiosForDir);
			} 
		}

        return true;
    }

}
