/*
 * Robolectric tests for the audio preview screen, opened in two ways. The first opens it from
 * inside the app with MusicUtils.openAudioPreview, then uses each of its buttons in turn. It ends
 * by checking that the main button hands playback of the same file to the playback service. The
 * second resolves and opens it from an ACTION_VIEW intent carrying a MediaStore content Uri, as
 * another app would. Both tests use a 3-second ffmpeg tone under a temporary root that
 * DeviceHost.setUp serves as the device storage.
 */
package android.video.player.audio.activ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.video.player.activity.MainActivity;
import android.video.player.cutter.CutterTest;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import android.video.player.cutter.AudioEditor;
import app.media.actions.MusicUtils;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
public class Audio_previewTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void playsTheSongAndItsButtonsAct() throws Exception {
        File song = new File(storage.getRoot(), "Music/tone.mp3");
        song.getParentFile().mkdirs();
        // No title metadata is written, so the preview is expected to show the file name without
        // its extension, "tone".
        CutterTest.ffmpeg(false, "-v", "error", "-f", "lavfi", "-i", "sine=d=3", song.getPath());
        DeviceHost.setUp(storage.getRoot().toPath(), true);
        // The main screen is the context that asks for the preview; the intent it starts is
        // captured and used to build the preview activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.run(500);
        MusicUtils.openAudioPreview(main, song.getPath());
        Intent intent = shadowOf(main).getNextStartedActivity();
        Audio_preview preview = Robolectric.buildActivity(Audio_preview.class, intent).setup().get();
        DeviceHost.run(1200);
        assertEquals("tone", preview.titleView.getText().toString());
        assertTrue(preview.player.isPlaying());
        // The seek bar maximum is the duration in milliseconds, 3000 for the 3-second tone, within
        // 50 ms.
        assertEquals(3000, preview.seekBar.getMax(), 50);
        assertTrue(preview.seekBar.getProgress() > 0);
        // The play button toggles the running player to paused.
        preview.playButton.performClick();
        assertFalse(preview.player.isPlaying());
        preview.findViewById(R.id.btn_cut).performClick();
        assertEquals(AudioEditor.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        preview.findViewById(R.id.btn_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(preview).getNextStartedActivity().getAction());
        // Delete only asks first: the dialog message must name tone.mp3, and the test never
        // confirms it, so the file stays.
        preview.findViewById(R.id.btn_delete).performClick();
        String asked = ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(asked, asked.contains("tone.mp3"));
        // The main button starts MainActivity and finishes the preview; the playback service is
        // then expected to be playing the previewed file.
        preview.findViewById(R.id.btn_main).performClick();
        DeviceHost.run(300);
        assertEquals(MainActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());
        assertTrue(((app.floating.PlaybackBinder) MusicUtils.playbackService).serviceRef.get().path.endsWith("tone.mp3"));
    }

    @Test
    public void openWithFromAnotherAppPlaysTheMediaStoreUriOnItsPanel() throws Exception {
        // The file is at the storage root, not in Music/.
        CutterTest.ffmpeg(false, "-v", "error", "-f", "lavfi", "-i", "sine=d=3", new File(storage.getRoot(), "tone.mp3").getPath());
        DeviceHost.setUp(storage.getRoot().toPath(), true);
        // the MediaStore's own Uri of the only song
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(android.net.Uri.parse("content://media/external/audio/media/1"), "audio/mpeg");
        // Resolving the intent through the package manager checks the manifest: Audio_preview must
        // be the matching activity and exported, or other apps could not open audio with it.
        android.content.pm.ActivityInfo app = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo;
        assertEquals(Audio_preview.class.getName(), app.name);
        assertTrue(app.exported);
        Audio_preview preview = Robolectric.buildActivity(Audio_preview.class, view).setup().get();
        // The first child of the content view must have a background, the panel the song is shown
        // on.
        assertTrue(((android.view.ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0).getBackground() != null);
        DeviceHost.run(1200);
        assertTrue(preview.player.isPlaying());
    }
}
