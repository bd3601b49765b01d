/*
 * Robolectric tests for the tag editor screen, which is opened from the now-playing menu. Each
 * test writes a real MP3 with ffmpeg under a temporary storage root. It then reaches the editor
 * through EqualizerActivityTest.nowPlaying and menu, and changes fields or the cover art. The
 * result is read back twice: from the file's tag with jaudiotagger, and from the MediaStore row.
 * The song field is set only by open, so open must run first in every test.
 */
package android.video.player.audio.activ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.video.player.cutter.CutterTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import com.yalantis.ucrop.UCropActivity;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
public class Activity_EditTagTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * The file made by the last open call; tests read its tag back after saving.
     */
    File song;

    /** A tagged MP3 on the storage, played; now playing's menu "edit tags". */
    private Activity_EditTag open() throws Exception {
        // Uses tone.mp3, the name savingLeavesTheLibraryRowsOfOtherSongsAlone gives to its other
        // song, which is why that test passes a different name.
        return open("tone.mp3");
    }

    private Activity_EditTag open(String name) throws Exception {
        // The file lands in Music/ under the same root that nowPlaying later hands to
        // DeviceHost.setUp, next to the alpha, bravo and charlie songs it writes.
        song = new File(storage.getRoot(), "Music/" + name);
        song.getParentFile().mkdirs();
        // A 3-second sine tone tagged title Tone and artist Band; the editor's title and artist
        // fields are expected to start with these values.
        CutterTest.ffmpeg(false, "-v", "error", "-f", "lavfi", "-i", "sine=d=3", "-metadata", "title=Tone", "-metadata", "artist=Band", song.getPath());
        // nowPlaying finds the row by the text "Tone", so the title tag, not the file name, is
        // what the Songs tab must show.
        Activity_Playback p = EqualizerActivityTest.nowPlaying(storage.getRoot(), "Tone");
        return EqualizerActivityTest.menu(p, R.id.action_edit_tag, Activity_EditTag.class);
    }

    /**
     * Reads the current text of the field's inner EditText, so it reflects edits made by the test
     * as well as the loaded tag.
     */
    private static String text(com.google.android.material.textfield.TextInputLayout field) {
        return field.getEditText().getText().toString();
    }

    @Test
    public void savesTheTagsIntoTheFileAndTheLibrary() throws Exception {
        Activity_EditTag edit = open();
        assertEquals("Tone", text(edit.titleLayout));
        assertEquals("Band", text(edit.artistLayout));
        // An empty title must be refused: saving only shows the fieldsempty toast, and the values
        // below are then entered and saved for real.
        edit.titleLayout.getEditText().setText("");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals(edit.getString(R.string.fieldsempty), ShadowToast.getTextOfLatestToast());
        edit.titleLayout.getEditText().setText("Sunrise");
        edit.albumLayout.getEditText().setText("Mornings");
        edit.yearLayout.getEditText().setText("1999");
        edit.lyricLayout.getEditText().setText("la la la");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        // Lets the device host run 1000 ms so the save has finished before the file and the
        // library are read back.
        DeviceHost.run(1000);
        Tag tag = AudioFileIO.read(song).getTag();
        assertEquals("Sunrise", tag.getFirst(FieldKey.TITLE));
        assertEquals("Mornings", tag.getFirst(FieldKey.ALBUM));
        assertEquals("1999", tag.getFirst(FieldKey.YEAR));
        assertEquals("la la la", tag.getFirst(FieldKey.LYRICS));
        // Selects the library row by the editor's songId, which checks that the MediaStore title
        // was updated as well as the file.
        try (Cursor c = edit.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media._ID + "=" + edit.songId, null, null)) {
            c.moveToFirst();
            assertEquals("Sunrise", c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE)));
        }
    }

    @Test
    public void savingLeavesTheLibraryRowsOfOtherSongsAlone() throws Exception {
        // "_" in the edited song's name must not match the "o" of tone.mp3
        File other = new File(storage.getRoot(), "Music/tone.mp3");
        other.getParentFile().mkdirs();
        CutterTest.ffmpeg(false, "-v", "error", "-f", "lavfi", "-i", "sine=d=3", "-metadata", "title=Other", other.getPath());
        // In a SQL LIKE pattern "_" matches any one character, so a path match built with LIKE on
        // t_ne.mp3 would also hit tone.mp3, whose title must stay "Other".
        Activity_EditTag edit = open("t_ne.mp3");
        edit.titleLayout.getEditText().setText("Sunrise");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        DeviceHost.run(1000);
        // Queries by exact DATA equality with a bound argument, so only the other song's row is
        // returned.
        try (Cursor c = edit.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.DATA + "=?", new String[]{other.getPath()}, null)) {
            c.moveToFirst();
            assertEquals("Other", c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE)));
        }
    }

    @Test
    public void thePickedAndCroppedPictureBecomesTheCover() throws Exception {
        Activity_EditTag edit = open();
        File picture = new File(storage.getRoot(), "Pictures/red.png");
        picture.getParentFile().mkdirs();
        // A single 64x48 red frame to serve as the picked picture.
        CutterTest.ffmpeg(false, "-v", "error", "-f", "lavfi", "-i", "color=red:s=64x48", "-frames:v", "1", picture.getPath());
        edit.findViewById(R.id.btn_editart).performClick();
        // The art button must start an ACTION_PICK chooser; the test answers it with the picture's
        // file Uri as if the user had picked it.
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Picking starts the cropper next; it is run as a real UCropActivity and its result code
        // and intent are passed back to the editor unchanged.
        Intent crop = shadowOf(edit).getNextStartedActivity();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(edit).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        DeviceHost.run(1500);
        // Exactly one image must be kept in .art_works under the storage root, and its bytes must
        // equal the artwork now embedded in the song's tag.
        File[] saved = new File(storage.getRoot(), ".art_works").listFiles();
        assertEquals(1, saved.length);
        byte[] art = AudioFileIO.read(song).getTag().getFirstArtwork().getBinaryData();
        assertTrue(Arrays.equals(Files.readAllBytes(saved[0].toPath()), art));
    }
}
