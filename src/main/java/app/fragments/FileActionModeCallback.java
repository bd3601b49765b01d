/*
 * Runs the contextual action bar for entries selected in a folder listing. On a menu click it
 * splits the selected positions of currentFiles into directories and plain files, and resolves
 * each group to media ids. It joins the two id arrays, directory ids first, and passes them with
 * the clicked item's id to playListDelayed. Leaving the mode clears the fragment's actionMode and
 * selection and redraws the list.
 */
package app.fragments;

import android.video.player.extras.ServiceCallbacks;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;

import app.media.actions.MusicUtils;
import uplayer.video.player.R;

public final class FileActionModeCallback implements ActionMode.Callback
{
    public final FolderFragment fragment;

    public FileActionModeCallback(FolderFragment f)
    {
        fragment = f;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.frg_action_mod, menu);
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        // paths stays null when there is no listing or the directory pass fails; filePaths stays
        // null under the same conditions in the file pass.
        String[] paths;
        String[] filePaths = null;

        // selected directories that are not excluded
        if (fragment.currentFiles != null)
            {
            try
            {
                ArrayList pos = fragment.selectedPositions;
                ArrayList list = new ArrayList();
                ArrayList excludedDirs = MusicUtils.getExcludedDirs(fragment.getActivity());

                for (Object p : pos)
                {
                    int position = (int) p;
                    // Negative positions are skipped.
                    if (position < 0)
                        continue;

                    if(!fragment.currentFiles[position].isDirectory())
                        continue;

                    String dppath = fragment.currentFiles[position].getAbsolutePath();

                    // skip missing paths and excluded directories
                    if (dppath == null || (excludedDirs != null && excludedDirs.contains(dppath)))
                        continue;

                    list.add(fragment.currentFiles[position].getAbsolutePath());
                }

                // Passing a sized String array makes toArray return String[], so the cast holds.
                paths = (String[]) list.toArray(new String[list.size()]);
            }
            catch (Exception e)
            {
                // Any failure here drops all directory paths, but the file pass below still runs.
                e.printStackTrace();
                paths = null;
            }
        }
        else
        {
            paths = null;
        }

        // selected plain files
        if (fragment.currentFiles != null)
        {
            try
            {
                ArrayList pos = fragment.selectedPositions;
                ArrayList list = new ArrayList();

                for (Object p : pos)
                {
                    int position = (int) p;
                    if(fragment.currentFiles[position].isDirectory())
                        continue;

                    list.add(fragment.currentFiles[position].getAbsolutePath());
                }

                filePaths = (String[]) list.toArray(new String[list.size()]);
            }
            catch (Exception e)
            {
                // On failure filePaths keeps its null start value.
                e.printStackTrace();
            }
        }

        long[] dirIds = MusicUtils.getIdsByPaths(fragment.getActivity(), paths);
        long[] pathsIds = MusicUtils.getIdsByFilePaths(fragment.getActivity(), filePaths);

        // If neither group yields ids, the click is consumed and the mode stays open.
        if (dirIds == null && pathsIds == null)
            return true;

        // The result is sized to the sum of both lengths, with a null array counted as 0; for
        // example, 2 directory ids and 3 file ids give 5 slots.
        long[] newPaths = new long[(dirIds==null?0:dirIds.length) + (pathsIds==null ? 0 : pathsIds.length)];
        if (dirIds != null)
            System.arraycopy(dirIds, 0, newPaths, 0, dirIds.length);

        if (pathsIds != null)
            System.arraycopy(pathsIds,0, newPaths, dirIds == null? 0 : dirIds.length, pathsIds.length);

        MusicUtils.playListDelayed(item.getItemId(), fragment.getActivity(), new ServiceCallbacks(5, this, mode), newPaths);

        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode)
    {
        // Clearing actionMode lets a later long press start a new mode; the full redraw drops
        // every selection highlight.
        fragment.actionMode = null;
        if (fragment.selectedPositions != null)
        {
            fragment.selectedPositions.clear();
            fragment.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
