/*
 * Tests the audio cutter: AudioEditor opened from the MainActivity drawer, marker dragging, saving
 * a cut through a name dialog, the results list and the ffmpeg command the editor builds. Real
 * media files are written and checked with the bytedeco ffmpeg and ffprobe programs through
 * ffmpeg, probe and seconds, which PlaybackTest also calls. openFromDrawer writes an 8-second
 * tone, empties the output folder and waits for the editor to load. cut drags the markers to 2 s
 * and 5 s and saves. frames draws the waveform while time passes, for the playback checks.
 */
package android.video.player.cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.video.player.activity.MainActivity;
import android.video.player.video.activity.ActivityConvert;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bytedeco.javacpp.Loader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import app.fragments.AlbumFragment;
import app.trimmer.FileMenuListener;
import app.trimmer.FileMenuListener2;
import app.trimmer.ResultFragment;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
public class CutterTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** Runs the ffmpeg (or ffprobe) program of org.bytedeco:ffmpeg; returns its output. */
    public static String ffmpeg(boolean probe, String... args) throws Exception {
        List<String> line = new ArrayList<>();
        // Loader.load extracts the bundled executable and returns its path, which becomes the
        // first word of the command.
        line.add(Loader.load(probe ? org.bytedeco.ffmpeg.ffprobe.class : org.bytedeco.ffmpeg.ffmpeg.class));
        line.addAll(Arrays.asList(args));
        // stderr is merged into stdout, so error text is part of the output that gets returned.
        Process p = new ProcessBuilder(line).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // A nonzero exit fails the test, with the program's output as the message.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    /** A stream property (e.g. "format=duration") of a media file, as ffprobe reads it. */
    public static String probe(File f, String entry) throws Exception {
        // "csv=p=0" prints only the value, without a section name, so trim leaves just the number
        // or name.
        return ffmpeg(true, "-v", "error", "-show_entries", entry, "-of", "csv=p=0", f.getPath()).trim();
    }

    public static double seconds(File f) throws Exception {
        return Double.parseDouble(probe(f, "format=duration"));
    }

    /** An 8-second song on the storage; MainActivity, drawer "mp3 cutter", tap it: the editor, loaded. */
    private AudioEditor openFromDrawer(String name) throws Exception {
        File song = new File(storage.getRoot(), "Music/" + name);
        song.getParentFile().mkdirs();
        // The lavfi "sine=d=8" input synthesises an 8 s tone, and the extension of name picks the
        // container.
        ffmpeg(false, "-v", "error", "-f", "lavfi", "-i", "sine=d=8", song.getPath());
        DeviceHost.setUp(storage.getRoot().toPath(), true);
        // Empties the output folder so results from earlier runs don't appear in the list.
        org.apache.commons.io.FileUtils.deleteDirectory(new File(ActivityConvert.AUDIO_OUTPUT_DIR));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.run(500);
        main.handleMenuAction(R.id.action_mp3cutter);
        DeviceHost.run(800);
        AlbumFragment list = (AlbumFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        // Clicks the first row of the album list, the only song written.
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        DeviceHost.run(300);
        // The tap only records a started activity, so its intent is replayed into a freshly built
        // AudioEditor.
        Intent cut = shadowOf(main).getNextStartedActivity();
        AudioEditor editor = Robolectric.buildActivity(AudioEditor.class, cut).setup().get();
        // Waits up to 100 × 100 ms while the load progress view is showing.
        for (int i = 0; i < 100 && editor.saveProgressView.getVisibility() == View.VISIBLE; i++) DeviceHost.run(100);
        return editor;
    }

    private static void drag(View v, float dx) {
        // All three events share one timestamp; only x moves, from 0 to dx.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, dx, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, dx, 0, 0));
    }

    /** Markers dragged to 2 s and 5 s, saved under the name; the results list that opens. */
    private static ResultFragment cut(AudioEditor editor, String name) {
        // The start marker moves 2000 ms worth of pixels. The end marker's drag subtracts
        // trimEndPx, its current pixel, so it lands at 5000 ms.
        drag(editor.startMarker, editor.waveform.millisToPixels(2000));
        drag(editor.endMarker, editor.waveform.millisToPixels(5000) - editor.trimEndPx);
        // Pixel rounding shows 1.997 s instead of 2.000.
        assertEquals("00:01.997", editor.startText.getText().toString());
        editor.findViewById(R.id.save_imgbtn).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(name);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits up to 10 s for the results fragment tagged "playlistfrag".
        for (int i = 0; i < 100 && editor.getSupportFragmentManager().findFragmentByTag("playlistfrag") == null; i++) DeviceHost.run(100);
        DeviceHost.run(300);
        return (ResultFragment) editor.getSupportFragmentManager().findFragmentByTag("playlistfrag");
    }

    @Test
    public void cutsSecondsTwoToFiveOfASongAndListsTheResult() throws Exception {
        AudioEditor editor = openFromDrawer("tone.wav");
        assertEquals("tone", editor.getTitle().toString());
        // 705 kbps is 44100 samples × 16 bits = 705600 bits per second.
        assertEquals("44100 Hz, 705 kbps, 00:08.011 Seconds", editor.infoText.getText().toString());
        assertEquals("00:08.011", editor.endText.getText().toString());
        ResultFragment results = cut(editor, "part");
        File out = new File(ActivityConvert.AUDIO_OUTPUT_DIR, "part.wav");
        // Markers at 2 s and 5 s give a 3 s file, within 0.02 s.
        assertEquals(3.0, seconds(out), 0.02);
        assertTrue(results.adapter.files.contains(out.getPath()));
    }

    @Test
    public void splitWithAdvancedSettingsWritesTheRestInTheChosenFormat() throws Exception {
        AudioEditor editor = openFromDrawer("tone.wav");
        // Split keeps what lies outside the markers: 8 − 3 = 5 s is expected below.
        editor.findViewById(R.id.rad_split).performClick();
        editor.findViewById(R.id.btn_settings).performClick();
        DeviceHost.run(300);
        View dialog = editor.getSupportFragmentManager().findFragmentByTag("advanced").getView();
        ((Spinner) dialog.findViewById(R.id.spin_format)).setSelection(3);
        ((Spinner) dialog.findViewById(R.id.spin_fadein)).setSelection(1);
        dialog.findViewById(R.id.btn_ok).performClick();
        cut(editor, "rest");
        // Format index 3 gives a .flac file, as the name and codec check show.
        File out = new File(ActivityConvert.AUDIO_OUTPUT_DIR, "rest.flac");
        assertEquals(5.0, seconds(out), 0.05);
        assertEquals("flac", probe(out, "stream=codec_name"));
    }

    /** Lets ms pass while the display draws the waveform every 40 ms. */
    private static void frames(AudioEditor editor, int ms) {
        // Steps in 40 ms, so 200 ms means five drawn frames.
        for (int t = 0; t < ms; t += 40) {
            editor.waveform.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)));
            DeviceHost.run(40);
        }
    }

    @Test
    public void playsTheSelectionZoomsAndLeaves() throws Exception {
        AudioEditor editor = openFromDrawer("tone.wav");
        // Puts the end marker at 3 s so the selection ends well before the song does.
        drag(editor.endMarker, editor.waveform.millisToPixels(3000) - editor.trimEndPx);
        editor.findViewById(R.id.play_imgbtn).performClick();
        frames(editor, 200);
        assertTrue(editor.mediaPlayer.isPlaying());
        assertTrue(editor.waveform.playbackPos > 0);
        // Gives playback up to 100 × 100 ms to stop on its own.
        for (int i = 0; i < 100 && editor.isPlaying; i++) frames(editor, 100);
        // it stopped at the end marker, not at the end of the song
        int stoppedAt = editor.mediaPlayer.getCurrentPosition();
        assertTrue(stoppedAt + "", stoppedAt >= editor.playEndPoint && stoppedAt < 8000);
        // Keeps the end marker's pixel position to compare after zooming.
        int end = editor.trimEndPx;
        editor.findViewById(R.id.zoom_in).performClick();
        // Zooming in doubles the pixel scale, so the end marker's pixel doubles while its time
        // stays near 3 s.
        assertEquals(2 * end, editor.trimEndPx);
        assertEquals("00:02.995", editor.endText.getText().toString());
        // The back key finishes the editor.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aSongItCannotDecodeIsConvertedFirst() throws Exception {
        AudioEditor editor = openFromDrawer("tone.m4a");
        // The m4a source is replaced by a converted "Trimmed.mp3", and the editor opens in TRIM
        // mode.
        assertTrue(editor.sourcePath.endsWith("Trimmed.mp3"));
        assertEquals(AudioEditor.TRIM, editor.trimMode);
        assertTrue(editor.infoText.getText().toString().contains("00:08.0"));
    }

    @Test
    public void theResultsListPreviewsCutsAgainAndDeletes() throws Exception {
        AudioEditor editor = openFromDrawer("tone.wav");
        ResultFragment results = cut(editor, "part");
        // The first result row; a tap on it opens Audio_preview.
        View row = ((androidx.recyclerview.widget.RecyclerView) results.getView().findViewById(R.id.recycler_view_ordr)).getChildAt(0);
        row.performClick();
        assertEquals("android.video.player.audio.activ.Audio_preview", shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // Builds the row menu listener directly for row 0 of the results adapter.
        FileMenuListener menu = new FileMenuListener(new FileMenuListener2(results.adapter, 0));
        menu.onMenuItemClick(new RoboMenuItem(R.id.action_cut));
        assertEquals("part", shadowOf(editor).getNextStartedActivity().getStringExtra("title"));
        // Delete asks for confirmation. The positive button removes both the file and the list
        // entry.
        menu.onMenuItemClick(new RoboMenuItem(R.id.action_delete));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DeviceHost.run(1000);
        assertFalse(new File(ActivityConvert.AUDIO_OUTPUT_DIR, "part.wav").exists());
        assertTrue(results.adapter.files.isEmpty());
    }

    @Test
    public void theCommandFollowsTheAdvancedSettings() throws Exception {
        AudioEditor editor = openFromDrawer("tone.wav");
        // Sets the markers directly to 2 s and 5 s in pixels.
        editor.trimStartPx = editor.waveform.millisToPixels(2000);
        editor.trimEndPx = editor.waveform.millisToPixels(5000);
        String plain = editor.buildFilterCommand();
        // The end reads 4.99, the pixel rounding of 5000 ms, and the fade-in defaults to 0 s.
        assertTrue(plain, plain.contains("atrim=start=2.00:end=4.99,afade=in:st=2.00:d=0"));
        // With the defaults, volume is 1 and libmp3lame encodes at the source's 705k.
        assertTrue(plain, plain.endsWith("volume=1[out] -map [out] -vn -codec:a libmp3lame -b:a 705k"));
        editor.fadeInSeconds = 2;
        editor.fadeOutSeconds = 3;
        editor.volume = 85;
        editor.bitrateOption = editor.getBitrateOption(2);
        editor.outputExtension = ".aac";
        String set = editor.buildFilterCommand();
        // The fade-out starts at 1.99 s and lasts 3 s.
        assertTrue(set, set.contains("afade=in:st=2.00:d=2,afade=out:st=1.99:d=3"));
        // Volume 85 becomes 0.85, and bitrate option 2 with ".aac" gives the aac codec at 128k.
        assertTrue(set, set.endsWith("volume=0.85[out] -map [out] -vn -c:a aac -b:a 128k"));
        // Option 8 uses the quality setting 0 instead of a bitrate.
        assertEquals("-q:a 0", editor.getBitrateOption(8));
        // formatDecimal gives two decimals and rounds 2.999 up to 3.00.
        assertEquals("12.30", AudioEditor.formatDecimal(12.3));
        assertEquals("3.00", AudioEditor.formatDecimal(2.999));
    }
}
