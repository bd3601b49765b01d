/*
 * Runs as a SimpleAsyncTask. doInBackground first writes the TrackInfo through
 * MediaUtils.writeTags, then reopens the file with jaudiotagger to set or clear the lyrics. It
 * returns true only when both steps succeed. onPostExecute rescans the file on success and shows a
 * failure toast otherwise.
 */
package app.equalizer.ui;

import android.video.player.audio.activ.Activity_EditTag;
import android.video.player.extras.TrackInfo;
import android.widget.Toast;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;

import app.async.SimpleAsyncTask;
import app.media.actions.MediaUtils;
import app.media.actions.MusicUtils;
import uplayer.video.player.R;

/**
 * Writes the tag editor's fields (and the lyrics, which TrackInfo does not carry) into the song
 * file, then has it scanned again.
 */
public final class TagWriter extends SimpleAsyncTask {
    public final Activity_EditTag activity;
    public final TrackInfo track;
    public final String lyrics;

    public TagWriter(Activity_EditTag activity, TrackInfo track) {
        this.activity = activity;
        this.track = track;
        // The lyrics text is captured when the task is made, so later edits to the field don't
        // change what gets written.
        this.lyrics = activity.lyricLayout.getEditText().getText().toString();
    }

    @Override
    public Object doInBackground(Object[] params) {
        boolean written = MediaUtils.writeTags(track);
        try {
            // The file is read again after writeTags, so the lyrics commit lands on top of the
            // tags that call just saved.
            AudioFile audioFile = AudioFileIO.read(new File(track.uri));
            // When the file has no tag yet, a default one is created so the lyrics still have
            // somewhere to go.
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            // Empty lyrics delete the field instead of storing an empty value.
            if (lyrics.isEmpty()) {
                tag.deleteField(FieldKey.LYRICS);
            } else {
                tag.setField(FieldKey.LYRICS, lyrics);
            }
            audioFile.commit();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure here marks the whole write as failed, even if writeTags returned true.
            written = false;
        }
        return written;
    }

    @Override
    public void onPostExecute(Object result) {
        // The result is always the Boolean returned by doInBackground.
        if ((Boolean) result) {
            MusicUtils.scanMediaFile(activity, new File(track.uri), false);
        } else {
            Toast.makeText(activity, R.string.failed, Toast.LENGTH_SHORT).show();
        }
    }
}
