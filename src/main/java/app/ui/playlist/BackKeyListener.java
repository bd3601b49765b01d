/*
 * Handles the hardware back key for many list fragments through one OnKeyListener, with kind
 * choosing which fragment class target is cast to and which rule applies. Returning true consumes
 * the key so the default back handling never sees it; returning false passes it on. Most kinds
 * only consume the ACTION_DOWN of back while the fragment has an active action mode. The folder
 * kinds 6 and 13 walk up a directory tree, kind 9 leaves a selection mode, kind 11 closes the
 * activity, and any unlisted kind falls into the default branch.
 */
package app.ui.playlist;

import android.video.player.activity.MainActivity;
import android.video.player.video.widget.folderPath;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import app.fragments.AlbumsFragment;
import app.fragments.ArtistFragment;
import app.fragments.BaseEventFragment;
import app.fragments.DetailsFragment;
import app.fragments.DuplicateFragment;
import app.fragments.FolderFragment;
import app.fragments.QueueFragment;
import app.fragments.SongsFragment;
import app.fragments.TrackListFragment;
import app.fragments.TrackListFragment2;
import app.library.FolderBrowserFragment;
import app.library.FolderListFragment;
import app.library.LockedFolderFragment;
import app.library.LockedFoldersFragment;
import app.library.PlaylistFragment;
import app.library.RecentVideosFragment;
import app.library.FolderVideosFragment;

public final class BackKeyListener
        implements View.OnKeyListener {

    /**
     * Set by the creator and must match the class of target. For every kind but 11 the cast is
     * unchecked, so a mismatch throws ClassCastException out of onKey.
     */
    public final int kind;
    public final BaseEventFragment target;

    public BackKeyListener(final BaseEventFragment target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        // Every branch returns from inside the switch, so no case falls through into the next.
        switch(this.kind){
            case 0:
                // Kinds 0 and 1 cover SwipeRecyclerFragment and this package's
                // PlaylistDetailFragment. Back is consumed on ACTION_DOWN while an action mode is
                // open and passed on otherwise, including every ACTION_UP.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                    final SwipeRecyclerFragment swipeRecyclerFragment = (SwipeRecyclerFragment) this.target;
                    if(swipeRecyclerFragment.actionMode != null){
                        return true;
                    }
                }
                return false;
            case 1:
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                    final PlaylistDetailFragment playlistDetailFragment = (PlaylistDetailFragment) this.target;
                    if(playlistDetailFragment.actionMode != null){
                        return true;
                    }
                }
                return false;
            case 2:
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                    // Kinds 2 to 5, 7, 8, 10, 12 and 14 to 18 repeat the same action-mode rule,
                    // each for its own fragment class.
                    AlbumsFragment albumsFragment = (AlbumsFragment) this.target;
                    if (albumsFragment.actionMode != null) {
                        return true;
                    }
                }
                return false;
            case 3:
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ArtistFragment artistFragment = (ArtistFragment) this.target;
                    if (artistFragment.actionMode != null) {
                        return true;
                    }
                }
                return false;
            case 4:
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    DetailsFragment detailsFragment = (DetailsFragment) this.target;
                    if (detailsFragment.actionMode != null) {
                        return true;
                    }
                }
                return false;
            case 5:
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    TrackListFragment trackListFragment = (TrackListFragment) this.target;
                    if (trackListFragment.actionMode != null) {
                        return true;
                    }
                }
                return false;
            case 6:
                // Folder browsing consumes both the down and the up event of back but acts only on
                // ACTION_DOWN.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    FolderFragment fragment = (FolderFragment) this.target;
                    ArrayList list = FolderFragment.musicFolders;
                    try {
                        // Consumed without moving when the host is not MainActivity or an action
                        // mode is open.
                        if (!(fragment.getActivity() instanceof MainActivity) || fragment.actionMode != null) {
                            return true;
                        }
                        // When canGoUp is set, goToParent(false) is called and the key consumed.
                        // Otherwise the press reaches return false below. Any exception thrown in
                        // this block is also treated as consumed.
                        if (fragment.canGoUp) {
                            fragment.goToParent(false);
                            return true;
                        }
                    } catch (final Exception error) {
                        error.printStackTrace();
                        return true;
                    }

                }
                return false;
            case 7:
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    DuplicateFragment duplicateFragment = (DuplicateFragment) this.target;
                    if (duplicateFragment.actionMode != null) {
                        return true;
                    }
                }
                return false;
            case 8:
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    QueueFragment queueFragment = (QueueFragment) this.target;
                    if (queueFragment.actionMode != null) {
                        return true;
                    }
                }
                return false;
            case 9:
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    final TrackListFragment2 trackListFragment = (TrackListFragment2) this.target;
                    int n = TrackListFragment2.NO_SELECTION;
                    try {
                        // Relies on the inSelectionMode flag instead of an action mode. Unlike the
                        // other kinds, it leaves that mode itself through exitSelectionMode before
                        // consuming the key, and errors there are consumed as well.
                        if (trackListFragment.inSelectionMode) {
                            trackListFragment.exitSelectionMode();
                            return true;
                        }
                    } catch (final Exception ignored) {
                        ignored.printStackTrace();
                        return true;
                    }
                }
                return false;
            case 10:
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    SongsFragment songsFragment = (SongsFragment) this.target;
                    if (songsFragment.actionMode != null) {
                        return true;
                    }
                }
                return false;
            case 11:
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Closes the hosting activity on ACTION_DOWN. Both the down and the up event
                    // are consumed, so no back event reaches other handlers.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        BaseEventFragment exitFragment = (BaseEventFragment) this.target;
                        exitFragment.getActivity().finish();
                    }
                    return true;
                }
                return false;

            case 12 :
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    FolderListFragment folderListFragment = (FolderListFragment) this.target;
                    if (folderListFragment.actionMode != null) {
                        return true;
                    }
                }
                return false;

            case 13:
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    FolderBrowserFragment folderBrowserFragment = (FolderBrowserFragment) this.target;
                    if (folderBrowserFragment.actionMode != null) {
                        return true;
                    }
                    // After the action-mode check, the path bar's viewMode decides the step. Mode
                    // 2 switches the bar back to child 0 and sets mode 1. Any mode other than 1 or
                    // 2 is consumed with no change.
                    folderPath path = folderBrowserFragment.pathBar ;
                    int viewMode = path.viewMode;
                    if (viewMode == 2) {
                        path.setDisplayedChild(0);
                        path.viewMode = 1;
                        return true;
                    }
                    if (viewMode != 1) {
                        return true;
                    }
                    // In mode 1, depth is the count of pieces from split("/"): "/a/b" gives 3 (a
                    // leading empty piece, a and b) and "/a/b/c" gives 4. With root "/a/b" and
                    // current "/a/b/c", 4 > 3, so the parent "/a/b" is opened and the key
                    // consumed.
                    String h = path.currentDir.getAbsolutePath();
                    int verticals = h.split("/").length;
                    int verticals1 = path.rootDir.getAbsolutePath().split("/").length;
                    // deeper than the root, or as deep but elsewhere: go up one folder
                    if (verticals > verticals1
                            || (verticals == verticals1 && !h.equals(path.rootDir.getAbsolutePath()))) {
                        String hParent = path.currentDir.getParent();
                        path.navigateTo(new File(hParent), null);
                        return true;
                    }
                    // Reached when the current folder is shallower than the root, such as "/a"
                    // with root "/a/b", or is the root path itself. The != compares File objects,
                    // not paths. navigateTo(rootDir) runs and the key is consumed unless
                    // currentDir is the very object held in rootDir; only then does back fall
                    // through to false.
                    File currentDir = path.currentDir;
                    File rootDir = path.rootDir;
                    if (currentDir != rootDir) {
                        path.navigateTo(rootDir, null);
                        return true;
                    }
                }
                return false;

            case 14:
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    LockedFoldersFragment lockedFoldersFragment = (LockedFoldersFragment) this.target;
                    if (lockedFoldersFragment.actionMode != null) {
                        return true;
                    }
                }
                return false;

            case 15:
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    LockedFolderFragment lockedFolderFragment = (LockedFolderFragment) this.target;
                    if (lockedFolderFragment.actionMode != null) {
                        return true;
                    }
                }
                return false;

            case 16:
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    RecentVideosFragment recentVideosFragment= (RecentVideosFragment) this.target;
                    if (recentVideosFragment.actionMode != null) {
                        return true;
                    }
                }
                return false;
            case 17:
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    FolderVideosFragment videoListFragment= (FolderVideosFragment) this.target;
                    if (videoListFragment.actionMode != null) {
                        return true;
                    }
                }
                return false;
            case 18 :
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    PlaylistFragment playlistFragment= (PlaylistFragment) this.target;
                    if (playlistFragment.actionMode != null) {
                        return true;
                    }
                }
                return false;
            default :
                // Every other kind value, negatives included, lands here and casts to
                // app.library.PlaylistDetailFragment, a different class from the one used for kind
                // 1.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    app.library.PlaylistDetailFragment playlistDetailFragment= (app.library.PlaylistDetailFragment) this.target;
                    if (playlistDetailFragment.actionMode != null) {
                        return true;
                    }
                }
                return false;



        }



    }
}
