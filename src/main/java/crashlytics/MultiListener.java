/*
 * Adapts one object to many callback interfaces, choosing behaviour by the kind code given at
 * construction and casting the target object to whatever type that kind expects. The path,
 * item-click and repeat callbacks branch on kind, and the storage-access methods delegate straight
 * to the target. Several other callbacks cast the target to one fixed type. Many branches update a
 * fragment's adapter, toggle selection or start playback through MediaFiles or MusicUtils, and
 * several catch and print exceptions instead of propagating them. A wrong pairing of kind and
 * target surfaces as a ClassCastException when the callback fires, not at construction.
 */
package crashlytics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.video.player.activity.MainActivity;
import android.video.player.audio.activ.Activity_Playback;
import android.video.player.extras.BillingHelper;
import android.video.player.extras.GenreItem;
import android.video.player.extras.OnItemClickCallback;
import android.video.player.extras.PurchaseHolder;
import android.video.player.video.obj.MediaWrapper;
import android.video.player.video.sakalam.sak_search;
import android.video.player.video.services.videoflt;
import android.view.View;

import androidx.appcompat.view.ActionMode;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import fileops.PendingFileAction;

import app.media.actions.CompletionCallback;
import app.media.actions.MusicUtils;
import app.media.actions.PathCallback;

import app.fragments.DelayedAction;
import app.fragments.SwipeListFragment;
import app.fragments.TrackListFragment2;

import app.library.ActionTask;
import app.library.DuplicateFragment;
import app.library.FolderBrowserFragment;
import app.library.LockedFolderFragment;
import app.library.VideoCutResultFragment;

import app.media.files.MediaFiles;
import app.media.files.MenuActionListener;

import trimmer.ProgressListener;
import app.trimmer.FileListAdapter;
import app.trimmer.ResultFragment;

import app.ui.playlist.PlaylistDetailFragment;

import app.video.list.FolderBrowserAdapter;
import app.video.list.LockedVideoAdapter;
import app.video.list.PlaylistDetailsAdapter;
import app.video.list.VideoAdapter;
import app.video.list.VideoListAdapter2;

import app.dispatch.SwitchingListener;

import player.api.SeekValidator;

import app.model.FileItem;
import app.model.ScrollPosition;

import entity.PlaylistDetail;
import app.playlist2.model.PlaylistEntry;

import gestures.OnTapListener;

import saf.StorageAccess;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class MultiListener implements StorageAccess, OnTapListener, OnItemClickCallback, CompletionCallback, PathCallback, ProgressListener, MenuActionListener, SeekValidator {
    /**
     * Selects the branch in onPathReady, onItemClicked, onActionFinished and onRepeat; for
     * example, kind 16 makes onPathReady treat target as a FolderBrowserAdapter.
     */
    public final int kind;
    public final Object target;
    public Object fragment;

    /**
     * Builds kind 1 around a new SwitchingListener; kind 1 has no case of its own in onPathReady
     * or onItemClicked, so those calls fall to their default branches.
     */
    public MultiListener(Context context) {
        this.kind = 1;
        this.target = new SwitchingListener(context);
    }

    public MultiListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onPathReady(String str) {
        // A null path leaves every kind unchanged. Kind 16 swaps only the File inside the selected
        // FileItem, while kind 17 and the default replace the whole selected entry with a new
        // MediaWrapper; for example, selectedPosition 3 and path /x/a.mp4 put a MediaWrapper for
        // that path at index 3 and redraw row 3.
        int i = this.kind;
        Object obj3 = this.target;
        switch (i) {
            case 10:
                return;
            case 16:
                if (str != null) {
                    FolderBrowserAdapter folderBrowserAdapter = (FolderBrowserAdapter) obj3;
                    // selectedPosition must be a valid index into items, otherwise get throws.
                    FileItem fileItem = (FileItem) folderBrowserAdapter.items.get(folderBrowserAdapter.selectedPosition);
                    fileItem.file = new File(str);
                    folderBrowserAdapter.notifyItemChanged(folderBrowserAdapter.selectedPosition);
                    return;
                }
                return;
            case 17:
                if (str != null) {
                    MediaWrapper mediaWrapper = new MediaWrapper(str);
                    VideoListAdapter2 videoListAdapter2 = (VideoListAdapter2) obj3;
                    videoListAdapter2.items.set(videoListAdapter2.selectedPosition, mediaWrapper);
                    videoListAdapter2.notifyItemChanged(videoListAdapter2.selectedPosition);
                    return;
                }
                return;
            default:
                if (str != null) {
                    // Same replacement as kind 17, but on a VideoAdapter.
                    MediaWrapper mediaWrapper = new MediaWrapper(str);
                    VideoAdapter videoAdapter = (VideoAdapter) obj3;
                    videoAdapter.items.set(videoAdapter.selectedPosition, mediaWrapper);
                    videoAdapter.notifyItemChanged(videoAdapter.selectedPosition);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onActionFinished() {
        if (this.kind != 15) {
            // Every kind except 15 expects an ActionTask whose secondArgument holds the
            // ActionMode; a null mode is skipped, otherwise finishing it ends the contextual
            // selection mode.
            ActionMode actionMode = (ActionMode) ((ActionTask) this.target).secondArgument;
            if (actionMode != null) {
                actionMode.finish();
            }
        }
    }

    @Override
    public final boolean onProgress(double d) {
        // Always returns true, whatever the progress value.
        return true;
    }

    /**
     * The error is always handled. It clears playState to -1 as a side effect.
     */
    @Override
    public final boolean onError(int what, int extra) {
        ((videoflt) this.target).playState = -1;
        return true;
    }

    @Override
    public final void onItemClicked(int i, View view) {
        // i is the clicked position in the relevant adapter. Most branches do nothing when the
        // adapter is null, and those with an action mode toggle selection instead of playing.
        int i2 = this.kind;
        Object obj = this.target;
        switch (i2) {
            // Playlist songs: with an action mode, the fragment's toggleSelection handles the tap;
            // otherwise playback happens only when the host activity is MainActivity.
            case 6:
                PlaylistDetailFragment playlistDetailFragment = (PlaylistDetailFragment) obj;
                if (playlistDetailFragment.adapter != null) {
                    if (playlistDetailFragment.actionMode != null) {
                        PlaylistDetailFragment.toggleSelection(playlistDetailFragment, i);
                        return;
                    } else if (playlistDetailFragment.getActivity() instanceof MainActivity) {
                        try {
                            Context context = ((PlaylistDetailFragment) this.target).getContext();
                            ((PlaylistDetailFragment) this.target).getContext();
                            ArrayList<PlaylistEntry> arrayList = ((PlaylistDetailFragment) this.target).adapter.items;
                            // Stays the shared empty array when the list is null or empty, and
                            // playAll is still called with it.
                            long[] ids = MusicUtils.emptyLongs;
                            if (arrayList != null && arrayList.size() > 0) {
                                int size = arrayList.size();
                                int size2 = arrayList.size();
                                // For example, entries of songs 5, 8 and 2 give {5, 8, 2}, and
                                // playback begins at index i of that array.
                                ids = new long[size2];
                                for (int i3 = 0; i3 < size; i3++) {
                                    ids[i3] = arrayList.get(i3).songId;
                                }
                            }
                            MusicUtils.playAll(context, ids, i, false);
                            return;
                        } catch (Exception e) {
                            // Any exception while building the id list or starting playback is
                            // printed and swallowed.
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 7:
                // The genre id is read before the MainActivity check, so an out-of-range position
                // throws even when the host is another activity.
                long j = ((GenreItem) ((SwipeListFragment) obj).items.get(i)).id;
                if (((SwipeListFragment) this.target).getActivity() instanceof MainActivity) {
                    ((MainActivity) ((SwipeListFragment) this.target).getActivity()).showBucketFragment(102, String.valueOf(j));
                    return;
                }
                return;
            case 12:
                ResultFragment resultFragment = (ResultFragment) obj;
                FileListAdapter fileListAdapter = resultFragment.adapter;
                if (fileListAdapter != null) {
                    // If reading the path throws, the exception is printed and the preview still
                    // opens with str at its initial value.
                    String str = "";
                    try {
                        str = (String) fileListAdapter.files.get(i);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    MusicUtils.openAudioPreview(resultFragment.getActivity(), str);
                    return;
                }
                return;
            case 22:
                VideoCutResultFragment videoCutResultFragment = (VideoCutResultFragment) obj;
                if (videoCutResultFragment.adapter != null) {
                    Context context2 = videoCutResultFragment.getContext();
                    // Plays every path in the adapter's media list, starting at the tapped index.
                    MediaFiles.playMedia(i, context2, MediaFiles.extractPaths(videoCutResultFragment.adapter.mediaList), true);
                    return;
                }
                return;
            case 24:
                try {
                    if (((FolderBrowserFragment) obj).adapter != null) {
                        if (((FolderBrowserFragment) this.target).actionMode != null) {
                            FolderBrowserAdapter folderBrowserAdapter = ((FolderBrowserFragment) this.target).adapter;
                            // Toggling deletes the key instead of storing false, so the array
                            // holds only selected positions; tapping row 4 twice puts 4 and then
                            // removes it.
                            SparseBooleanArray sparseBooleanArray = folderBrowserAdapter.selection;
                            if (sparseBooleanArray.get(i, false)) {
                                sparseBooleanArray.delete(i);
                            } else {
                                sparseBooleanArray.put(i, true);
                            }
                            folderBrowserAdapter.notifyItemChanged(i);
                            return;
                        }
                        // Outside selection mode the tapped entry decides the action: directories
                        // are browsed and anything else is opened.
                        FileItem fileItem = (FileItem) ((FolderBrowserFragment) this.target).adapter.items.get(i);
                        // Opening a directory clears needsReload first. With a path bar it
                        // navigates there, passing the current scroll position; otherwise openDir
                        // loads the folder directly.
                        if (fileItem.file.isDirectory()) {
                            ((FolderBrowserFragment) this.target).needsReload = false;
                            FolderBrowserFragment folderBrowserFragment = (FolderBrowserFragment) this.target;
                            if (folderBrowserFragment.pathBar == null) {
                                folderBrowserFragment.openDir(fileItem);
                                return;
                            }
                            ScrollPosition scrollPosition = folderBrowserFragment.getScrollPosition();
                            folderBrowserFragment.pathBar.navigateTo(fileItem.file, scrollPosition);
                            return;
                        }
                        // Files are handed to a kind 6 DelayedAction posted 20 ms later; new
                        // Handler() binds to the calling thread's Looper, so this must run on a
                        // thread that has one.
                        new Handler().postDelayed(new DelayedAction(6, this, fileItem), 20);
                        return;
                    }
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            case 25:
                LockedFolderFragment lockedFolderFragment = (LockedFolderFragment) obj;
                if (lockedFolderFragment.adapter != null) {
                    // Locked-folder videos follow the same toggle rule as the folder browser in
                    // selection mode; otherwise all items are played starting from i.
                    if (lockedFolderFragment.actionMode != null) {
                        LockedVideoAdapter videoAdapter2 = lockedFolderFragment.adapter;
                        SparseBooleanArray sparseBooleanArray2 = videoAdapter2.selection;
                        if (sparseBooleanArray2.get(i, false)) {
                            sparseBooleanArray2.delete(i);
                        } else {
                            sparseBooleanArray2.put(i, true);
                        }
                        videoAdapter2.notifyItemChanged(i);
                        return;
                    }
                    Context context3 = lockedFolderFragment.getContext();
                    MediaFiles.playMedia(i, context3, MediaFiles.extractPaths(lockedFolderFragment.adapter.items), true);
                    return;
                }
                return;
            case 26:
                if (((sak_search) obj).mAdapter != null) {
                    try {
                        ArrayList<String> arrayList2 = new ArrayList<>();
                        // Search results play alone, as a one-path list started at index 0 rather
                        // than the whole result list; selectedPosition is set only after playMedia
                        // returns without throwing.
                        arrayList2.add(((MediaWrapper) ((sak_search) this.target).mAdapter.items.get(i)).path);
                        Context context4 = ((sak_search) this.target).getContext();
                        MediaFiles.playMedia(0, context4, arrayList2, true);
                        ((sak_search) this.target).selectedPosition = i;
                        return;
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            case 27:
                DuplicateFragment duplicateFragment = (DuplicateFragment) obj;
                if (duplicateFragment.adapter != null) {
                    // Duplicates follow the same toggle-or-play pattern, reading paths from the
                    // VideoAdapter's items.
                    if (duplicateFragment.actionMode != null) {
                        VideoAdapter videoAdapter3 = duplicateFragment.adapter;
                        SparseBooleanArray sparseBooleanArray3 = videoAdapter3.selection;
                        if (sparseBooleanArray3.get(i, false)) {
                            sparseBooleanArray3.delete(i);
                        } else {
                            sparseBooleanArray3.put(i, true);
                        }
                        videoAdapter3.notifyItemChanged(i);
                        return;
                    }
                    Context context5 = duplicateFragment.getContext();
                    MediaFiles.playMedia(i, context5, MediaFiles.extractPaths(((VideoAdapter) duplicateFragment.adapter).items), true);
                    return;
                }
                return;
            // Any kind not listed above lands here and must wrap a library PlaylistDetailFragment.
            default:
                app.library.PlaylistDetailFragment playlistItemsFragment = (app.library.PlaylistDetailFragment) obj;
                // Paths are collected from each entry in list order, so adapter index i matches
                // index i of the list passed to playMedia.
                if (playlistItemsFragment.adapter != null) {
                    if (playlistItemsFragment.actionMode != null) {
                        PlaylistDetailsAdapter videoAdapter4 = playlistItemsFragment.adapter;
                        SparseBooleanArray sparseBooleanArray4 = videoAdapter4.selection;
                        if (sparseBooleanArray4.get(i, false)) {
                            sparseBooleanArray4.delete(i);
                        } else {
                            sparseBooleanArray4.put(i, true);
                        }
                        videoAdapter4.notifyItemChanged(i);
                        return;
                    } else if (playlistItemsFragment.getActivity() instanceof MainActivity) {
                        try {
                            Context context6 = ((app.library.PlaylistDetailFragment) this.target).getContext();
                            ArrayList<PlaylistDetail> arrayList3 = ((app.library.PlaylistDetailFragment) this.target).adapter.items;
                            ArrayList<String> arrayList4 = new ArrayList<>();
                            Iterator it = ((ArrayList) arrayList3).iterator();
                            while (it.hasNext()) {
                                arrayList4.add(((PlaylistDetail) it.next()).videoPath);
                            }
                            MediaFiles.playMedia(i, context6, arrayList4, true);
                            return;
                        } catch (Exception e5) {
                            e5.printStackTrace();
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
        }
    }

    @Override
    public final void onComplete() {
        // Ignores kind: the target must be a TrackListFragment2, and completion calls its
        // exitSelectionMode.
        TrackListFragment2 trackListFragment = (TrackListFragment2) this.target;
        int i = TrackListFragment2.NO_SELECTION;
        trackListFragment.exitSelectionMode();
    }

    /**
     * Pure delegation, so the target must itself implement StorageAccess.
     */
    @Override
    public final void requestSafAccess(File file, PendingFileAction pendingAction) {
        ((StorageAccess) this.target).requestSafAccess(file, pendingAction);
    }

    @Override
    public final boolean isEnabled() {
        return ((StorageAccess) this.target).isEnabled();
    }

    @Override
    public final boolean hasWriteAccess(File file) {
        return ((StorageAccess) this.target).hasWriteAccess(file);
    }

    @Override
    public final void onRepeat(View view, long j, int i) {
        // Kind 4 seeks backward on an Activity_Playback, passing i before j; every other kind
        // simulates a click on the view on each call.
        if (this.kind == 4) {
            ((Activity_Playback) this.target).seekBackward(i, j);
        } else {
            view.performClick();
        }
    }

    public final void addToPlaylist(List list) {
        // Casts target to PurchaseHolder and passes its premium field, the list and false to
        // BillingHelper.handlePurchases.
        BillingHelper.handlePurchases(((PurchaseHolder) this.target).premium, list, false);
    }

    /**
     * Expects target to be a BillingHelper. Scans every SkuDetails and keeps the last one whose
     * productId is premiumuser; if none matches, no purchase flow is launched.
     */
    public final void launchPremiumPurchase(ArrayList list) {
        Object obj = this.target;
        try {
            Iterator it = list.iterator();
            SkuDetails premiumProduct = null;
            while (it.hasNext()) {
                SkuDetails product = (SkuDetails) it.next();
                // Entries without a productId never match, since optString does not return null
                // for a missing key.
                if (new JSONObject(product.getOriginalJson()).optString("productId").equals("premiumuser")) {
                    premiumProduct = product;
                }
            }
            if (premiumProduct != null) {
                // The flow is built from the last match and launched with the helper's holder cast
                // to Activity.
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(premiumProduct).build();
                ((BillingClient) ((BillingHelper) this.target).billingClient).launchBillingFlow((Activity) ((BillingHelper) obj).holder, flowParams);
            }
        } catch (Exception e) {
            // Any failure while parsing the JSON or launching the flow is printed, and the launch
            // is abandoned.
            e.printStackTrace();
        }
    }
}
