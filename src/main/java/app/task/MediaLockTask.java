/*
 * Hides or restores media files by renaming them, or reloads the video list of a folder, as a
 * background task with callbacks before and after the work. For kind 0, onPreExecute disables the
 * screen's delete button. doInBackground then renames each chosen item, with File.renameTo when
 * all-files access is granted and through the ActionSheet storage otherwise. onPostExecute
 * re-enables the button and schedules a follow-up task. For other kinds the folder is queried and
 * published as progress, then rescanned, and the rescan replaces the list only when its count
 * differs. The success field carries the outcome from the background step to the final callback.
 */
package app.task;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.video.player.activity.poottukafiles;
import android.video.player.video.obj.MediaWrapper;

import app.async.SimpleAsyncTask;
import org.greenrobot.eventbus.EventBus;
import app.library.FolderVideosFragment;
import app.lock.LockHelper;
import app.media.actions.MediaUtils;
import app.media.actions.MusicUtils;
import app.media.files.ActionSheet;
import app.media.files.MediaFiles;

import java.io.File;
import java.util.ArrayList;

/**
 * One task serves two screens: kind 0 locks or unlocks the chosen items of a poottukafiles screen,
 * and any other kind reloads a FolderVideosFragment. target must match kind, since every callback
 * casts it.
 */
public final class MediaLockTask extends SimpleAsyncTask {
    /**
     * Set to false by whichever step fails and read in onPostExecute. It starts true, and
     * prepareRefresh and showVideos set it back to true, so a failed refresh does not mark the
     * next refresh as failed.
     */
    public boolean success = true;
    public final Object target;
    /**
     * 0 selects the lock path. Any other value, such as 1 from the fragment constructor, selects
     * the folder reload.
     */
    public int kind;
    public MediaLockTask(int kind,  Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Uses kind 0, the lock and unlock path.
     */
    public MediaLockTask(poottukafiles q) {
        this(0, q);
    }
    /**
     * Keeps delete disabled while files are being renamed; finishLock enables it again.
     */
    private void prepareLock(poottukafiles q) {
        q.deleteButton.setEnabled(false);
    }
    /**
     * The spinner is turned on only if the fragment has a refresh layout; showProgress or
     * showVideos turns it off again.
     */
    private void prepareRefresh(FolderVideosFragment q) {
        success = true;
        if (q.refreshLayout != null)
            q.refreshLayout.setRefreshing(true);
    }
    @Override
    public final void onPreExecute() {
        switch (kind) {
            case 0:
                prepareLock((poottukafiles) target);
                break;
            default:
                prepareRefresh((FolderVideosFragment) target);
                break;
        }
    }
    /**
     * Walks q.lockedItems in order and hides each one when q.lock is true, or restores it
     * otherwise. Items are skipped when their path is null, when MediaUtils.isLocalPath is true
     * for it, or when the file no longer exists. The first failure sets success to false and
     * leaves the loop, so items already handled stay renamed and later ones are not touched.
     * Returns null in every case.
     */
    private Object processLocks(poottukafiles q, Object[] voids) {
        if (!cancelled) {

            if (q.lock) {

                ActionSheet repository = poottukafiles.storage;
                ArrayList<MediaWrapper> items = q.lockedItems;

                // A null or empty selection renames nothing.
                if (items != null && items.size() >= 1) {
                    SharedPreferences editor = q.getSharedPreferences("locks", 0);
                    SharedPreferences.Editor video;
                    // One editor serves the whole loop, and apply runs after each rename, so
                    // mappings for files already renamed are stored even if a later item fails.
                    video = editor.edit();

                    for (MediaWrapper mediaWrapper : items) {
                        String element = mediaWrapper.path;
                        if (element != null) {
                            boolean lock = MediaUtils.isLocalPath(element);
                            if (!lock) {
                                File pathfile = new File(element);
                                if (pathfile.exists()) {
                                    File pa2file;
                                    // locked files get an encoded name ending in ".@__@"; the original name is kept in the "locks" preferences
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {

                                        // The new name is the URL-safe Base64 of a fresh unique id
                                        // followed by the old name, plus the suffix. For "a.mp4"
                                        // the encoded input is the id followed by "a.mp4".
                                        String vdomoe = MediaUtils.encodeBase64Url(LockHelper.uniqueId() + pathfile.getName()) + ".@__@";

                                        pa2file = new File(pathfile.getParentFile(), File.separator + vdomoe);
                                        // If that name is taken, a new id is drawn and the name is
                                        // rebuilt. The loop exits only with a path that does not
                                        // exist yet.
                                        while (pa2file.exists()) {

                                            vdomoe = MediaUtils.encodeBase64Url(LockHelper.uniqueId() + pathfile.getName()) + ".@__@";
                                            pa2file = new File(pathfile.getParentFile(), File.separator + vdomoe);

                                            pa2file.getName();
                                        }
                                        // A failed rename ends the batch. The mapping is written
                                        // only after the rename has gone through.
                                        if (!pathfile.renameTo(pa2file)) {
                                            success = false;
                                            break;
                                        }
                                        pathfile.toString();
                                        pa2file.toString();
                                        video.putString(vdomoe, pathfile.getName()).apply();
                                    } else {
                                        String vdomoe = MediaUtils.encodeBase64Url(LockHelper.uniqueId() + pathfile.getName()) + ".@__@";

                                        if (repository.hasWriteAccess()) {
                                            // The storage call gets the full old path and only the
                                            // new name. A result of 6 records the mapping. A
                                            // result of 4 calls MusicUtils.runOnUi(q) and ends the
                                            // batch. Any other result moves on to the next item
                                            // without a mapping.
                                            int res = repository.rename(element, vdomoe);

                                            if (res == 6) {
                                                video.putString(vdomoe, pathfile.getName()).apply();
                                            }
                                            if (4 == res) {
                                                MusicUtils.runOnUi(q);
                                                success = false;
                                                break;
                                            }
                                        } else {
                                            // Missing write access counts as a failure and stops
                                            // the batch at the first file that would need it.
                                            MusicUtils.runOnUi(q);
                                            success = false;
                                            break;
                                        }


                                    }
                                    pathfile.getName();


                                }

                            }
                        }
                    }


                }
            } else {
                ActionSheet repository = poottukafiles.storage;
                ArrayList<MediaWrapper> items = q.lockedItems;

                if (items != null && items.size() >= 1) {

                    SharedPreferences video
                            = q.getSharedPreferences("locks", 0);


                    for (MediaWrapper mediaWrapper : items) {
                        String element = mediaWrapper.path;
                        if (element != null) {
                            boolean lock = MediaUtils.isLocalPath(element);

                            if (!lock) {
                                File pathfile = new File(element);
                                if (pathfile.exists()) {
                                    // The locked file's current name is the key, which is the
                                    // reverse of the name-to-original pair stored by the lock
                                    // branch.
                                    String displayName = video.getString(pathfile.getName(), (String) null);
                                    if (displayName == null) {

                                        // With no stored mapping, the suffix is stripped from the
                                        // current name. If that gives null, a name of the form
                                        // "video_" + id + ".mp4" is made up instead.
                                        displayName = pathfile.getName();
                                        displayName = MediaUtils.getTextOrEmpty(displayName.replaceAll(".@__@", ""));
                                        if (displayName == null) {
                                            displayName = "video_" + LockHelper.uniqueId() + ".mp4";
                                        }
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                                        File newfile = new File(pathfile.getParentFile(), File.separator + displayName);
                                        // On each clash the unique id is put in front again. For
                                        // example, "a.mp4" becomes id + "a.mp4", and so on until
                                        // the name is free.
                                        while (newfile.exists()) {

                                            displayName = LockHelper.uniqueId() + displayName;
                                            newfile = new File(pathfile.getParentFile(), File.separator + displayName);
                                        }
                                        if (!pathfile.renameTo(newfile)) {
                                            success = false;
                                            break;
                                        }


                                    } else {
                                        if (repository.hasWriteAccess()) {
                                            // Here only a result of 4 counts as failure; every
                                            // other result continues with the next item.
                                            int res = repository.rename(element, displayName);
                                            if (4 == res) {
                                                MusicUtils.runOnUi(q);
                                                success = false;
                                                break;
                                            }
                                        } else {
                                            MusicUtils.runOnUi(q);
                                            success = false;
                                            break;
                                        }


                                    }
                                    pathfile.getName();
                                }

                            }
                        }


                    }

                    // Only the unlock branch posts "fileren", and only when no item failed. The
                    // lock branch posts nothing.
                    if (success) {
                        EventBus.getDefault().post("fileren");
                    }
                }
            }
        }

        return null;
    }
    /**
     * voids[0] is the folder path. The folder is queried first, and the list is published as
     * progress so rows appear at once; its size is kept in foldercount. scanMediaPaths then runs.
     * A null result or a different count is returned to showVideos. An equal count sets success to
     * false and returns null, so the published list stays. For example, 12 queried and 12 scanned
     * keeps the first list, while 12 and 13 replaces it.
     */
    private Object loadVideos(FolderVideosFragment q, String[] voids) {
        ArrayList<MediaWrapper> videoItems2 = null;
        if (!this.cancelled) {
            int foldercount = 0;
            try {
                videoItems2 = MediaFiles.queryVideosInFolders(this, q.getContext(),
                        new String[]{voids[0]});
                if (videoItems2 != null) {
                    publishProgress(new ArrayList[]{videoItems2});
                    int len = videoItems2.size();
                    foldercount = len;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!this.cancelled) {
                try {
                    ArrayList<MediaWrapper> videoitems = MediaFiles.scanMediaPaths(this, q.getContext(), new String[]{voids[0]}, 5, false);
                    if (videoitems == null || foldercount != videoitems.size()) {
                        return videoitems;
                    } else {
                        success=false;
                    }
                } catch (Exception e) {
                    success = false;
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    /**
     * Turns the spinner off, then gives the returned list to the adapter only when success is true
     * and both the recycler view and the adapter exist. It then sets success back to true for the
     * next refresh and sets q.active. A cancelled task changes none of these.
     */
    private void showVideos(FolderVideosFragment q, ArrayList<MediaWrapper> wrapper) {

        if (!cancelled) {
            if (q.refreshLayout != null)
                q.refreshLayout.setRefreshing(false);
            if (success) {
                try {
                    if (q.recyclerView != null && q.adapter != null) {
                        q.adapter.setItems(wrapper);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            success = true;
            q.active = true;
        }
    }
    /**
     * Does nothing if the activity is finishing or the task was cancelled. Otherwise it re-enables
     * delete and, only after a batch with no failure, posts a DispatchTask of kind 5 that wraps
     * this task, 300 ms later on a new Handler.
     */
    private void finishLock(poottukafiles q) {
        if(!q.isFinishing()) {
            if (!cancelled) {

                try {
                    q.deleteButton.setEnabled(true);
                    if (success) {

                        Handler handler = new Handler();
                        handler.postDelayed(new DispatchTask(5,this), 300);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public final Object doInBackground(Object[] voids) {
        Object result = null;
        switch (kind) {
            case 0:
                result = processLocks((poottukafiles) target,voids);
                break;
            default:
                result = loadVideos((FolderVideosFragment) target, (String[])voids);
                break;

            }
        return result;
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        // Progress is drawn only for kind 1. Any other non-zero kind still loads the folder but
        // shows nothing until onPostExecute.
        switch (kind) {
            case 1:
                showProgress(values);
                break;

        }
    }
    /**
     * Shows the first queried list as soon as it is published and stops the spinner; showVideos
     * may replace the list later. Errors are logged and ignored.
     */
    private void showProgress(Object[] values) {
        ArrayList<MediaWrapper>[] lists = (ArrayList<MediaWrapper>[])values;
        if (!this.cancelled) {

            try {
                FolderVideosFragment v = (FolderVideosFragment)this.target;
                ArrayList<MediaWrapper> wrapperlists = lists[0];
                try {
                    if (v.recyclerView != null && v.adapter != null) {
                        v.adapter.setItems(wrapperlists);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (v.refreshLayout != null)
                {
                    v.refreshLayout.setRefreshing(false);}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onPostExecute(Object o) {
        Object result = o;
        // For kind 0 the result is always null, so this cast matters only for the reload path.
        ArrayList<MediaWrapper> resultlists = (ArrayList<MediaWrapper>)result;
        switch (kind) {
            case 0:
                finishLock((poottukafiles) target);
                break;
            default:
                showVideos((FolderVideosFragment) target, resultlists);
                break;
        }
    }

    /**
     * Uses kind 1, the reload path with an early list from progress updates.
     */
    public MediaLockTask(FolderVideosFragment q) {
        this(1,q);
    }

}
