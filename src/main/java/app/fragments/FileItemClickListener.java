/*
 * Handles a tap in the folder listing while holding this listener's lock. Outside action mode, row
 * 0 goes to the parent while canGoUp is set, and an excluded directory opens its row menu instead
 * of being entered. Any other directory becomes currentDir and is loaded. A plain file is handed
 * to a ProgressRunnable posted on a Handler. In action mode the tap toggles the row's selection.
 */
package app.fragments;

import android.os.Handler;
import android.video.player.extras.OnItemClickCallback;
import android.view.View;

import java.util.ArrayList;

import app.media.actions.MusicUtils;
import app.ui.FolderAdapter;
import app.task.ProgressRunnable;
import uplayer.video.player.R;

public final class FileItemClickListener implements OnItemClickCallback
{
    public final FolderFragment fragment;

    public FileItemClickListener(FolderFragment fragment_)
    {
        fragment = fragment_;
    }

    @Override
    public final void onItemClicked(int pos, View v)
    {
        synchronized (this)
        {
            if (fragment.actionMode == null)
            {
                // Row 0 is treated as the parent entry only while canGoUp is true; otherwise it is
                // an ordinary entry.
                if (fragment.canGoUp && pos == 0)
                {
                    fragment.goToParent(true);
                }
                else
                {
                    // A missing or empty listing ignores the tap.
                    if (fragment.currentFiles == null)
                        return;

                    if (fragment.currentFiles.length < 1)
                        return;

                    try
                    {
                        if (fragment.currentFiles[pos].isDirectory())
                        {
                            String dppath = fragment.currentFiles[pos].getAbsolutePath();

                            if (dppath != null)
                            {
                                boolean isExcluded = false;

                                // first load the 'exclusion' list
                                ArrayList excludedDirs = MusicUtils.getExcludedDirs(fragment.getActivity());
                                if (excludedDirs != null)
                                    isExcluded = excludedDirs.contains(dppath);

                                // An excluded directory is not entered; the row's menu icon is
                                // clicked instead to show its options. If the row has no such
                                // icon, the code falls through and enters the directory.
                                if (isExcluded)
                                {
                                    // Make use of click event on the menu icon
                                    View folderView = v.findViewById(R.id.img_menu);

                                    if (folderView != null)
                                    {
                                        folderView.performClick();
                                        return;
                                    }
                                }
                            }

                            fragment.currentDir = fragment.currentFiles[pos];
                            // After entering a subdirectory, going up is always possible.
                            fragment.canGoUp = true;

                            // load and display the selected directory's contents
                            fragment.loadFiles(false, false, false, false);
                        } else
                        {
                            final int p = pos;
                            // A Handler made with no arguments uses the current thread's looper,
                            // so the file action runs on a later pass of that loop instead of
                            // inside the click.
                            Handler h = new Handler();
                            h.post(new ProgressRunnable(p, 2, this));
                        }

                    } catch (Exception e)
                    {
                        // Any failure, such as pos beyond the end of currentFiles, is only logged.
                        e.printStackTrace();
                    }
                }
            }
            // action mode is on here, so select/deselect the positions
            else
            {
                // toggleSelection updates the fragment's selectedPositions, and only the tapped
                // row is redrawn.
                FolderFragment.toggleSelection(fragment, pos);
                FolderAdapter ad = (FolderAdapter) fragment.recyclerView.getAdapter();
                ad.notifyItemChanged(pos);
            }
        }
    }

}
