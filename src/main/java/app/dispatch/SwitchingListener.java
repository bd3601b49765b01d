/*
 * Routes callbacks from many unrelated interfaces to whichever object was stored as target, with
 * the final kind field choosing the branch in each method. The interfaces cover cast session
 * events, list clicks and long clicks, path results, repeat presses, progress reports and storage
 * access checks. Most methods cast target to the type their branch expects, so a listener built
 * with a given kind must only receive the callbacks that kind handles. Session callbacks funnel
 * into onSessionStartedCast, onSessionConnected and notifyStateChanged, which either drive a
 * MediaPlaybackService (kind 8) or update a CastSessionController. Storage checks use a Context
 * target: hasWriteAccess looks for a persisted tree permission and otherwise falls back to a probe
 * file in checkWriteAccess.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.os.SystemClock;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.video.player.FileOperation.Acitivity.SafPermissionActivity;
import android.video.player.activity.MainActivity;
import android.video.player.audio.activ.Activity_Playback;
import android.video.player.audio.service.MediaPlaybackService;
import android.video.player.cutter.AudioEditor;
import android.video.player.extras.OnItemClickCallback;
import android.video.player.extras.OnItemLongClickCallback;
import android.video.player.video.activity.ActivityConvert;
import android.video.player.video.activity.VideoActivity;
import android.video.player.video.obj.MediaWrapper;
import android.video.player.video.widget.PathListener;
import android.video.player.video.xtrct.tel.VideoTimelineViewZoom;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.assrt.response.SubtitleInfo;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;

import app.media.actions.PathCallback;

import app.video.list.VideoListAdapter3;
import app.video.list.LockedFolderAdapter;
import app.video.list.PlaylistAdapter;
import app.video.list.VideoListAdapter;
import app.video.list.VideoListAdapter2;

import cast.CastSessionController;
import cast.ServiceListener;

import fileops.PendingFileAction;

import app.media.files.MediaFiles;
import app.media.files.MenuActionListener;

import app.fragments.PlayTrackFromCursorRunnable;

import gestures.OnTapListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.library.FolderBrowserFragment;
import app.library.FolderListFragment;
import app.library.LockedFolderFragment;
import app.library.LockedFoldersFragment;
import app.library.PlaylistFragment;
import app.library.RecentVideosFragment;
import app.library.FolderVideosFragment;

import app.model.FileItem;
import app.model.FolderInfo;
import app.model.FolderItem;
import app.model.LastPlayed;
import app.player.model.Playlist;
import app.model.ScrollPosition;

import app.playlist2.model.MediaItem;
import entity.ItemEntry;

import app.ui.playlist.SwipeRecyclerFragment;

import saf.SafResultReceiver;
import saf.StorageAccess;

import app.player.ui.SubtitleDialog;

import app.async.SimpleAsyncTask;

import app.trimmer.AdvancedEditorDialog;
import trimmer.ProgressListener;
import trimmer.ProgressUpdate;

import uplayer.video.player.R;

import app.util.MediaUtils;

import volumes.StorageVolumes;

/**
 * The constructor fixes kind and target, and each switch compares kind against the values its
 * cases list. A kind with no case falls into that method's default branch and its cast, so a new
 * kind needs a matching target type in every default it can reach.
 */
public final class SwitchingListener
        implements StorageAccess, OnTapListener, OnItemClickCallback, OnItemLongClickCallback, PathCallback, SessionManagerListener, ProgressListener, MenuActionListener, PathListener {
    public static volatile SwitchingListener instance;
    /**
     * Branch selector, final and set once per instance. The constructors use 0 (set snapshot) and
     * 1 (application context), and the switches test 3, 5, 7, 8, 15, 16, 21, 23, 24, 26, 27 and
     * 28.
     */
    public final int kind;
    /**
     * The object every branch acts on. Its runtime type must match the cast in the branch chosen
     * by kind, or the call fails with a ClassCastException.
     */
    public final Object target;

    public SwitchingListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Reached from k for every kind. Kind 8 restores local playback, and every other kind treats
     * target as a CastSessionController and resets it.
     */
    public final void notifyStateChanged() {
        int i10 = this.kind;
        Object obj = this.target;
        switch (i10) {
            case 8:
                refreshPlayback();
                return;
            default:
                CastSessionController castSessionController = (CastSessionController) obj;
                Activity activity = castSessionController.activity;
                if (activity != null) {
                    // Rebuilds the options menu so the cast entry reflects the new state.
                    activity.invalidateOptionsMenu();
                }
                // Dropping the session before the listeners run means each onConnected callback
                // already sees no session on the controller.
                castSessionController.session = null;
                ArrayList arrayList = castSessionController.listeners;
                if (arrayList != null) {
                    for (ServiceListener serviceListener : (ArrayList<ServiceListener>) arrayList) {
                        serviceListener.onConnected();
                    }
                }
                return;
        }
    }

    /**
     * Reached from onSessionResumed. Unlike onSessionConnected, kind 8 also sets castResumed. The
     * flag is set before attachCastSession, so the service already sees it while attaching, and f
     * clears it again.
     */
    public final void onSessionStartedCast(CastSession castSession) {
        int i10 = this.kind;
        Object obj = this.target;
        switch (i10) {
            case 8:
                MediaPlaybackService mediaPlaybackService = (MediaPlaybackService) obj;
                mediaPlaybackService.castResumed = true;
                mediaPlaybackService.attachCastSession(castSession);
                return;
            default:
                CastSessionController castSessionController = (CastSessionController) obj;
                Activity activity = castSessionController.activity;
                if (activity != null) {
                    activity.invalidateOptionsMenu();
                }
                castSessionController.setSession(castSession);
                return;
        }
    }

    /**
     * Reached from d; the same as onSessionStartedCast except that castResumed is left untouched.
     */
    public final void onSessionConnected(CastSession castSession) {
        int i10 = this.kind;
        Object obj = this.target;
        switch (i10) {
            case 8:
                MediaPlaybackService mediaPlaybackService = (MediaPlaybackService) obj;
                mediaPlaybackService.attachCastSession(castSession);
                return;
            default:
                CastSessionController castSessionController = (CastSessionController) obj;
                Activity activity = castSessionController.activity;
                if (activity != null) {
                    activity.invalidateOptionsMenu();
                }
                castSessionController.setSession(castSession);
                return;
        }
    }

    /**
     * Receives a path produced elsewhere and writes it into the row at the adapter's
     * selectedPosition, which must index an existing item. Kind 7 ignores the result. Only the
     * default branch skips a null path; kind 16 hands whatever arrives to setPath.
     */
    @Override
    public final void onPathReady(String str) {
        int i10 = this.kind;
        Object obj = this.target;
        switch (i10) {
            case 7:
                return;
            case 16:
                VideoListAdapter videoListAdapter = (VideoListAdapter) obj;
                ((FolderItem) videoListAdapter.items.get(videoListAdapter.selectedPosition)).folder.setPath(str);
                // Redraws just the edited row instead of rebinding the whole list.
                videoListAdapter.notifyItemChanged(videoListAdapter.selectedPosition);
                return;
            default:
                if (str != null) {
                    MediaWrapper mediaWrapper = new MediaWrapper(str);
                    VideoListAdapter3 listAdapter = (VideoListAdapter3) obj;
                    // The new wrapper replaces the old entry in place, so the list size and the
                    // other rows are unchanged.
                    listAdapter.mediaList.set(listAdapter.selectedPosition, mediaWrapper);
                    listAdapter.notifyItemChanged(listAdapter.selectedPosition);
                }
                return;
        }
    }

    /**
     * No action for any kind.
     */
    public final void onTap() {
    }

    /**
     * Kinds 17, 18 and 20 are the row menus of the locked-folder, explorer and locked-video
     * lists; a row menu has no action mode to close.
     */
    @Override
    public final void onActionFinished() {
    }

    /**
     * Target is always treated as an AudioEditor, whatever the kind. startedAt doubles as the time
     * of the last posted update: with startedAt at 10,000 ms, a report at 10,600 is skipped and
     * one at 11,200 is posted and moves startedAt to 11,200. The test is strictly greater, so a
     * report exactly 1,000 ms later is still skipped.
     */
    @Override
    public final boolean onProgress(double d10) {
        long currentTimeMillis = System.currentTimeMillis();
        AudioEditor audioEditor = (AudioEditor) this.target;
        // Throttle UI updates to one per second
        if (currentTimeMillis - audioEditor.startedAt > 1000) {
            // The progress job calls this off the UI thread, so the view update is posted to the
            // editor's UI thread with the raw fraction.
            audioEditor.runOnUiThread(new ProgressUpdate(this, d10));
            audioEditor.startedAt = currentTimeMillis;
        }
        // The editor's isLoaded flag is handed back on every call, including calls where the UI
        // update was skipped, so the editor can stop the job by clearing it.
        return audioEditor.isLoaded;
    }

    /**
     * Both branches forward to onSessionConnected, so kind makes no difference here; a session
     * that is not a CastSession fails the cast.
     */
    @Override
    public final void d(Session session, String str) {
        switch (this.kind) {
            case 8:
                onSessionConnected((CastSession) session);
                return;
            default:
                onSessionConnected((CastSession) session);
                return;
        }
    }

    /**
     * Position i10 is the clicked adapter row. Each branch first ignores the click if its fragment
     * has no adapter yet. While an action mode is open the click toggles selection; otherwise it
     * opens or plays the row.
     */
    @Override
    public final void onItemClicked(int i10, View view) {
        int i11 = this.kind;
        Object obj = this.target;
        switch (i11) {
            case 5:
                SwipeRecyclerFragment swipeRecyclerFragment = (SwipeRecyclerFragment) obj;
                app.ui.playlist.PlaylistAdapter gridAdapter = swipeRecyclerFragment.adapter;
                if (gridAdapter == null) {
                    return;
                }
                if (swipeRecyclerFragment.actionMode != null) {
                    // Row 0 is never toggled in this list; only positions 1 and up join the
                    // selection.
                    if (i10 >= 1) {
                        SparseBooleanArray sparseBooleanArray = gridAdapter.selectedItems;
                        // The selection array keeps only selected positions: a selected row is
                        // deleted rather than stored as false, so its size equals the number of
                        // selected rows.
                        if (sparseBooleanArray.get(i10, false)) {
                            sparseBooleanArray.delete(i10);
                        } else {
                            sparseBooleanArray.put(i10, true);
                        }
                        gridAdapter.notifyItemChanged(i10);
                        return;
                    }
                    return;
                }
                if (swipeRecyclerFragment.getActivity() instanceof MainActivity) {
                    try {
                        long j10 = ((MediaItem) swipeRecyclerFragment.adapter.playlists.get(i10)).id;
                        // The id is narrowed to int before the check, so only its low 32 bits are
                        // compared. The id matching 1000001 opens the bucket view with 105 and
                        // "recent"; any other id opens that playlist's detail.
                        if (((int) j10) != 1000001) {
                            ((MainActivity) swipeRecyclerFragment.getActivity()).showPlaylistDetail(j10);
                        } else {
                            ((MainActivity) swipeRecyclerFragment.getActivity()).showBucketFragment(105, "recent");
                        }
                        return;
                    } catch (Exception e10) {
                        e10.printStackTrace();
                        return;
                    }
                }
                return;
            case 23:
                try {
                    // With no callback registered on the dialog the click does nothing.
                    if (((SubtitleDialog) obj).callback == null) {
                        return;
                    }
                    List list = ((SubtitleDialog) obj).subtitleAdapter.subtitles;
                    SubtitleInfo subtitleInfo = null;
                    // A null subtitle list hands null to download instead of failing here.
                    if (list != null) {
                        subtitleInfo = (SubtitleInfo) list.get(i10);
                    }
                    SubtitleDialog.download((SubtitleDialog) obj, subtitleInfo, SubtitleDialog.videoPath);
                    return;
                } catch (Exception e11) {
                    e11.printStackTrace();
                    return;
                }
            case 24:
                FolderListFragment folderListFragment = (FolderListFragment) obj;
                if (folderListFragment.adapter == null) {
                    return;
                }
                SimpleAsyncTask backgroundTask = folderListFragment.loadTask;
                // A load task counts as running when it exists and its status is anything other
                // than 3.
                boolean scanning = backgroundTask != null && backgroundTask.status != 3;
                // When such a task exists and the isSdCardScanned preference is true, the folders
                // are reloaded first; the click is then still handled below.
                if (scanning && ((SharedPreferences) folderListFragment.settingsHolder.secondary).getBoolean("isSdCardScanned", false)) {
                    folderListFragment.reloadFolders();
                }
                if (folderListFragment.actionMode != null) {
                    // The header row cannot be selected
                    if (!folderListFragment.lastPlayedShown || i10 != 0) {
                        VideoListAdapter videoListAdapter = folderListFragment.adapter;
                        SparseBooleanArray sparseBooleanArray2 = videoListAdapter.selection;
                        if (sparseBooleanArray2.get(i10, false)) {
                            sparseBooleanArray2.delete(i10);
                        } else {
                            sparseBooleanArray2.put(i10, true);
                        }
                        videoListAdapter.notifyItemChanged(i10);
                        return;
                    }
                    return;
                }
                if (folderListFragment.getActivity() instanceof MainActivity) {
                    try {
                        FolderInfo folderInfo = ((FolderItem) folderListFragment.adapter.items.get(i10)).folder;
                        // A row holds either a folder or a last-played entry. A folder row opens
                        // that folder by path and name.
                        if (folderInfo != null) {
                            ((MainActivity) folderListFragment.getActivity()).showFolderFragment(folderInfo.getPath(), folderInfo.getName());
                            return;
                        }
                        LastPlayed lastPlayed = ((FolderItem) folderListFragment.adapter.items.get(i10)).lastPlayed;
                        if (lastPlayed != null) {
                            // With a saved last playlist, playback resumes inside it at the stored
                            // position. Without one, a one-item list holding just the last media
                            // is played from index 0 with the flag set to true.
                            Playlist playlist = MediaFiles.loadLastPlaylist((SharedPreferences) folderListFragment.settingsHolder.secondary);
                            if (playlist != null) {
                                ArrayList arrayList = playlist.items;
                                Context context = folderListFragment.getContext();
                                MediaFiles.playMedia(lastPlayed.getPosition(), context, arrayList, false);
                                return;
                            }
                            ArrayList arrayList2 = new ArrayList();
                            arrayList2.add(lastPlayed.getMedia());
                            MediaFiles.playMedia(0, folderListFragment.getContext(), arrayList2, true);
                            return;
                        }
                        return;
                    } catch (Exception e12) {
                        e12.printStackTrace();
                        return;
                    }
                }
                return;
            case 26:
                LockedFoldersFragment lockedFoldersFragment = (LockedFoldersFragment) obj;
                LockedFolderAdapter lockedFolderAdapter = lockedFoldersFragment.adapter;
                if (lockedFolderAdapter == null) {
                    return;
                }
                if (lockedFoldersFragment.actionMode != null) {
                    SparseBooleanArray sparseBooleanArray3 = lockedFolderAdapter.selection;
                    if (sparseBooleanArray3.get(i10, false)) {
                        sparseBooleanArray3.delete(i10);
                    } else {
                        sparseBooleanArray3.put(i10, true);
                    }
                    lockedFolderAdapter.notifyItemChanged(i10);
                    return;
                }
                if (lockedFoldersFragment.getActivity() instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) lockedFoldersFragment.getActivity();
                    // A row whose folder has a null path is ignored.
                    String path = ((FolderItem) lockedFoldersFragment.adapter.items.get(i10)).folder.getPath();
                    if (path != null) {
                        try {
                            FragmentManager supportFragmentManager = mainActivity.getSupportFragmentManager();
                            Fragment current = supportFragmentManager.findFragmentById(R.id.container_body);
                            // If a locked-folder screen is already showing, it is reused in place
                            // rather than stacked again.
                            if (current != null && (current instanceof LockedFolderFragment)) {
                                LockedFolderFragment lockedFolderFragment = (LockedFolderFragment) current;
                                lockedFolderFragment.folderPath = path;
                                // The arguments are updated as well as the field, so a recreated
                                // fragment reopens this folder instead of the earlier one.
                                lockedFolderFragment.getArguments().putString("folpath", path);
                                lockedFolderFragment.loadFolder(path);
                            } else {
                                // Otherwise a new locked-folder fragment replaces the container
                                // and goes on the back stack, so Back returns to the folder list.
                                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                                Bundle bundle2 = new Bundle();
                                bundle2.putString("folpath", path);
                                LockedFolderFragment lockedFolderFragment2 = new LockedFolderFragment();
                                lockedFolderFragment2.setArguments(bundle2);
                                transaction.replace(R.id.container_body, lockedFolderFragment2, "frSub");
                                transaction.addToBackStack("detailfrag");
                                // commitAllowingStateLoss does not throw if the activity has
                                // already saved its state, but the transaction can then be lost on
                                // restore.
                                transaction.commitAllowingStateLoss();
                            }
                            // The mode is switched on both paths, whether the fragment was reused
                            // or newly added.
                            mainActivity.currentMode = mainActivity.modeLockedDetail;
                            return;
                        } catch (Exception e13) {
                            e13.printStackTrace();
                            return;
                        }
                    }
                    return;
                }
                return;
            case 27:
                RecentVideosFragment recentVideosFragment = (RecentVideosFragment) obj;
                VideoListAdapter2 videoListAdapter2 = recentVideosFragment.adapter;
                if (videoListAdapter2 == null) {
                    return;
                }
                if (recentVideosFragment.actionMode != null) {
                    videoListAdapter2.toggleSelection(i10);
                    return;
                }
                // Plays the whole list starting at the clicked row and records that row as the
                // fragment's selectedPosition.
                MediaFiles.playMedia(i10, recentVideosFragment.getContext(), MediaFiles.extractPaths(recentVideosFragment.adapter.items), true);
                recentVideosFragment.selectedPosition = i10;
                return;
            case 28:
                FolderVideosFragment videoListFragment = (FolderVideosFragment) obj;
                VideoListAdapter2 listAdapter = videoListFragment.adapter;
                if (listAdapter == null) {
                    return;
                }
                if (videoListFragment.actionMode != null) {
                    listAdapter.toggleSelection(i10);
                    return;
                }
                // Same flow as the recent list, but the clicked row is kept in lastPosition.
                MediaFiles.playMedia(i10, videoListFragment.getContext(), MediaFiles.extractPaths(videoListFragment.adapter.items), true);
                videoListFragment.lastPosition = i10;
                return;
            default:
                // Any kind without its own case lands here and must carry a PlaylistFragment
                // target.
                PlaylistFragment playlistFragment = (PlaylistFragment) obj;
                PlaylistAdapter playlistAdapter = playlistFragment.adapter;
                if (playlistAdapter == null) {
                    return;
                }
                if (playlistFragment.actionMode != null) {
                    SparseBooleanArray sparseBooleanArray4 = playlistAdapter.selection;
                    if (sparseBooleanArray4.get(i10, false)) {
                        sparseBooleanArray4.delete(i10);
                    } else {
                        sparseBooleanArray4.put(i10, true);
                    }
                    playlistAdapter.notifyItemChanged(i10);
                    return;
                }
                if (playlistFragment.getActivity() instanceof MainActivity) {
                    try {
                        // Opens the song list of the clicked playlist by its id. A failed lookup
                        // is printed and ignored.
                        long j11 = ((ItemEntry) playlistFragment.adapter.items.get(i10)).id;
                        ((MainActivity) playlistFragment.getActivity()).showPlaylistSongs(j11);
                        return;
                    } catch (Exception e14) {
                        e14.printStackTrace();
                        return;
                    }
                }
                return;
        }
    }

    /**
     * Kind 8 clears castResumed, undoing what onSessionStartedCast set; other kinds ignore the
     * call.
     */
    @Override
    public final void f(Session session, int i10) {
        switch (this.kind) {
            case 8:
                ((MediaPlaybackService) this.target).castResumed = false;
                return;
            default:
                return;
        }
    }

    /**
     * No action for any kind.
     */
    @Override
    public final void g(Session session, String str) {
    }

    /**
     * Target must be a Context. The receiver is registered before the permission screen starts, so
     * the result broadcast on the SAF_RESULT action cannot arrive before anyone listens. The
     * receiver is given the manager, the file and the pending action it needs once the result
     * comes in.
     */
    @Override
    public final void requestSafAccess(File file, PendingFileAction pendingAction) {
        Context context = (Context) this.target;
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(new SafResultReceiver(this, localBroadcastManager, file, pendingAction), new IntentFilter("com.uplayer.SAF_RESULT"));
        Intent intent = new Intent(context, SafPermissionActivity.class);
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. It is required because the target may be the
        // application context from the Context constructor, which cannot start an activity without
        // it.
        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    /**
     * Reports enabled for every kind.
     */
    @Override
    public final boolean isEnabled() {
        return true;
    }

    /**
     * Kind 8 restores local playback; other kinds ignore the call.
     */
    @Override
    public final void j(Session session, int i10) {
        switch (this.kind) {
            case 8:
                refreshPlayback();
                return;
            default:
                return;
        }
    }

    /**
     * Both branches call notifyStateChanged, which itself picks the kind 8 or controller path.
     */
    @Override
    public final void k(Session session, int i10) {
        switch (this.kind) {
            case 8:
                notifyStateChanged();
                return;
            default:
                notifyStateChanged();
                return;
        }
    }

    @Override
    public final boolean onItemLongClicked(int i10) {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one. The runnable then runs after the current touch event has finished.
        new Handler().post(new PlayTrackFromCursorRunnable(this, i10));
        // Reports the long click as consumed for every kind, so no regular click follows it.
        return true;
    }

    @Override
    public final void handleFile(File file, ScrollPosition scrollPosition) {
        file.getAbsolutePath();
        FolderBrowserFragment folderBrowserFragment = (FolderBrowserFragment) this.target;
        // A fragment no longer attached to an activity ignores the request.
        if (folderBrowserFragment.getActivity() == null) {
            return;
        }
        // The scroll position is stored before openDir runs, so it is already in place when the
        // new directory is shown.
        folderBrowserFragment.scrollPos = scrollPosition;
        folderBrowserFragment.openDir(new FileItem(file));
    }

    /**
     * Both branches forward to onSessionStartedCast; wasSuspended is ignored.
     */
    @Override
    public final void onSessionResumed(Session session, boolean wasSuspended) {
        switch (this.kind) {
            case 8:
                onSessionStartedCast((CastSession) session);
                return;
            default:
                onSessionStartedCast((CastSession) session);
                return;
        }
    }

    /**
     * Same as j: only kind 8 reacts, by restoring local playback.
     */
    @Override
    public final void o(Session session, int i10) {
        switch (this.kind) {
            case 8:
                refreshPlayback();
                return;
            default:
                return;
        }
    }

    @Override
    public final boolean hasWriteAccess(File file) {
        Context context = (Context) this.target;
        // A persisted write permission on the file's tree grants access directly
        for (UriPermission uriPermission : context.getContentResolver().getPersistedUriPermissions()) {
            // Compares the document for the file with the root of each granted tree. Any write
            // grant on the same tree returns true without touching the disk.
            boolean sameTree = MediaUtils.isSameTree(StorageVolumes.getDocumentFile(context, file), DocumentFile.fromTreeUri(context, uriPermission.getUri()));
            if (uriPermission.isWritePermission() && sameTree) {
                return true;
            }
        }
        // With no matching grant, the answer comes from actually creating a probe file.
        return checkWriteAccess(file);
    }

    @Override
    public final void q(Session session) {
    }

    @Override
    public final void r(Session session) {
    }

    /**
     * Kind 3 seeks forward with the step and elapsed time, and kind 15 passes 4000 to
     * showControls. Kinds 21 and all others re-click the view, so holding the button repeats its
     * normal click.
     */
    @Override
    public final void onRepeat(View view, long elapsed, int i10) {
        switch (this.kind) {
            case 3:
                Activity_Playback activity_Playback = (Activity_Playback) this.target;
                activity_Playback.seekForward(i10, elapsed);
                return;
            case 15:
                VideoActivity videoActivity = (VideoActivity) this.target;
                videoActivity.showControls(4000);
                return;
            case 21:
                view.performClick();
                return;
            default:
                view.performClick();
                return;
        }
    }

    /**
     * Tests writability by creating and deleting a probe file in the file's directory. A missing
     * directory is replaced by its nearest existing ancestor: for /a/b/c.txt with /a/b absent, the
     * call recurses on /a/b and probes in /a. A file with no parent returns false.
     */
    public final boolean checkWriteAccess(File file) {
        File parentFile = file.getParentFile();
        if (parentFile == null) {
            return false;
        }
        if (!parentFile.exists()) {
            return checkWriteAccess(parentFile);
        }
        int i10 = 0;
        while (true) {
            // Probe with a file name that is not taken yet
            File file2 = new File(parentFile, String.format(Locale.ROOT, "WriteAccessCheck%d", i10));
            if (!file2.exists()) {
                boolean wasAbsent = !file2.exists();
                boolean writable = false;
                try {
                    // Append mode creates the file without truncating anything. A
                    // FileNotFoundException means direct creation failed, and writable stays
                    // false.
                    FileOutputStream fileOutputStream = new FileOutputStream(file2, true);
                    try {
                        fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                    writable = file2.canWrite();
                    // Only a probe this method created is deleted.
                    if (wasAbsent) {
                        file2.delete();
                    }
                } catch (FileNotFoundException ignored) {
                }
                Object obj = this.target;
                if (!writable) {
                    // Fall back to creating the probe through the document provider
                    Context context = (Context) obj;
                    if (file2.exists()) {
                        // The document-provider path must create the probe itself, so an existing
                        // file at that name aborts with an exception instead of being reused.
                        throw new IllegalArgumentException("File must not exist. Use findFile() instead.");
                    }
                    DocumentFile documentFile = MediaUtils.findOrCreateDocumentFile(context, file2, "image/png", true);
                    if (documentFile != null) {
                        // Counts as writable only if the provider reports write access and the
                        // probe really appeared on disk.
                        writable = documentFile.canWrite() && file2.exists();
                    }
                }
                // The probe is removed whichever path created it, before the result is returned.
                MediaUtils.deleteFile((Context) obj, file2);
                return writable;
            }
            i10++;
        }
    }

    /**
     * Always pauses the preview; for any state other than 2 the preview is then resumed.
     */
    public final void updateConvertState(int i10) {
        Object obj = this.target;
        ((ActivityConvert) obj).videoView.pause();
        if (i10 != 2) {
            ((ActivityConvert) obj).resumePreview();
        }
    }

    public final void seekToFraction(float f10, int i10) {
        ActivityConvert activityConvert = (ActivityConvert) this.target;
        // Turns a fraction of the clip into milliseconds, truncating: 0.25 of a 120,000 ms clip
        // seeks to 30,000.
        long j10 = (long) (activityConvert.durationMs * f10);
        // Before the player is prepared the seek is skipped and lastSeekTime stays unchanged.
        if (activityConvert.isPrepared) {
            activityConvert.seekTo(j10);
            // elapsedRealtime is monotonic, so the stored time is unaffected by changes to the
            // wall clock.
            activityConvert.lastSeekTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Target must be the Set from the no-argument constructor. The lock is held only while the
     * wrapper is built; the result is a read-only view, so later changes to the set show through
     * it.
     */
    public final Set snapshot() {
        Object obj = this.target;
        synchronized (obj) {
            return Collections.unmodifiableSet((Set) obj);
        }
    }

    /**
     * Leaves remote mode, then restarts playback only if the service was playing before.
     */
    public final void refreshPlayback() {
        Object obj = this.target;
        ((MediaPlaybackService) obj).setRemotePlayback(false);
        if (((MediaPlaybackService) obj).wasPlaying) {
            ((MediaPlaybackService) obj).play();
        }
    }

    public final void updateZoomProgress(float f10) {
        ActivityConvert activityConvert = (ActivityConvert) this.target;
        // Same fraction-to-milliseconds conversion as seekToFraction: 0.5 of 60,000 ms gives
        // 30,000.
        long j10 = (long) (activityConvert.durationMs * f10);
        // lastZoomPosition is a float, so the long is compared after widening. Repeating the same
        // fraction skips the seek, while the timeline below is updated every time.
        if (activityConvert.lastZoomPosition != j10) {
            ActivityConvert.seekFromTimeline(activityConvert, j10);
            activityConvert.lastZoomPosition = (float) j10;
        }
        VideoTimelineViewZoom videoTimelineViewZoom = activityConvert.timeline;
        String timeLabel = MediaUtils.formatDuration(j10);
        videoTimelineViewZoom.progress = f10;
        videoTimelineViewZoom.timeLabel = timeLabel;
        // Progress and label are set before invalidate, so the redraw shows both.
        videoTimelineViewZoom.invalidate();
    }

    public final void setCounterText(int i10) {
        ((AdvancedEditorDialog) this.target).duration.setText("" + i10);
    }

    /**
     * Kind 0 owns a fresh HashSet as its target, which snapshot wraps.
     */
    public SwitchingListener() {
        this.kind = 0;
        this.target = new HashSet();
    }

    public SwitchingListener(Context context) {
        this.kind = 1;
        // Keeping the application context instead of the caller's context avoids holding an
        // Activity for as long as this listener lives.
        this.target = context.getApplicationContext();
    }
}
