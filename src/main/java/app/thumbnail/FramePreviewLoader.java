/*
 * Loops while stopped is false, pulling a preview frame at timeMs from sourcePath and posting a
 * DispatchTask for this loader to the UI thread whenever timeMs has moved more than 300 from the
 * last posted frame. Frames come from MediaMetadataRetriever until it fails to open the source or
 * returns a null frame; then useFFmpeg is set, the retriever is released, lastPath is cleared and
 * run returns, so the loop must be started again for FFmpegMeta to be used. Callers steer it
 * through the public fields, which are read without locking.
 */
package app.thumbnail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.video.player.MyApplication;
import android.video.player.video.activity.VideoActivity;
import android.widget.ImageView;

import com.admob.ads.FFmpegMeta;

import app.task.DispatchTask;

import uplayer.video.player.R;

public final class FramePreviewLoader implements Runnable {
    public final Context context;
    public ImageView imageView;
    public String sourcePath;
    public Thread thread;
    public MediaMetadataRetriever retriever;
    public FFmpegMeta ffmpegMeta;
    /**
     * Starts true, so run exits at once unless this is set to false before the thread starts.
     */
    public boolean stopped = true;
    public boolean useFFmpeg = false;

    public long timeMs = 0;
    /**
     * Empty so the first pass always opens sourcePath; clearing it again forces the source to be
     * reopened.
     */
    public String lastPath = "";
    /**
     * When true, the next pass creates a fresh extractor of the current kind before reading.
     */
    public Boolean needsReset = false;
    public Bitmap frame = null;
    /**
     * With the initial value 0, a timeMs of 300 or less yields no frame until timeMs moves past
     * that range.
     */
    public long lastFrameTime = 0;

    public FramePreviewLoader(VideoActivity videoActivity) {
        context = videoActivity;
    }

    @Override
    public final void run() {
        while (!stopped) {
            int width = MyApplication.instance.getResources().getDimensionPixelSize(R.dimen.video_preview_width);
            int height = MyApplication.instance.getResources().getDimensionPixelSize(R.dimen.video_preview_height);
            try {
                if (useFFmpeg) {
                    if (ffmpegMeta == null || needsReset) {
                        ffmpegMeta = new FFmpegMeta();
                    }
                } else {
                    if (retriever == null || needsReset) {
                        retriever = new MediaMetadataRetriever();
                    }
                }
                needsReset = false;
                if (!lastPath.equals(sourcePath)) {
                    try {
                        if (useFFmpeg) {
                            ffmpegMeta.setDataSource(sourcePath);
                        } else {
                            retriever.setDataSource(sourcePath);
                        }

                    } catch (Exception e) {
                        // When FFmpeg itself fails to open the source, the error is only logged
                        // and lastPath is still set below, so this path is not retried.
                        e.printStackTrace();
                        if (!useFFmpeg) {
                            useFFmpeg = true;
                            lastPath = "";
                            try {
                                if (retriever != null) {
                                    retriever.release();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return;
                        }
                    }
                    lastPath = sourcePath;
                }
                // Example: after a frame at 1000, timeMs 1200 differs by 200 and is skipped, while
                // 1400 differs by 400 and is fetched.
                if (Math.abs(timeMs - lastFrameTime) > 300) {
                    if (useFFmpeg) {
                        frame = ffmpegMeta.getScaledPicAtTime(timeMs, width, height);
                    } else {
                        frame = retriever.getFrameAtTime(timeMs);
                    }

                    // With FFmpeg already in use, a null frame is still posted.
                    if (frame == null && !useFFmpeg) {
                        useFFmpeg = true;

                        // fall back to FFmpeg on the next attempt
                        lastPath = "";
                        try {
                            if (retriever != null) {
                                retriever.release();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return;
                    }


                    ((Activity) context).runOnUiThread(new DispatchTask(13, this));
                    // Set only after posting, so an exception during extraction leaves the old
                    // time and the frame is tried again on the next pass.
                    lastFrameTime = timeMs;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
