/*
 * Produces a grid thumbnail for a video path on a background thread, trying the media store
 * thumbnail, then a MediaMetadataRetriever frame, then an FFmpegMeta picture, each cropped and
 * scaled to the grid card width; the first non-null result wins. The bitmap is saved to the image
 * loader's disk cache and read back from it. The cancelled flag set by ThumbnailLoader is checked
 * between steps so a superseded task stops early, and onPostExecute writes to the view only if the
 * view still points at this task.
 */
package app.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.admob.ads.FFmpegMeta;

import java.io.File;
import java.lang.ref.WeakReference;

import app.async.SimpleAsyncTask;

import app.util.MediaUtils;

import app.media.files.MediaFiles;

import uplayer.video.player.R;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class ThumbnailTask extends SimpleAsyncTask {
    public final ThumbnailLoader thumbnailLoader;
    /**
     * Weak so a pending task does not keep the ImageView alive.
     */
    public final WeakReference viewRef;
    /**
     * Set at the start of doInBackground; ThumbnailLoader compares it with a new request's path to
     * decide whether to reuse this task.
     */
    public String path;
    public final Context context;

    public ThumbnailTask(ThumbnailLoader thumbnailLoader, ImageView imageView, Context context) {
        this.thumbnailLoader = thumbnailLoader;
        this.viewRef = new WeakReference(imageView);
        this.context = context;

    }

    @Override
    public final void onPreExecute() {
    }

    @Override
    public final Object doInBackground(Object[] params) {
        String[] paths = (String[]) params;
        if (cancelled) {
            return (Bitmap) null;
        }
        Bitmap thumb = null;
        String path = paths[0];
        this.path = path;

        int width = this.context.getResources().getDimensionPixelSize(R.dimen.grid_card_thumb_width);
        // Height is read but only the width is passed to cropAndScaleThumbnail.
        int height = this.context.getResources().getDimensionPixelSize(R.dimen.grid_card_thumb_height);

        // Try getting the thumbnail from the media store first
        try {
            long videoId = MediaFiles.findVideoIdByPath(path, context.getContentResolver());
            // Only an id above 0 is used to query the media store; otherwise the retriever step
            // runs.
            if (videoId > 0) {
                thumb = MediaStore.Video.Thumbnails.getThumbnail(this.context.getContentResolver(), videoId,
                        MediaStore.Video.Thumbnails.MINI_KIND, null);
                if (cancelled) {
                    return (Bitmap) null;
                }
                thumb = MediaUtils.cropAndScaleThumbnail(thumb, width);
            }
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to let the
            // next source be tried.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cancelled) {
            return (Bitmap) null;
        }

        if (thumb == null) {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                retriever.setDataSource(path);
                String frameAt = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The parsed duration is used directly as the frame time, so the frame is taken at
                // the reported duration value.
                long duration = MediaFiles.parseSizeLimit(frameAt);
                if (cancelled) {
                    return (Bitmap) null;
                }
                Bitmap frameAtTime = retriever.getFrameAtTime(duration);
                thumb = MediaUtils.cropAndScaleThumbnail(frameAtTime, width);
                } finally {
                    // Releasing in finally frees the retriever on the cancel return and on
                    // exceptions as well.
                    retriever.release();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (cancelled) {
            return (Bitmap) null;
        }

        if (thumb == null) {
            try {
                FFmpegMeta ffmpegMeta = new FFmpegMeta();
                try {
                ffmpegMeta.setDataSource(path);
                String frameAt = ffmpegMeta.extractMeta("duration");
                long duration = MediaFiles.parseSizeLimit(frameAt);
                if (cancelled) {
                    return (Bitmap) null;
                }
                Bitmap pic = ffmpegMeta.getPicAtTime(duration);
                thumb = MediaUtils.cropAndScaleThumbnail(pic, width);
                } finally {
                    ffmpegMeta.release();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (cancelled) {
            return (Bitmap) null;
        }
        // put the thumbnail into the image cache and return the cached copy
        if(thumb != null){
            try {
                File localImage = new File(path);
                Uri mFileUri = Uri.fromFile(localImage);
                ImageLoader.getInstance().getDiskCache().save(mFileUri.toString(), thumb);
                Bitmap fromCache = ImageLoader.getInstance().loadImageSync(mFileUri.toString());
                // The copy loaded back from the cache is returned instead of thumb; if saving or
                // loading throws, the method falls through and returns thumb.
                return fromCache;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (cancelled) {
            return (Bitmap) null;
        }
        return thumb;
    }

    @Override
    public final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        // A cancelled task or a null bitmap leaves the view untouched.
        if (!super.cancelled && bitmap != null) {
            if (this.viewRef != null) {
                ImageView imageView = (ImageView) this.viewRef.get();
                if (imageView != null) {
                    Drawable drawable = imageView.getDrawable();
                    ThumbnailTask thumbnailTask = drawable instanceof AsyncDrawable
                            ? ((AsyncDrawable) drawable).taskRef.get() : null;
                    // The identity check stops an older task from writing into a view that has
                    // since been given a newer task.
                    if (this == thumbnailTask) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }
}
