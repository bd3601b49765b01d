/*
 * Runs ActivityConvert on a real clip. ffmpeg writes a six-second test video into Movies,
 * MainActivity opens the folder and the clip's row menu, and the chosen menu item's intent builds
 * the convert screen. Tests move the trim range with the 100 ms step buttons, save, and probe the
 * file produced, once for a video cut and once for an MP3. A last test checks
 * MediaUtils.formatTimestamp.
 */
package android.video.player.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.KeyEvent;
import android.view.TextureView;
import android.widget.SeekBar;
import android.video.player.activity.MainActivity;
import android.video.player.cutter.CutterTest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    static View find(View v, String text) {
        // Hidden views and their subtrees are skipped, so text in a gone or invisible view is
        // never matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    public static View row(View body, String text) {
        // Climbs from the matched TextView to the RecyclerView's direct child, the row itself; if
        // the text is not found, row is null and the loop throws.
        View row = find(body, text);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** MainActivity, folder Movies, menu of clip, the given item: the screen it opens. */
    private ActivityConvert open(int item) throws Exception {
        File clip = new File(storage.getRoot(), "Movies/clip.mp4");
        clip.getParentFile().mkdirs();
        // Six seconds of 64x48 test picture at 10 fps plus a sine tone, as MPEG-4 video and AAC
        // audio. -g 1 makes every frame a keyframe, and -shortest ends the file with the shorter
        // stream.
        CutterTest.ffmpeg(false, "-v", "error", "-f", "lavfi", "-i", "testsrc=d=6:s=64x48:r=10", "-f", "lavfi", "-i", "sine=d=6",
                "-g", "1", "-c:v", "mpeg4", "-c:a", "aac", "-shortest", clip.getPath());
        DeviceHost.setUp(storage.getRoot().toPath(), true);
        // Deletes the parent folder of AUDIO_OUTPUT_DIR left by earlier runs, so old output there
        // cannot be picked up by saveAndWait's listFiles()[0].
        org.apache.commons.io.FileUtils.deleteDirectory(new File(ActivityConvert.AUDIO_OUTPUT_DIR).getParentFile());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.run(800);
        View body = main.findViewById(R.id.container_body);
        row(body, "Movies").performClick();
        DeviceHost.run(500);
        // img_menu on the clip's row opens a PopupMenu; its listener is then called directly with
        // the requested item.
        row(body, "clip.mp4").findViewById(R.id.img_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        // The menu only records the started intent; the convert screen is built from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityConvert convert = Robolectric.buildActivity(ActivityConvert.class, intent).setup().get();
        DeviceHost.run(500);
        return convert;
    }

    private static void click(ActivityConvert a, int id, int times) {
        for (int i = 0; i < times; i++) a.findViewById(id).performClick();
    }

    private static File saveAndWait(ActivityConvert a, String dir) {
        a.findViewById(R.id.btn_xtrct).performClick();
        // Polls up to 100 times, 100 ms each, for the fragment tagged playlistfrag as the sign
        // that saving finished, then takes the first file in dir; an empty or missing dir throws
        // on the next line.
        for (int i = 0; i < 100 && a.getSupportFragmentManager().findFragmentByTag("playlistfrag") == null; i++) DeviceHost.run(100);
        return new File(dir).listFiles()[0];
    }

    @Test
    public void cutsAVideoFromItsListMenu() throws Exception {
        ActivityConvert a = open(R.id.action_video_cut);
        // The clip lasts 6 s, so durationMs reads 6000.
        assertEquals(6000, a.durationMs);
        // the system hands the preview its surface
        TextureView surface = (TextureView) a.videoView.getChildAt(0);
        // Robolectric gives the TextureView no surface, so its listener is called with a fresh
        // SurfaceTexture at the clip's 64x48 size before preparing is checked.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 48);
        DeviceHost.run(300);
        assertTrue(a.isPrepared);
        a.findViewById(R.id.player_overlay_play).performClick();
        DeviceHost.run(1000);
        assertTrue(a.videoView.isActuallyPlaying());
        a.findViewById(R.id.trim_left).performClick();
        assertTrue(a.trimStartMs > 0);
        // trim_left took the start from the playing position; resetting it to 0 makes the step
        // buttons below give exact values.
        a.trimStartMs = 0;
        // Each step moves 100 ms: ten left clicks take the start from 0 to 1.000, twenty right
        // clicks take the end from 6.000 to 4.000, and the length is 3.000.
        click(a, R.id.btn_rpt_left_max, 10);
        click(a, R.id.btn_rpt_rght_min, 20);
        assertEquals("00:01.000 00:04.000 00:03.000", a.startText.getText() + " " + a.endText.getText() + " " + a.trimLengthText.getText());
        File out = saveAndWait(a, ActivityConvert.VIDEO_OUTPUT_DIR);
        // The cut file is about 3 s long and keeps the 64x48 picture.
        assertEquals(3.0, CutterTest.seconds(out), 0.15);
        assertEquals("64,48", CutterTest.probe(out, "stream=width,height").trim());
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("playlistfrag") instanceof app.library.VideoCutResultFragment);
    }

    @Test
    public void theStartIsNotSetAfterTheEnd() throws Exception {
        ActivityConvert a = open(R.id.action_video_cut);
        TextureView surface = (TextureView) a.videoView.getChildAt(0);
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 48);
        DeviceHost.run(300);
        // Forty 100 ms steps pull the end to 2000; seeking to 4000 puts the position past it, so
        // trim_left leaves the start at 0.
        click(a, R.id.btn_rpt_rght_min, 40);
        a.seekTo(4000);
        DeviceHost.run(300);
        a.findViewById(R.id.trim_left).performClick();
        assertEquals(0, a.trimStartMs);
        assertEquals(2000, a.trimEndMs);
    }

    @Test
    public void turnsTheVideoRangeIntoAnMp3() throws Exception {
        ActivityConvert a = open(R.id.action_video_to_mp3);
        assertEquals(View.VISIBLE, a.qualityHolder.getVisibility());
        ((SeekBar) a.findViewById(R.id.audio_quality_seek)).setProgress(30);
        // Quality bar progress 30 reads as 128 kbps, which also appears in the output name.
        assertEquals("128 kbps", ((TextView) a.findViewById(R.id.txt_quality)).getText().toString());
        // Thirty steps end the range at 3.000, so the MP3 is about 3 s long at 128000 bit/s.
        click(a, R.id.btn_rpt_rght_min, 30);
        File out = saveAndWait(a, ActivityConvert.AUDIO_OUTPUT_DIR);
        assertTrue(out.getName(), out.getName().matches("clip-\\d+_128kbps\\.mp3"));
        assertEquals(3.0, CutterTest.seconds(out), 0.1);
        assertEquals("mp3,128000", CutterTest.probe(out, "stream=codec_name,bit_rate"));
        // A null event is passed, and back still finishes the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void timestampsForFfmpegKeepTheirMilliseconds() {
        // Milliseconds keep three digits: 5050 gives 00:05.050, and 3665005 (1 h 1 min 5.005 s)
        // adds an hour field, giving 01:01:05.005.
        assertEquals("00:05.050", app.media.actions.MediaUtils.formatTimestamp(5050));
        assertEquals("01:01:05.005", app.media.actions.MediaUtils.formatTimestamp(3665005));
    }
}
