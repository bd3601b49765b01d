/*
 * Reads the duration and frame size of one video file, caches them in the owning list adapter, and
 * writes them into a row's duration and resolution text views. A constructor binds the task to one
 * of six adapter classes and to two views, and records which adapter it is in mode. The caller
 * executes the task with a one-element String array. doInBackground passes that array to
 * loadMetadata, and onPostExecute casts the returned value back to MediaInfo2 and hands it to
 * showMetadata. loadMetadata asks MediaMetadataRetriever first and falls back to FFmpegMeta when
 * no usable duration comes back. It stores the result under the path's hashCode in the adapter's
 * map, and PlaylistDetailsAdapter reads the same map when it binds a row.
 */
package app.video.list;

import android.media.MediaMetadataRetriever;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

import app.async.SimpleAsyncTask;
import app.model.MediaInfo2;
import app.util.MediaUtils;

/**
 * Each instance serves one lookup: the adapter, the two view references and mode are final, set
 * once by a constructor and read by both halves of the task.
 */
public final class MetaLoadTask extends SimpleAsyncTask {
    /**
     * Held as the common RecyclerView.Adapter type; loadMetadata casts it back to the concrete
     * class that mode stands for, so the two must agree or the cast throws ClassCastException.
     */
    public final RecyclerView.Adapter adapter;

    /**
     * Weak reference to the TextView that receives the formatted duration; get returns null once
     * the view has been collected, and showMetadata then skips it.
     */
    public final WeakReference durationRef;
    /**
     * Weak reference to the TextView that receives the resolution text built from MediaInfo2; it
     * is read the same way as durationRef.
     */
    public final WeakReference infoRef;
    /**
     * Chosen by which constructor overload is called, never passed in, so it always matches the
     * adapter's class as loadMetadata expects.
     */
    public final int mode; // 0-playlist , 2-videolistadapter2 , 3-videolistadapter3 , 4-videoadapter , 5-lockedvideoadapter , 6-folderbrowseradapter

    /**
     * Overload for the playlist details list, mode 0, whose results go to
     * PlaylistDetailsAdapter.metaCache. A null view is accepted: it is wrapped like any other and
     * its reference simply returns null.
     */
    public MetaLoadTask(PlaylistDetailsAdapter adapter, TextView dur, TextView nfo) {
        this.mode = 0;
        this.adapter = adapter;
        this.durationRef = new WeakReference(dur);
        this.infoRef = new WeakReference(nfo);
    }

    /**
     * Overload for VideoListAdapter2, mode 2; it differs from the other overloads only in the mode
     * value and the adapter type.
     */
    public MetaLoadTask(VideoListAdapter2 adapter, TextView dur, TextView nfo) {
        this.mode = 2;
        this.adapter = adapter;
        this.durationRef = new WeakReference(dur);
        this.infoRef = new WeakReference(nfo);
    }

    /**
     * Overload for VideoListAdapter3, mode 3; its results are cached in that adapter's
     * mediaInfoCache.
     */
    public MetaLoadTask(VideoListAdapter3 adapter, TextView dur, TextView nfo) {
        this.mode = 3;
        this.adapter = adapter;
        this.durationRef = new WeakReference(dur);
        this.infoRef = new WeakReference(nfo);
    }

    /**
     * Overload for VideoAdapter, mode 4; its results are cached in that adapter's thumbnailCache.
     */
    public MetaLoadTask(VideoAdapter adapter, TextView dur, TextView nfo) {
        this.mode = 4;
        this.adapter = adapter;
        this.durationRef = new WeakReference(dur);
        this.infoRef = new WeakReference(nfo);
    }

    /**
     * Overload for LockedVideoAdapter, mode 5, which loadMetadata handles in its default branch.
     */
    public MetaLoadTask(LockedVideoAdapter adapter, TextView dur, TextView nfo) {
        this.mode = 5;
        this.adapter = adapter;
        this.durationRef = new WeakReference(dur);
        this.infoRef = new WeakReference(nfo);
    }

    /**
     * Overload for FolderBrowserAdapter, mode 6; its results go to that adapter's mediaInfo map.
     */
    public MetaLoadTask(FolderBrowserAdapter adapter, TextView dur, TextView nfo) {
        this.mode = 6;
        this.adapter = adapter;
        this.durationRef = new WeakReference(dur);
        this.infoRef = new WeakReference(nfo);
    }

    /**
     * Casts the argument array to String[] before passing it on, so the task must be executed with
     * a real String array, as PlaylistDetailsAdapter does with new String[]{path}. An Object[] of
     * another runtime type throws ClassCastException here. Every case makes the same call, so each
     * mode returns loadMetadata's MediaInfo2.
     */
    @Override
    public final Object doInBackground(Object[] objs) {
        switch (mode) {
            case 0: return loadMetadata((String[]) objs);
            case 1: return loadMetadata((String[]) objs);
            case 2: return loadMetadata((String[]) objs);
            case 3: return loadMetadata((String[]) objs);
            case 4: return loadMetadata((String[]) objs);
            default: return loadMetadata((String[]) objs);
        }
    }

    /**
     * Casts the result back to MediaInfo2, the type loadMetadata returns. All branches make the
     * same call, so the views are filled the same way in every mode.
     */
    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 0: showMetadata((MediaInfo2) result); break;
            case 1: showMetadata((MediaInfo2) result); break;
            case 2: showMetadata((MediaInfo2) result); break;
            case 3: showMetadata((MediaInfo2) result); break;
            case 4: showMetadata((MediaInfo2) result); break;
            default: showMetadata((MediaInfo2) result); break;
        }
    }

    /**
     * Only paths[0] is used: an empty array throws ArrayIndexOutOfBoundsException before any
     * lookup, and extra paths are ignored. Each branch computes the cache key, reads the metadata,
     * optionally falls back, builds the MediaInfo2, stores it in the adapter's map and returns it.
     */
    public final MediaInfo2 loadMetadata(String... paths) {
        switch (mode) {
            case 0: {
                // The cast holds because only the PlaylistDetailsAdapter overload sets mode 0.
                PlaylistDetailsAdapter a = (PlaylistDetailsAdapter) adapter;
                String path = paths[0];
                int key = -1;
                // The key is the same path.hashCode() that PlaylistDetailsAdapter.onBindViewHolder
                // uses for its lookup. A null path makes hashCode throw NullPointerException,
                // which is caught, so the key stays -1.
                try { key = path.hashCode(); } catch (Exception e) { e.printStackTrace(); }

                // A new retriever is made for each call. The finally block releases it whether or
                // not setDataSource or the extracts succeed, and a failure inside release is only
                // printed.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                // All three start as null, so a failed setDataSource leaves them null and sends
                // the file to the fallback below.
                String dur = null, width = null, height = null;
                try {
                    mmr.setDataSource(path);
                    // extractMetadata returns text, or null when the key is absent. The duration
                    // is a count of milliseconds, for example "125000", which showMetadata later
                    // parses with Long.parseLong.
                    dur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                } catch (Exception e) { e.printStackTrace(); } finally { try { mmr.release(); } catch (Exception e) { e.printStackTrace(); } }

                // A null duration or the exact text "0" counts as missing. Any other text, even a
                // non-numeric one, is kept, and only the parse in showMetadata rejects it.
                boolean isZero = (dur == null) || dur.equals("0");
                if (isZero) {
                    // Declared outside the try so that finally can release it. It stays null if
                    // the constructor throws, which the null check in finally covers.
                    com.admob.ads.FFmpegMeta meta = null;
                    try {
                        meta = new com.admob.ads.FFmpegMeta();
                        meta.setDataSource(path);
                        // On success the fallback replaces all three values, including width and
                        // height the retriever may have read. If extractMeta("duration") throws,
                        // the duration stays null or "0" and width and height keep the retriever's
                        // values.
                        dur = meta.extractMeta("duration");
                        height = meta.extractMeta("video_height");
                        width = meta.extractMeta("video_width");
                    } catch (Exception e) { e.printStackTrace(); } finally { if (meta != null) meta.release(); }
                }

                // Built even when every field is still null, so a file with no readable metadata
                // is still cached and returned instead of being looked up again on every bind.
                MediaInfo2 info = new MediaInfo2(dur, width, height);
                // The int key is autoboxed to Integer; a later lookup for the same path replaces
                // the earlier entry.
                if (a.metaCache != null) a.metaCache.put(key, info);
                return info;
            }
            // Modes 2 to 6 repeat the steps of mode 0; a change to one branch has to be made in
            // all six.
            // The result goes to mediaInfo of VideoListAdapter2.
            case 2: {
                // The cast holds because only the VideoListAdapter2 overload sets mode 2.
                VideoListAdapter2 a = (VideoListAdapter2) adapter;
                String path = paths[0];
                int key = -1;
                try { key = path.hashCode(); } catch (Exception e) { e.printStackTrace(); }

                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                String dur = null, width = null, height = null;
                try {
                    mmr.setDataSource(path);
                    dur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                } catch (Exception e) { e.printStackTrace(); } finally { try { mmr.release(); } catch (Exception e) { e.printStackTrace(); } }

                // Same null-or-"0" test as in mode 0 decides whether FFmpegMeta is tried.
                boolean isZero = (dur == null) || dur.equals("0");
                if (isZero) {
                    com.admob.ads.FFmpegMeta meta = null;
                    try {
                        meta = new com.admob.ads.FFmpegMeta();
                        meta.setDataSource(path);
                        dur = meta.extractMeta("duration");
                        height = meta.extractMeta("video_height");
                        width = meta.extractMeta("video_width");
                    } catch (Exception e) { e.printStackTrace(); } finally { if (meta != null) meta.release(); }
                }

                MediaInfo2 info = new MediaInfo2(dur, width, height);
                if (a.mediaInfo != null) a.mediaInfo.put(key, info);
                return info;
            }
            // Mode 3 runs the mode 0 steps but caches into mediaInfoCache of VideoListAdapter3.
            case 3: {
                VideoListAdapter3 a = (VideoListAdapter3) adapter;
                String path = paths[0];
                int key = -1;
                try { key = path.hashCode(); } catch (Exception e) { e.printStackTrace(); }

                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                String dur = null, width = null, height = null;
                try {
                    mmr.setDataSource(path);
                    dur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                } catch (Exception e) { e.printStackTrace(); } finally { try { mmr.release(); } catch (Exception e) { e.printStackTrace(); } }

                boolean isZero = (dur == null) || dur.equals("0");
                if (isZero) {
                    com.admob.ads.FFmpegMeta meta = null;
                    try {
                        meta = new com.admob.ads.FFmpegMeta();
                        meta.setDataSource(path);
                        dur = meta.extractMeta("duration");
                        height = meta.extractMeta("video_height");
                        width = meta.extractMeta("video_width");
                    } catch (Exception e) { e.printStackTrace(); } finally { if (meta != null) meta.release(); }
                }

                MediaInfo2 info = new MediaInfo2(dur, width, height);
                if (a.mediaInfoCache != null) a.mediaInfoCache.put(key, info);
                return info;
            }
            // Mode 4 caches into thumbnailCache of VideoAdapter, under the same path-hash key as
            // the other modes.
            case 4: {
                VideoAdapter a = (VideoAdapter) adapter;
                String path = paths[0];
                int key = -1;
                try { key = path.hashCode(); } catch (Exception e) { e.printStackTrace(); }

                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                String dur = null, width = null, height = null;
                try {
                    mmr.setDataSource(path);
                    dur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                } catch (Exception e) { e.printStackTrace(); } finally { try { mmr.release(); } catch (Exception e) { e.printStackTrace(); } }

                boolean isZero = (dur == null) || dur.equals("0");
                if (isZero) {
                    com.admob.ads.FFmpegMeta meta = null;
                    try {
                        meta = new com.admob.ads.FFmpegMeta();
                        meta.setDataSource(path);
                        dur = meta.extractMeta("duration");
                        height = meta.extractMeta("video_height");
                        width = meta.extractMeta("video_width");
                    } catch (Exception e) { e.printStackTrace(); } finally { if (meta != null) meta.release(); }
                }

                MediaInfo2 info = new MediaInfo2(dur, width, height);
                if (a.thumbnailCache != null) a.thumbnailCache.put(key, info);
                return info;
            }
            // The result goes to mediaInfo of FolderBrowserAdapter.
            case 6: {
                // The cast holds because only the FolderBrowserAdapter overload sets mode 6.
                FolderBrowserAdapter a = (FolderBrowserAdapter) adapter;
                String path = paths[0];
                int key = -1;
                try { key = path.hashCode(); } catch (Exception e) { e.printStackTrace(); }

                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                String dur = null, width = null, height = null;
                try {
                    mmr.setDataSource(path);
                    dur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                } catch (Exception e) { e.printStackTrace(); } finally { try { mmr.release(); } catch (Exception e) { e.printStackTrace(); } }

                boolean isZero = (dur == null) || dur.equals("0");
                if (isZero) {
                    com.admob.ads.FFmpegMeta meta = null;
                    try {
                        meta = new com.admob.ads.FFmpegMeta();
                        meta.setDataSource(path);
                        dur = meta.extractMeta("duration");
                        height = meta.extractMeta("video_height");
                        width = meta.extractMeta("video_width");
                    } catch (Exception e) { e.printStackTrace(); } finally { if (meta != null) meta.release(); }
                }

                MediaInfo2 info = new MediaInfo2(dur, width, height);
                if (a.mediaInfo != null) a.mediaInfo.put(key, info);
                return info;
            }
            // Only mode 5 reaches here, since mode is final and the constructors set only 0 to 6;
            // any other owner would fail the cast.
            default:
            {
                // Mode 5 caches into thumbnailCache of LockedVideoAdapter.
                LockedVideoAdapter a = (LockedVideoAdapter) adapter;
                String path = paths[0];
                int key = -1;
                try { key = path.hashCode(); } catch (Exception e) { e.printStackTrace(); }

                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                String dur = null, width = null, height = null;
                try {
                    mmr.setDataSource(path);
                    dur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                } catch (Exception e) { e.printStackTrace(); } finally { try { mmr.release(); } catch (Exception e) { e.printStackTrace(); } }

                boolean isZero = (dur == null) || dur.equals("0");
                if (isZero) {
                    com.admob.ads.FFmpegMeta meta = null;
                    try {
                        meta = new com.admob.ads.FFmpegMeta();
                        meta.setDataSource(path);
                        dur = meta.extractMeta("duration");
                        height = meta.extractMeta("video_height");
                        width = meta.extractMeta("video_width");
                    } catch (Exception e) { e.printStackTrace(); } finally { if (meta != null) meta.release(); }
                }

                MediaInfo2 info = new MediaInfo2(dur, width, height);
                if (a.thumbnailCache != null) a.thumbnailCache.put(key, info);
                return info;
            }
        }
    }

    /**
     * Writes the result into whichever of the two views is still reachable, and every branch runs
     * the same code. The whole body sits in one try, so an exception in the duration step also
     * skips the resolution step.
     */
    public final void showMetadata(MediaInfo2 info) {
        switch (mode) {
            case 0: {
                try {
                    // cancelled is inherited from SimpleAsyncTask. A cancelled task or a null
                    // result leaves both views as the adapter left them, which for a fresh lookup
                    // is empty text.
                    if (!cancelled && info != null) {
                        if (durationRef != null) {
                            // get returns null once the row's TextView is no longer strongly
                            // reachable, and nothing is written then.
                            TextView durationView = (TextView) durationRef.get();
                            if (durationView != null) {
                                // Long.parseLong throws NumberFormatException when the duration is
                                // null or not a plain integer, for example "12.5". The catch below
                                // then leaves the duration empty, and the row gets no resolution
                                // text either.
                                String formatted = MediaUtils.formatDuration(Long.parseLong(info.duration));
                                durationView.setText(formatted);
                            }
                        }
                        if (infoRef != null) {
                            TextView infoView = (TextView) infoRef.get();
                            if (infoView != null) {
                                // The text is resolution() followed directly by
                                // resolutionSuffix(), both taken from MediaInfo2, with no
                                // separator between them.
                                String text = info.resolution() + info.resolutionSuffix();
                                infoView.setText(text);
                            }
                        }
                    }
                } catch (Exception e) { e.printStackTrace(); }
                break;
            }
            case 1: {
                try {
                    if (!cancelled && info != null) {
                        if (durationRef != null) {
                            TextView durationView = (TextView) durationRef.get();
                            if (durationView != null) {
                                String formatted = MediaUtils.formatDuration(Long.parseLong(info.duration));
                                durationView.setText(formatted);
                            }
                        }
                        if (infoRef != null) {
                            TextView infoView = (TextView) infoRef.get();
                            if (infoView != null) {
                                String text = info.resolution() + info.resolutionSuffix();
                                infoView.setText(text);
                            }
                        }
                    }
                } catch (Exception e) { e.printStackTrace(); }
                break;
            }
            case 2: {
                try {
                    if (!cancelled && info != null) {
                        if (durationRef != null) {
                            TextView durationView = (TextView) durationRef.get();
                            if (durationView != null) {
                                String formatted = MediaUtils.formatDuration(Long.parseLong(info.duration));
                                durationView.setText(formatted);
                            }
                        }
                        if (infoRef != null) {
                            TextView infoView = (TextView) infoRef.get();
                            if (infoView != null) {
                                String text = info.resolution() + info.resolutionSuffix();
                                infoView.setText(text);
                            }
                        }
                    }
                } catch (Exception e) { e.printStackTrace(); }
                break;
            }
            case 3: {
                try {
                    if (!cancelled && info != null) {
                        if (durationRef != null) {
                            TextView durationView = (TextView) durationRef.get();
                            if (durationView != null) {
                                String formatted = MediaUtils.formatDuration(Long.parseLong(info.duration));
                                durationView.setText(formatted);
                            }
                        }
                        if (infoRef != null) {
                            TextView infoView = (TextView) infoRef.get();
                            if (infoView != null) {
                                String text = info.resolution() + info.resolutionSuffix();
                                infoView.setText(text);
                            }
                        }
                    }
                } catch (Exception e) { e.printStackTrace(); }
                break;
            }
            case 4: {
                try {
                    if (!cancelled && info != null) {
                        if (durationRef != null) {
                            TextView durationView = (TextView) durationRef.get();
                            if (durationView != null) {
                                String formatted = MediaUtils.formatDuration(Long.parseLong(info.duration));
                                durationView.setText(formatted);
                            }
                        }
                        if (infoRef != null) {
                            TextView infoView = (TextView) infoRef.get();
                            if (infoView != null) {
                                String text = info.resolution() + info.resolutionSuffix();
                                infoView.setText(text);
                            }
                        }
                    }
                } catch (Exception e) { e.printStackTrace(); }
                break;
            }
            // Modes 5 and 6 reach this branch, since only 0 to 4 have their own cases.
            default:
            {
                try {
                    if (!cancelled && info != null) {
                        if (durationRef != null) {
                            TextView durationView = (TextView) durationRef.get();
                            if (durationView != null) {
                                String formatted = MediaUtils.formatDuration(Long.parseLong(info.duration));
                                durationView.setText(formatted);
                            }
                        }
                        if (infoRef != null) {
                            TextView infoView = (TextView) infoRef.get();
                            if (infoView != null) {
                                String text = info.resolution() + info.resolutionSuffix();
                                infoView.setText(text);
                            }
                        }
                    }
                } catch (Exception e) { e.printStackTrace(); }
                break;
            }
        }
    }
}
