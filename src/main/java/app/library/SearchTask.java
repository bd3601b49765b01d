/*
 * Does background work for the sak_search screen in two modes chosen by taskType. Type 0 clears
 * the item list and shows the progress view. It then publishes MediaStore video paths early and
 * returns a storage-scan result that becomes the searchable list, replaying any query typed
 * meanwhile. Type 1 filters the loaded items against a query off the UI thread and pushes matches
 * to the adapter, in batches for large lists. In both modes, showResult drops the result when
 * cancelled is set.
 */
package app.library;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.video.player.video.obj.MediaWrapper;
import android.video.player.video.sakalam.sak_search;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.media.files.MediaFiles;
import app.async.SimpleAsyncTask;

public final class SearchTask extends SimpleAsyncTask {
    public final sak_search search;
    /**
     * 0 loads the library and 1 filters it; the three-argument constructor maps any type other
     * than 1 to 0.
     */
    public int taskType;

    // Type 1 filters the loaded items; any other type loads the video library.
    public SearchTask(sak_search sak_search, int type, int flags) {
        this(sak_search, type != 1 ? 0 : 1);
    }

    public SearchTask(sak_search sak_search, int type) {
        this.taskType = type;
        this.search = sak_search;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        int i = this.taskType;
        sak_search sak_search = this.search;
        switch (i) {
            case 0:
                Void[] voidArr = (Void[]) objArr;
                Context context = sak_search.requireContext();
                HashMap hashMap = MediaFiles.boundServices;
                ArrayList videoFiles = null;
                // A cancel during the MediaStore scan leaves videoFiles unset.
                scan:
                {
                    try {
                        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        // Only the _data column, the file path, is requested; each row becomes a
                        // MediaWrapper built from that path.
                        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                        if (cursor != null) {
                            try {
                            ArrayList found = new ArrayList();
                            if (cursor.moveToFirst()) {
                                int count = cursor.getCount();
                                int columnIndex = cursor.getColumnIndex("_data");
                                // Loops by the row count read up front rather than by the result
                                // of moveToNext.
                                for (int row = 0; row < count; row++) {
                                    if (this.cancelled) {
                                        // Breaking out of the labelled block still runs the
                                        // finally clause, so the cursor is closed on cancel too.
                                        break scan;
                                    }
                                    found.add(new MediaWrapper(cursor.getString(columnIndex)));
                                    cursor.moveToNext();
                                }
                            }
                            videoFiles = found;
                            } finally {
                                cursor.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (videoFiles != null) {
                    videoFiles.size();
                    // The early list lets the screen become searchable before scanStorageVideos
                    // returns; publishResult sets items and hasQuery from it.
                    publishProgress(new ArrayList[]{videoFiles});
                }
                // The scan result is returned even after a cancel; showResult then discards it
                // because cancelled is set.
                return MediaFiles.scanStorageVideos(sak_search.getContext(), this);
            default:
                // In filter mode the first element of the task parameters is the query.
                String[] strArr = (String[]) objArr;
                ArrayList arrayList = new ArrayList();
                try {
                    if (sak_search.items != null && sak_search.items.size() > 0) {
                        Iterator iterator = sak_search.items.iterator();
                        int checked = 0;
                        while (iterator.hasNext()) {
                            MediaWrapper mediaWrapper = (MediaWrapper) iterator.next();
                            if (this.cancelled) {
                                return null;
                            }
                            String str = mediaWrapper.path;
                            // A null path ends the whole filter with null, which showResult
                            // ignores, so no results are shown for that query.
                            if (str == null) {
                                return null;
                            }
                            checked++;
                            String lowerCase = str.toLowerCase();
                            // Files that no longer exist on disk are skipped before any matching.
                            if (new File(str).exists()) {
                                String lowerCase2 = strArr[0].toLowerCase();
                                // Tries a whole-query substring match first, case-insensitively;
                                // for example, "Holiday Trip" matches "/sdcard/holiday trip.mp4".
                                if (lowerCase.contains(lowerCase2)) {
                                    // List contains compares with equals, so an equal wrapper is
                                    // added only once.
                                    if (!arrayList.contains(mediaWrapper)) {
                                        arrayList.add(mediaWrapper);
                                    }
                                } else {
                                    // Otherwise a multi-word query matches when any one word
                                    // appears; for example, "beach clip" matches
                                    // "/sdcard/beach.mp4" through "beach". A single-word query
                                    // splits to one element and gets no second chance.
                                    String[] split = lowerCase2.split(" ");
                                    if (split != null && split.length > 1) {
                                        for (String word : split) {
                                            if (!word.isEmpty() && lowerCase.contains(word)) {
                                                if (!arrayList.contains(mediaWrapper)) {
                                                    arrayList.add(mediaWrapper);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Lists over 200 items publish partial matches every quarter. For
                                // example, 1000 items give 1000/4 = 250, so batches go out at
                                // checked counts 250, 500, 750 and 1000 when that file exists.
                                // Needing more than 200 items also keeps the divisor at least 50,
                                // so the modulo never divides by zero.
                                if (sak_search.items.size() > 200 && checked % (sak_search.items.size() / 4) == 0) {
                                    publishProgress(new ArrayList[]{arrayList});
                                }
                            }
                        }
                        // lastQuery is recorded lowercased, and only after a full pass over the
                        // items.
                        sak_search.lastQuery = strArr[0].toLowerCase();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns the matches found so far, including a partial list if an exception
                // stopped the loop.
                return arrayList;
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        int i = this.taskType;
        ArrayList arrayList = (ArrayList) obj;
        switch (i) {
            case 0:
                showResult(arrayList);
                return;
            default:
                showResult(arrayList);
                return;
        }
    }

    @Override
    public final void onPreExecute() {
        // Only the loading mode resets: items are cleared and the progress view is shown on the UI
        // thread before doInBackground runs.
        if (this.taskType == 0) {
            sak_search sak_search = this.search;
            sak_search.items.clear();
            sak_search.pb.setVisibility(0);
        }
    }

    @Override
    public final void onProgressUpdate(Object[] objArr) {
        int i = this.taskType;
        ArrayList[] arrayListArr = (ArrayList[]) objArr;
        switch (i) {
            case 0:
                publishResult(arrayListArr);
                return;
            default:
                publishResult(arrayListArr);
                return;
        }
    }

    public final void showResult(ArrayList arrayList) {
        int i = this.taskType;
        sak_search sak_search = this.search;
        switch (i) {
            case 0:
                if (!this.cancelled && arrayList != null) {
                    View view = sak_search.pb;
                    if (view != null) {
                        view.setVisibility(8);
                    }
                    // Stores a shallow clone as the search list; hasQuery then lets
                    // SearchQueryListener search immediately.
                    sak_search.items = (ArrayList) arrayList.clone();
                    sak_search.hasQuery = true;
                    // A query typed during loading is replayed once, and pendingLoad is reset
                    // first so it is not replayed again.
                    if (sak_search.pendingLoad) {
                        sak_search.pendingLoad = false;
                        String str = sak_search.lastQuery;
                        if (str != null) {
                            sak_search.search(str);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                if (!this.cancelled && arrayList != null) {
                    RecyclerView recyclerView = sak_search.rv;
                    // RecyclerView rejects data changes during layout, so the result is not
                    // applied while a layout is being computed.
                    if (recyclerView != null && !recyclerView.isComputingLayout() && sak_search.mAdapter != null) {
                        sak_search.mAdapter.setItems(arrayList);
                    }
                    arrayList.size();
                    return;
                }
                return;
        }
    }

    public final void publishResult(ArrayList... arrayListArr) {
        int i = this.taskType;
        sak_search sak_search = this.search;
        switch (i) {
            case 0:
                try {
                    View view = sak_search.pb;
                    if (view != null) {
                        view.setVisibility(8);
                    }
                    // Makes the MediaStore list searchable at once; showResult later replaces it
                    // with the storage-scan result.
                    sak_search.items = (ArrayList) arrayListArr[0].clone();
                    sak_search.hasQuery = true;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                try {
                    // Partial filter results are dropped once the task is cancelled.
                    if (!this.cancelled) {
                        ArrayList arrayList = arrayListArr[0];
                        RecyclerView recyclerView = sak_search.rv;
                        if (recyclerView != null && !recyclerView.isComputingLayout() && sak_search.mAdapter != null) {
                            sak_search.mAdapter.setItems(arrayList);
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
