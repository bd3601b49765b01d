/*
 * doInBackground grabs and writes the frame off the main thread and returns the saved path, or
 * null on any failure. onPostExecute then clears the in-progress flag and shows the path in a
 * toast.
 */
package media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import app.async.SimpleAsyncTask;
import app.media.files.MediaFiles;
import uplayer.video.player.R;

/**
 * Saves the video frame at positionUs as a PNG under Pictures/Screenshots, then clears
 * MediaFiles.screenshotInProgress.
 */
public final class ScreenshotTask extends SimpleAsyncTask {
    public final String path;
    /**
     * In microseconds, the unit getFrameAtTime expects.
     */
    public final Long positionUs;
    public final Activity activity;

    public ScreenshotTask(String path, Long positionUs, Activity activity) {
        this.path = path;
        this.positionUs = positionUs;
        this.activity = activity;
    }

    @Override
    public Object doInBackground(Object[] params) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // OPTION_CLOSEST takes the frame nearest the position, not only a key frame.
            Bitmap frame = retriever.getFrameAtTime(positionUs, MediaMetadataRetriever.OPTION_CLOSEST);
            if (frame == null) {
                return null;
            }
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
            // If mkdirs fails, opening the file throws, and the task ends in null.
            dir.mkdirs();
            // Named after the video and the position in ms: "clip.mp4" at 12,345,678 µs gives
            // "clip.mp4_12345.png". A second shot at the same millisecond overwrites it.
            File out = new File(dir, new File(path).getName() + "_" + positionUs / 1000 + ".png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            // Scanned so the picture appears in media listings.
            MediaScannerConnection.scanFile(activity, new String[]{out.getPath()}, null, null);
            return out.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Release failures are ignored so they cannot replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // The flag is cleared on every outcome, failures included.
        MediaFiles.screenshotInProgress = Boolean.FALSE;
        // No toast on failure, or once the activity is finishing.
        if (result != null && !activity.isFinishing()) {
            Toast.makeText(activity, activity.getString(R.string.screenshot) + " : " + result, Toast.LENGTH_SHORT).show();
        }
    }
}
