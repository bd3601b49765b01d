/*
 * Runs as a SimpleAsyncTask. doInBackground builds the art file from coverPath, registers it as
 * album art and writes it into the song's tags. It returns the art path, or null when the file
 * could not be made. onPostExecute either shows a failure toast or displays the new art and
 * rescans the song.
 */
package app.equalizer.ui;

import android.graphics.BitmapFactory;
import android.video.player.audio.activ.Activity_EditTag;
import android.video.player.extras.TrackInfo;
import android.widget.Toast;

import java.io.File;

import app.async.SimpleAsyncTask;
import app.media.actions.MediaUtils;
import app.media.actions.MusicUtils;
import uplayer.video.player.R;

/**
 * Makes a 600x600 cover from the cropped image, sets it as the album's art and embeds it in the
 * song file, then shows it.
 */
public final class CoverSaveTask extends SimpleAsyncTask {
    public final Activity_EditTag activity;
    public final File cropFile;
    public final String songPath;
    public final String coverPath;

    public CoverSaveTask(Activity_EditTag activity, File cropFile, String songPath, String coverPath) {
        this.activity = activity;
        this.cropFile = cropFile;
        this.songPath = songPath;
        this.coverPath = coverPath;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // A null result stops the task before anything is stored, and it later shows as the
        // "failed" toast.
        String art = Activity_EditTag.createArtFile(activity, coverPath);
        if (art == null) {
            return null;
        }
        Activity_EditTag.storeAlbumArt(activity, activity, art);
        // Only the art file and the song path are set in this TrackInfo; the other fields are null
        // or 0.
        MediaUtils.writeTags(new TrackInfo(null, null, null, new File(art), songPath, 0, 0, null));
        // The art path is passed on so onPostExecute can decode and show the same file.
        return art;
    }

    @Override
    public void onPostExecute(Object result) {
        if (result == null) {
            Toast.makeText(activity, R.string.failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The art is decoded from the path itself, not from the cropped image.
        activity.artView.setImageBitmap(BitmapFactory.decodeFile((String) result));
        // The song is rescanned so the media store picks up the embedded art.
        MusicUtils.scanMediaFile(activity, new File(songPath), false);
    }
}
