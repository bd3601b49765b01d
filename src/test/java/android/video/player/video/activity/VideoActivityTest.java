/*
 * Exercises VideoActivity end to end under Robolectric in landscape. Helpers write 1280x720 videos
 * of given lengths into Movies, register them with DeviceHost, open the player through
 * MediaFiles.playMedia or an intent, and hand its TextureView a surface so playback can start.
 * Tests then act as the user would, with gestures, the quick menu, the options menu and its
 * dialogs, subtitle files, an online search and media keys, and read back the player's fields,
 * preferences and the platform shadows. The last tests follow the video into VideoPlaybackService
 * and the popup window and back again. Activities the tests build are kept in started and torn
 * down after each test.
 */
package android.video.player.video.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.video.player.activity.MainActivity;
import android.video.player.audio.service.MusicHost;
import android.video.player.video.services.VideoPlaybackService;
import android.video.player.video.services.videoflt;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import app.actions.FileUtils2;
import app.media.files.MediaFiles;
import com.android.media.video.player.abMediaPlayer;
import host.subtitles.SubtitleServer;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class VideoActivityTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Walks visible views depth-first for a TextView showing text. It climbs from that view's
     * parent to the RecyclerView's direct child, clicks that row and lets 300 ms run. It returns
     * false when no visible view matches.
     */
    static boolean click(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = ((ViewGroup) v).getChildAt(i);
                if (c instanceof TextView && text.equals(((TextView) c).getText().toString())) {
                    while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
                    v.performClick();
                    DeviceHost.run(300);
                    return true;
                }
                if (click(c, text)) return true;
            }
        }
        return false;
    }

    /** Videos Movies/v0.mp4 … of the given lengths (ms) on the device storage. */
    ArrayList<String> videos(long... ms) throws Exception {
        // Each file is 1280x720 and named by its index, v0.mp4, v1.mp4 and so on; DeviceHost.setUp
        // runs once after all are written.
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < ms.length; i++) {
            paths.add(DeviceHost.writeVideo(new File(storage.getRoot(), "Movies/v" + i + ".mp4"), ms[i], 1280, 720).getPath());
        }
        DeviceHost.setUp(storage.getRoot().toPath(), true);
        return paths;
    }

    /** The player as the lists open it (MediaFiles.playMedia) on paths[index]. */
    VideoActivity player(int index, ArrayList<String> paths) {
        Application app = RuntimeEnvironment.getApplication();
        // playMedia only records the activity it starts; play builds it from that intent.
        MediaFiles.playMedia(index, app, paths, true);
        return play(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The controller of the latest player, used by tests that send it a new intent or take it
     * through pause, stop and destroy themselves.
     */
    ActivityController<VideoActivity> controller;
    final ArrayList<ActivityController<?>> started = new ArrayList<>();

    /** Activities left open would stay on the EventBus for the next test. */
    @After
    public void closeActivities() {
        for (ActivityController<?> c : started) {
            // Activities a test has already destroyed are skipped.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** Starts the player on intent and gives its TextureView the surface the host lacks. */
    VideoActivity play(Intent intent) {
        // Each controller goes into started so closeActivities can tear it down.
        started.add(controller = Robolectric.buildActivity(VideoActivity.class, intent).setup());
        VideoActivity va = controller.get();
        surface(va);
        return va;
    }

    static void surface(VideoActivity va) {
        surface(va.videoView.renderView);
    }

    static void surface(render.RatioSelector view) {
        TextureView tv = (TextureView) view.getView();
        // A SurfaceTexture at the video's 1280x720 size, then a second of DeviceHost time before
        // tests check playback.
        tv.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        DeviceHost.run(1000);
    }

    static long position(VideoActivity va) {
        // The position is read from the media player, not from the seek bar.
        return va.videoView.mediaPlayer.getCurrentPosition();
    }

    static void touch(VideoActivity va, int action, float x, float y) {
        va.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void drag(VideoActivity va, float x0, float y0, float x1, float y1) {
        touch(va, MotionEvent.ACTION_DOWN, x0, y0);
        touch(va, MotionEvent.ACTION_MOVE, x1, y1);
        touch(va, MotionEvent.ACTION_UP, x1, y1);
        // A straight drag in three events: down at the start, one move to the end, and up at the
        // end.
        DeviceHost.run(300);
    }

    static void doubleTap(VideoActivity va, float x, float y) {
        // Two taps 150 ms apart, each held for 50 ms, then 400 ms so the double-tap result can
        // take effect.
        for (int t : new int[]{0, 150}) {
            va.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            va.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        DeviceHost.run(400);
    }

    /** Two fingers around the middle of the screen, spreading from span0 to span1. */
    static void pinch(VideoActivity va, float cx, float cy, float span0, float span1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
        }
        // Five events: first finger down, second finger down, a move to half way, a move to the
        // full span, and second finger up. For span0 = 0.3w and span1 = 0.8w the spans are 0.3w,
        // 0.3w, 0.55w, 0.8w and 0.8w.
        float[] spans = {span0, span0, span0 + (span1 - span0) / 2, span1, span1};
        // 1 << 8 puts pointer index 1 into the action's pointer-index bits, so the second finger
        // is the one going down and up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | 1 << 8};
        for (int e = 0; e < actions.length; e++) {
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                coords[i] = new MotionEvent.PointerCoords();
                // The fingers sit span/2 left and right of cx on the same row, so their distance
                // equals the span.
                coords[i].x = cx + (i == 0 ? -spans[e] : spans[e]) / 2;
                coords[i].y = cy;
            }
            // The first event carries one pointer and the others carry both; event times step by
            // 20 ms.
            va.onTouchEvent(MotionEvent.obtain(0, e * 20, actions[e], e == 0 ? 1 : 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // A final single-pointer up ends the gesture.
        touch(va, MotionEvent.ACTION_UP, cx, cy);
    }

    /** Taps an item of the quick menu, opening the whole menu first when needed. */
    static void quick(VideoActivity va, int id) {
        // When id is not yet in menuHolder, the view with id 7 is tapped first so that it appears.
        if (va.menuHolder.findViewById(id) == null) va.menuHolder.findViewById(7).performClick();
        va.menuHolder.findViewById(id).performClick();
        DeviceHost.run(300);
    }

    /** Picks an item of the player's options menu. */
    static void option(VideoActivity va, int id) {
        MenuItem item = va.toolbar.getMenu().findItem(id);
        // Fails the test when the item is hidden, rather than selecting an item the user could not
        // reach.
        assertTrue(item.isVisible());
        va.onOptionsItemSelected(item);
        DeviceHost.run(300);
    }

    static AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static <T> T dialog(VideoActivity va, String tag) {
        // Unchecked cast to whatever fragment type the caller expects; a wrong type fails at the
        // caller's assignment.
        return (T) va.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void playsTheVideoTappedInAFolder() throws Exception {
        File root = storage.getRoot();
        DeviceHost.writeVideo(new File(root, "Movies/holiday.mp4"), 65000, 1280, 720);
        DeviceHost.setUp(root.toPath(), true);
        // a video that arrives while the program runs plays as well
        DeviceHost.writeVideo(new File(root, "Movies/party.mp4"), 125000, 1920, 1080);
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(mc);
        MainActivity main = mc.get();
        DeviceHost.run(800);
        // The folder row is clicked first, then the file row.
        assertTrue(click(main.findViewById(R.id.container_body), "Movies"));
        assertTrue(click(main.findViewById(R.id.container_body), "party.mp4"));
        VideoActivity va = play(shadowOf(main).getNextStartedActivity());
        // party.mp4 was written after setUp, yet both files are queued and it plays.
        assertEquals(2, va.playlist.size());
        assertTrue(va.currentPath, va.currentPath.endsWith("party.mp4"));
        assertTrue(va.videoView.isPlaying());
        assertEquals("party.mp4", va.titleText.getText().toString());
    }

    @Test
    public void aViewIntentPlaysTheFileAndQueuesItsFolder() throws Exception {
        ArrayList<String> paths = videos(5000, 5000, 5000);
        // The second of three files is opened, and the player queues its whole folder.
        VideoActivity va = play(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(paths.get(1)))));
        assertEquals(3, va.playlist.size());
        assertEquals(paths.get(1), va.currentPath);
        assertTrue(va.videoView.isPlaying());
        // newIntent switches the running player to v2 without a new activity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(paths.get(2)))));
        surface(va);
        assertEquals(paths.get(2), va.currentPath);
        assertEquals(paths.get(2), va.videoView.videoUri.getPath());
        assertTrue(va.videoView.isPlaying());
    }

    @Test
    public void sentVideosArePlayed() throws Exception {
        ArrayList<String> paths = videos(5000, 5000);
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(Arrays.asList(Uri.fromFile(new File(paths.get(1))), Uri.fromFile(new File(paths.get(0))))));
        VideoActivity va = play(send);
        // The playlist keeps the order of EXTRA_STREAM, with v1 before v0.
        assertEquals(Arrays.asList(paths.get(1), paths.get(0)), va.playlist);
        assertTrue(va.videoView.isPlaying());
        Uri stream = Uri.parse("content://other.app/video/7");
        // Robolectric's media player prepares only sources registered with it; a 5000 ms entry
        // lets the content Uri play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream.toString()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoActivity single = play(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, stream));
        assertEquals(stream, single.videoView.videoUri);
        assertTrue(single.videoView.isPlaying());
    }

    @Test
    public void playButtonPausesAndResumes() throws Exception {
        VideoActivity va = player(0, videos(60000));
        va.findViewById(R.id.player_overlay_play).performClick();
        DeviceHost.run(500);
        assertFalse(va.videoView.isPlaying());
        va.findViewById(R.id.player_overlay_play).performClick();
        DeviceHost.run(500);
        assertTrue(va.videoView.isPlaying());
        // Closing the ad hides its container.
        va.findViewById(R.id.img_ad_close).performClick();
        assertEquals(View.GONE, va.adContainer.getVisibility());
    }

    @Test
    public void seekButtonsAndSeekBarMoveThePosition() throws Exception {
        VideoActivity va = player(0, videos(120000));
        long before = position(va);
        va.findViewById(R.id.img_ff_fwd).performClick();
        DeviceHost.run(300);
        // The fast-forward button moves at least 10 s.
        assertTrue(position(va) >= before + 10000);
        // Scrubbing shows the preview frame; moving to 60000 writes the target time and its
        // offset, "1:00 [+…", into the preview text.
        va.seekBarListener.onScrubStart(va.seekBar);
        assertEquals(View.VISIBLE, va.previewFrame.getVisibility());
        va.seekBar.setProgress(60000);
        va.seekBarListener.onScrubMove(va.seekBar, 60000, true);
        assertTrue(va.previewSeekText.getText().toString(), va.previewSeekText.getText().toString().contains("1:00 [+"));
        va.seekBarListener.onScrubStop(va.seekBar);
        DeviceHost.run(300);
        // Letting go seeks to within 1.5 s of the scrubbed 60000.
        assertTrue(Math.abs(position(va) - 60000) < 1500);
    }

    @Test
    public void nextAndPreviousButtonsChangeTheVideo() throws Exception {
        ArrayList<String> paths = videos(60000, 60000);
        VideoActivity va = player(0, paths);
        va.findViewById(R.id.playlist_next).performClick();
        surface(va);
        assertEquals(paths.get(1), va.currentPath);
        assertTrue(va.videoView.isPlaying());
        va.findViewById(R.id.playlist_previous).performClick();
        surface(va);
        assertEquals(paths.get(0), va.currentPath);
        assertTrue(va.videoView.isPlaying());
    }

    @Test
    public void theNextVideoStartsWhenOneEnds() throws Exception {
        ArrayList<String> paths = videos(1500, 60000);
        VideoActivity va = player(0, paths);
        // The first video is 1500 ms long; after that time has run, the second plays.
        DeviceHost.run(1500);
        surface(va);
        assertEquals(paths.get(1), va.currentPath);
        assertTrue(va.videoView.isPlaying());
    }

    @Test
    public void lockDisablesTheControlsUntilUnlocked() throws Exception {
        VideoActivity va = player(0, videos(60000));
        va.findViewById(R.id.lock_overlay_button).performClick();
        assertTrue(va.locked);
        // 14 is the platform's SCREEN_ORIENTATION_LOCKED, so locking also freezes rotation.
        assertEquals(14, va.getRequestedOrientation());
        assertFalse(va.seekBar.isEnabled());
        va.findViewById(R.id.unlock_top).performClick();
        assertFalse(va.locked);
        assertTrue(va.seekBar.isEnabled());
    }

    @Test
    public void sizeButtonCyclesTheRatioAndKeepsItForTheFile() throws Exception {
        ArrayList<String> paths = videos(60000);
        VideoActivity va = player(0, paths);
        va.findViewById(R.id.player_overlay_size).performClick();
        // One press sets aspectRatio to 1, labelled Fill.
        assertEquals(1, va.videoView.aspectRatio);
        assertEquals("Fill", va.overlayText.getText().toString());
        va.finish();
        // Reopening the same file restores ratio 1, so the choice is kept per file.
        VideoActivity again = player(0, paths);
        assertEquals(1, again.videoView.aspectRatio);
    }

    @Test
    public void swipesOnTheRightSetTheVolumeWithBoostAndOnTheLeftTheBrightness() throws Exception {
        ArrayList<String> paths = videos(60000);
        AudioManager am = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // The music stream starts at 5, leaving room for a step up.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        VideoActivity va = player(0, paths);
        int w = va.getResources().getDisplayMetrics().widthPixels, h = va.getResources().getDisplayMetrics().heightPixels;
        int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A drag up by 20% of the height on the right side raises the volume by exactly one step.
        drag(va, w * 0.8f, h * 0.6f, w * 0.8f, h * 0.4f);
        assertEquals(volume + 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A long upward drag on the right, from 90% of the height in 39 moves of 5 px, ends in a
        // boost set as the volume=10dB audio filter.
        touch(va, MotionEvent.ACTION_DOWN, w * 0.8f, h * 0.9f);
        for (int i = 1; i < 40; i++) touch(va, MotionEvent.ACTION_MOVE, w * 0.8f, h * 0.9f - i * 5);
        touch(va, MotionEvent.ACTION_UP, w * 0.8f, h * 0.2f);
        assertEquals("volume=10dB", VideoActivity.audioFilter);
        assertTrue(va.percentText.getText().toString().startsWith(va.getString(R.string.volume_boost)));
        // audioFilter is static; it is cleared so the boost does not carry into the brightness
        // check or later tests.
        VideoActivity.audioFilter = null;
        // The same drag on the left sets the window brightness and the application's
        // screenBrightness to one positive value.
        drag(va, w * 0.2f, h * 0.7f, w * 0.2f, h * 0.5f);
        float brightness = va.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 0 && brightness == android.video.player.MyApplication.instance.screenBrightness);
    }

    @Test
    public void doubleTapsSeekOnTheSidesAndPauseInTheMiddle() throws Exception {
        VideoActivity va = player(0, videos(120000));
        int w = va.getResources().getDisplayMetrics().widthPixels, h = va.getResources().getDisplayMetrics().heightPixels;
        long before = position(va);
        // A double tap at 90% of the width seeks forward at least 10 s, and one in the middle
        // pauses.
        doubleTap(va, w * 0.9f, h / 2f);
        assertTrue(position(va) >= before + 10000);
        doubleTap(va, w / 2f, h / 2f);
        assertFalse(va.videoView.isPlaying());
    }

    @Test
    public void aHorizontalSwipeSeeks() throws Exception {
        VideoActivity va = player(0, videos(120000));
        int w = va.getResources().getDisplayMetrics().widthPixels, h = va.getResources().getDisplayMetrics().heightPixels;
        long before = position(va);
        // xdpi / 2.54 is pixels per centimetre, so this drag runs 3 cm to the right; it must seek
        // more than 2 s.
        drag(va, w * 0.3f, h / 2f, w * 0.3f + 2 * va.getResources().getDisplayMetrics().xdpi / 2.54f * 1.5f, h / 2f);
        assertTrue(position(va) > before + 2000);
    }

    @Test
    public void pinchZoomsTheVideo() throws Exception {
        VideoActivity va = player(0, videos(60000));
        int w = va.getResources().getDisplayMetrics().widthPixels, h = va.getResources().getDisplayMetrics().heightPixels;
        // The fingers spread from 30% to 80% of the width; the scale must exceed 101% and the
        // overlay must show a percentage.
        pinch(va, w / 2f, h / 2f, w * 0.3f, w * 0.8f);
        assertTrue(va.videoView.getScalePercent() > 101);
        assertTrue(va.overlayText.getText().toString().endsWith(" %"));
    }

    @Test
    public void quickMenuRotatesMutesAndSwitchesNightMode() throws Exception {
        VideoActivity va = player(0, videos(60000));
        AudioManager am = va.getSystemService(AudioManager.class);
        int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int orientation = va.getRequestedOrientation();
        // Item 1 changes the requested orientation, item 2 mutes and then restores the earlier
        // volume, and item 9 toggles a background on nightView; the holder ends with ten items
        // shown.
        quick(va, 1);
        assertNotEquals(orientation, va.getRequestedOrientation());
        quick(va, 2);
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        quick(va, 2);
        assertEquals(volume, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        quick(va, 9);
        assertTrue(va.nightView.getBackground() != null);
        quick(va, 9);
        assertNull(va.nightView.getBackground());
        assertEquals(10, va.menuHolder.getChildCount());
    }

    @Test
    public void speedDialogChangesThePlaybackSpeed() throws Exception {
        VideoActivity va = player(0, videos(60000));
        quick(va, 3);
        // Item 3 opens the speed dialog tagged playback_speed, whose value text must have a
        // non-zero colour.
        app.player.ui.PlaybackSpeedDialog speed = dialog(va, "playback_speed");
        assertNotEquals(0, speed.speedValueText.getCurrentTextColor());
        speed.getView().findViewById(R.id.playback_speed_plus).performClick();
        // One plus gives 1.05 and one minus returns to 1.0, so each step is 0.05.
        assertEquals(1.05f, ((abMediaPlayer) va.videoView.mediaPlayer).getSpeed(), 0.001);
        assertEquals("1.05x", speed.speedValueText.getText().toString());
        speed.getView().findViewById(R.id.playback_speed_minus).performClick();
        assertEquals(1f, VideoActivity.playbackSpeed, 0.001);
    }

    @Test
    public void sleepTimerClosesThePlayerWhenItRings() throws Exception {
        VideoActivity va = player(0, videos(60000));
        quick(va, 4);
        // Item 4 opens the timer dialog; the test writes 5 into its child 1 and clicks its child
        // 2.
        ViewGroup timer = (ViewGroup) ((androidx.fragment.app.DialogFragment) dialog(va, "time")).getView();
        ((TextView) timer.getChildAt(1)).setText("5");
        timer.getChildAt(2).performClick();
        DeviceHost.run(300);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(va.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // With 5 entered, the alarm must ring more than 3 minutes from now; firing its
        // PendingIntent closes the player.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 3 * 60000);
        alarm.operation.send();
        DeviceHost.run(300);
        assertTrue(va.isFinishing());
    }

    @Test
    public void screenshotIsSavedAsAPicture() throws Exception {
        ArrayList<String> paths = videos(60000);
        VideoActivity va = player(0, paths);
        va.findViewById(R.id.player_overlay_play).performClick();
        // The player is paused and set to 20000; the picture is expected under
        // Pictures/Screenshots, named after the file and that position, at the video's full 1280
        // width.
        va.videoView.seekTo(20000);
        DeviceHost.run(300);
        quick(va, 5);
        File shot = new File(storage.getRoot(), "Pictures/Screenshots/v0.mp4_20000.png");
        assertEquals(1280, android.graphics.BitmapFactory.decodeFile(shot.getPath()).getWidth());
    }

    @Test
    public void equalizerDialogOpensFromTheQuickMenu() throws Exception {
        VideoActivity va = player(0, videos(60000));
        quick(va, 6);
        assertTrue(((androidx.fragment.app.DialogFragment) dialog(va, "equalizer")).getDialog().isShowing());
    }

    @Test
    public void abRepeatJumpsBackFromBToA() throws Exception {
        VideoActivity va = player(0, videos(60000));
        // Item 10 shows the A-B bar; A is set at 5000 and B at 8000, and after 3.5 s of play the
        // position must be back below 8000.
        quick(va, 10);
        assertEquals(View.VISIBLE, va.repeatABView.getVisibility());
        va.videoView.seekTo(5000);
        DeviceHost.run(100);
        va.repeatAButton.performClick();
        va.videoView.seekTo(8000);
        DeviceHost.run(100);
        va.repeatBButton.performClick();
        assertTrue(va.abRepeatEnabled);
        DeviceHost.run(3500);
        assertTrue(position(va) < 8000);
    }

    @Test
    public void repeatAllGoesBackToTheFirstVideoAfterTheLast() throws Exception {
        ArrayList<String> paths = videos(60000, 1500);
        // Starts on the last, 1500 ms video; with repeat all, its end wraps to the first.
        VideoActivity va = player(1, paths);
        option(va, R.id.action_repeat_all);
        DeviceHost.run(1500);
        surface(va);
        assertEquals(paths.get(0), va.currentPath);
        assertTrue(va.videoView.isPlaying());
    }

    @Test
    public void repeatOnceReplaysTheVideo() throws Exception {
        ArrayList<String> paths = videos(1500);
        VideoActivity va = player(0, paths);
        // With repeat once, the end of the 1500 ms file plays the same file again.
        option(va, R.id.action_repeat_once);
        DeviceHost.run(1500);
        surface(va);
        assertEquals(paths.get(0), va.currentPath);
        assertTrue(va.videoView.isPlaying());
    }

    @Test
    public void withoutAutoPlayNextThePlayerClosesAtTheEnd() throws Exception {
        ArrayList<String> paths = videos(1500, 60000);
        // With key_autoplaynxt off, the end of the first video finishes the player instead of
        // starting the second.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.key_autoplaynxt), false).commit();
        VideoActivity va = player(0, paths);
        DeviceHost.run(1500);
        assertTrue(va.isFinishing());
    }

    @Test
    public void shufflePlaysEveryOtherVideoOnceAndPreviousGoesBack() throws Exception {
        ArrayList<String> paths = videos(60000, 60000, 60000, 60000);
        VideoActivity va = player(0, paths);
        option(va, R.id.action_shuffle);
        // Each of three next presses must give a video not yet played, so with the first one all
        // four files are covered; previous then returns to played.get(2), the one before the
        // current.
        java.util.List<String> played = new ArrayList<>(Arrays.asList(va.currentPath));
        for (int i = 0; i < 3; i++) {
            va.findViewById(R.id.playlist_next).performClick();
            surface(va);
            assertFalse(played.contains(va.currentPath));
            played.add(va.currentPath);
        }
        va.findViewById(R.id.playlist_previous).performClick();
        surface(va);
        assertEquals(played.get(2), va.currentPath);
    }

    @Test
    public void queueDialogShowsTheListAndPlaysTheTappedVideo() throws Exception {
        ArrayList<String> paths = videos(60000, 60000, 60000);
        VideoActivity va = player(0, paths);
        option(va, R.id.action_queue);
        androidx.fragment.app.DialogFragment queue = dialog(va, "playlistfrag");
        RecyclerView list = queue.getView().findViewById(R.id.recycler_view_ordr);
        // The dialog's list is not laid out, so it is measured and laid out by hand at 400x800 to
        // create its child rows.
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(2).performClick();
        DeviceHost.run(300);
        surface(va);
        assertEquals(paths.get(2), va.currentPath);
    }

    @Test
    public void audioTrackDialogPausesWhileOpen() throws Exception {
        VideoActivity va = player(0, videos(60000));
        option(va, R.id.action_audio_track);
        assertTrue(alert().isShowing());
        assertFalse(va.videoView.isPlaying());
        alert().dismiss();
        DeviceHost.run(300);
        assertTrue(va.videoView.isPlaying());
    }

    @Test
    public void decoderChoiceIsKeptPerFileAndReopensTheVideo() throws Exception {
        ArrayList<String> paths = videos(60000);
        VideoActivity va = player(0, paths);
        option(va, R.id.action_decoder);
        alert().getListView().setItemChecked(1, true);
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DeviceHost.run(500);
        // Item 1 of the decoder list is stored in localpref under the path plus decodr, turns on
        // the software decoder and leaves the video playing.
        assertTrue(va.getSharedPreferences("localpref", 0).getBoolean(paths.get(0) + "decodr", false));
        assertTrue(va.videoView.usesSoftwareDecoder);
        assertTrue(va.videoView.isPlaying());
    }

    @Test
    public void infoDialogShowsLengthSizeAndPlace() throws Exception {
        VideoActivity va = player(0, videos(60000));
        option(va, R.id.action_show_info);
        String text = ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
        // The message must show the 60 s length as 01:00, the file size and the file name.
        assertTrue(text, text.contains("01:00") && text.contains("232 B") && text.contains("v0.mp4"));
    }

    @Test
    public void shareSendsTheVideo() throws Exception {
        VideoActivity va = player(0, videos(60000));
        option(va, R.id.action_send);
        Intent chooser = shadowOf(va).getNextStartedActivity();
        // Share opens a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void cutOpensTheCutterOnTheVideo() throws Exception {
        ArrayList<String> paths = videos(60000);
        VideoActivity va = player(0, paths);
        option(va, R.id.action_video_cut);
        Intent cut = shadowOf(va).getNextStartedActivity();
        assertEquals(ActivityConvert.class.getName(), cut.getComponent().getClassName());
        // The cutter receives the video path under key_vidpath.
        assertEquals(paths.get(0), cut.getStringExtra("key_vidpath"));
    }

    @Test
    public void deleteRemovesTheFileAndPlaysTheNext() throws Exception {
        ArrayList<String> paths = videos(60000, 60000);
        VideoActivity va = player(0, paths);
        option(va, R.id.action_delete);
        // Confirming deletes v0 from disk and moves playback to v1.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DeviceHost.run(1000);
        surface(va);
        assertFalse(new File(paths.get(0)).exists());
        assertEquals(paths.get(1), va.currentPath);
    }

    @Test
    public void addToPlaylistOffersThePlaylists() throws Exception {
        VideoActivity va = player(0, videos(60000));
        option(va, R.id.action_add_to_playlist);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theVideoResumesWhereItStopped() throws Exception {
        ArrayList<String> paths = videos(120000);
        VideoActivity va = player(0, paths);
        va.videoView.seekTo(30000);
        DeviceHost.run(200);
        va.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(va.isFinishing());
        // The first player is taken through destroy before the same file is reopened.
        controller.pause().stop().destroy();
        VideoActivity again = player(0, paths);
        // The reopened player resumes at or after 30000, and the snackbar action sends it back to
        // an earlier point.
        assertTrue(position(again) >= 30000);
        again.videoView.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        DeviceHost.run(500);
        assertTrue(position(again) < 30000);
    }

    @Test
    public void lastPlayedIsRecorded() throws Exception {
        ArrayList<String> paths = videos(60000, 60000);
        VideoActivity va = player(1, paths);
        // localpref's lastplyed entry names the file just opened.
        assertTrue(va.getSharedPreferences("localpref", 0).getString("lastplyed", "").contains("v1.mp4"));
    }

    @Test
    public void orientationComesFromTheSettings() throws Exception {
        ArrayList<String> paths = videos(60000);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("screen_orientation", "101").commit();
        // The stored value 101 gives requested orientation 6, the platform's
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        assertEquals(6, player(0, paths).getRequestedOrientation());
    }

    @Test
    public void mediaKeysPlayAndPause() throws Exception {
        VideoActivity va = player(0, videos(60000));
        // Play-pause toggles playback to paused, and the play key resumes it.
        va.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        DeviceHost.run(300);
        assertFalse(va.videoView.isPlaying());
        va.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
        DeviceHost.run(300);
        assertTrue(va.videoView.isPlaying());
    }

    @Test
    public void unpluggedHeadphonesPause() throws Exception {
        VideoActivity va = player(0, videos(60000));
        // ACTION_AUDIO_BECOMING_NOISY, the platform broadcast for audio about to leave the
        // headphones, pauses playback.
        va.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        DeviceHost.run(300);
        assertFalse(va.videoView.isPlaying());
    }

    @Test
    public void debugHudShowsThePlayerFigures() throws Exception {
        ArrayList<String> paths = videos(60000);
        // DebugConfig.enabled is static; the finally block resets it even when an assertion fails,
        // so later tests start without the HUD.
        config.DebugConfig.enabled = true;
        try {
            VideoActivity va = player(0, paths);
            assertEquals(View.VISIBLE, va.devView.getVisibility());
            assertTrue(va.devView.getChildCount() > 0);
        } finally {
            config.DebugConfig.enabled = false;
        }
    }

    /**
     * Two cues: Hello from 0 to 5 s and World from 5 to 10 s.
     */
    static final String SRT = "1\n00:00:00,000 --> 00:00:05,000\nHello\n\n2\n00:00:05,000 --> 00:00:10,000\nWorld\n";

    static String subtitle(VideoActivity va) {
        // Waits 600 ms so the subtitle line can follow the position, then reads it.
        DeviceHost.run(600);
        return va.subtitleText.getText().toString();
    }

    @Test
    public void anSrtBesideTheVideoIsShownInTimeAndShiftedByTheDelay() throws Exception {
        ArrayList<String> paths = videos(60000);
        // v0.srt has the video's base name and sits in the same folder.
        Files.write(new File(storage.getRoot(), "Movies/v0.srt").toPath(), SRT.getBytes());
        VideoActivity va = player(0, paths);
        assertEquals("Hello", subtitle(va));
        va.findViewById(R.id.player_overlay_play).performClick();
        // Pausing and seeking to 6000 moves into the second cue.
        va.videoView.seekTo(6000);
        assertEquals("World", subtitle(va));
        option(va, R.id.action_delay_subtitle);
        View delay = ((androidx.fragment.app.DialogFragment) dialog(va, "sub_delay")).getView();
        assertNotEquals(0, ((TextView) delay.findViewById(R.id.playback_speed_value)).getCurrentTextColor());
        // Three plus clicks give a 1500 ms delay, 500 ms each; at position 6000 the cue time
        // becomes 4500, inside Hello's 0 to 5 s.
        for (int i = 0; i < 3; i++) delay.findViewById(R.id.playback_speed_plus).performClick();
        assertEquals(1500, va.subtitleLoader.delay);
        assertEquals("Hello", subtitle(va));
    }

    @Test
    public void aSubtitleFileChosenByTheUserIsShownAndKept() throws Exception {
        ArrayList<String> paths = videos(60000);
        File srt = new File(storage.getRoot(), "Movies/other.srt");
        Files.write(srt.toPath(), SRT.getBytes());
        VideoActivity va = player(0, paths);
        option(va, R.id.action_select_subtitle_file);
        AlertDialog chooser = alert();
        // Item 1 of the chooser list is other.srt; picking it shows its cues and stores its path
        // under the video path plus subpathfile.
        assertEquals("other.srt", chooser.getListView().getAdapter().getItem(1));
        shadowOf(chooser.getListView()).performItemClick(1);
        assertEquals("Hello", subtitle(va));
        assertEquals(srt.getPath(), va.localPrefs.getString(paths.get(0) + "subpathfile", null));
    }

    @Test
    public void subtitleStyleAndDisableApplyToTheSubtitleLine() throws Exception {
        VideoActivity va = player(0, videos(60000));
        option(va, R.id.action_customize_subtitle);
        ViewGroup style = (ViewGroup) ((androidx.fragment.app.DialogFragment) dialog(va, "playback_speed")).getView();
        ((android.widget.SeekBar) style.getChildAt(0)).setProgress(25);
        // Progress 25 on the style dialog's first SeekBar is stored as text size 35.
        assertEquals(35, va.localPrefs.getInt("sub_txt_size", 0));
        option(va, R.id.action_disable_subtitle);
        // Disabling makes the line INVISIBLE; selecting a subtitle track afterwards toasts nosub.
        assertEquals(View.INVISIBLE, va.subtitleText.getVisibility());
        option(va, R.id.action_select_subtitle);
        assertEquals(va.getString(R.string.nosub), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subtitlesFoundOnlineAreDownloadedAndShown() throws Exception {
        ArrayList<String> paths = videos(60000);
        File served = storage.newFolder("server");
        Files.write(new File(served, "v0.English.srt").toPath(), SRT.getBytes());
        Files.write(new File(served, "other.srt").toPath(), "x".getBytes());
        Files.write(new File(served, "v0.French.srt").toPath(), "x".getBytes());
        Files.write(new File(served, "v0 readme.txt").toPath(), "x".getBytes());
        // DeviceHost.subtitles serves this folder as the online source; only v0.English.srt holds
        // real cues.
        SubtitleServer server = DeviceHost.subtitles(served);
        VideoActivity va = player(0, paths);
        option(va, R.id.action_download_subtitle);
        app.player.ui.SubtitleDialog search = dialog(va, "subdwnld");
        search.queryInput.setText("v0");
        search.getView().findViewById(R.id.img_search).performClick();
        DeviceHost.run(1500);
        RecyclerView results = search.getView().findViewById(R.id.rv);
        // Of the four files, only the two named v0.<language>.srt come back; other.srt and the
        // .txt file are left out.
        assertEquals(2, results.getAdapter().getItemCount());
        results.measure(0, 0);
        results.layout(0, 0, 400, 800);
        // Each row shows the file name, then the language.
        assertEquals(Arrays.asList("v0.English.srt", "English", "v0.French.srt", "French"), MusicHost.texts(results));
        results.getChildAt(0).performClick();
        DeviceHost.run(1500);
        assertEquals(va.getString(R.string.subtle_downlded), ShadowToast.getTextOfLatestToast());
        // The download is saved in the subtitle directory as the video's name plus _dwn.srt and is
        // shown at once.
        assertTrue(new File(FileUtils2.getSubtitleDirectory(va), "v0.mp4_dwn.srt").exists());
        assertEquals("Hello", subtitle(va));
        server.close();
    }

    @Test
    public void anEmptiedSearchTextSearchesByTheVideoFileAgain() throws Exception {
        ArrayList<String> paths = videos(60000);
        File served = storage.newFolder("server");
        Files.write(new File(served, "v0.English.srt").toPath(), SRT.getBytes());
        // The file is named after the hash of the video file, so a search by file can find it.
        String hash = com.github.assrt.impl.OpenSubtitlesClientImpl.hash(new File(paths.get(0)));
        Files.write(new File(served, hash + ".srt").toPath(), SRT.getBytes());
        SubtitleServer server = DeviceHost.subtitles(served);
        VideoActivity va = player(0, paths);
        option(va, R.id.action_download_subtitle);
        app.player.ui.SubtitleDialog search = dialog(va, "subdwnld");
        search.queryInput.setText("v0");
        search.getView().findViewById(R.id.img_search).performClick();
        DeviceHost.run(1500);
        search.queryInput.setText("");
        search.getView().findViewById(R.id.img_search).performClick();
        DeviceHost.run(1500);
        RecyclerView results = search.getView().findViewById(R.id.rv);
        results.measure(0, 0);
        results.layout(0, 0, 400, 800);
        // With the text emptied, the search runs by the video file again and finds only the
        // hash-named file, listed as English.
        assertEquals(Arrays.asList(hash + ".srt", "English"), MusicHost.texts(results));
        server.close();
    }

    @Test
    public void backgroundPlayHandsTheVideoToTheServiceAndItsNotificationControlsIt() throws Exception {
        ArrayList<String> paths = videos(60000, 60000);
        VideoActivity va = player(0, paths);
        // With background play on, back finishes the activity and playback continues in
        // VideoPlaybackService, which the test reaches through the static
        // MediaFiles.playbackService.
        option(va, R.id.action_background_play);
        va.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DeviceHost.run(300);
        assertTrue(va.isFinishing());
        controller.pause().stop().destroy();
        VideoPlaybackService service = MediaFiles.playbackService;
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals(paths.get(0), service.currentPath);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Notification actions arrive through onStartCommand: toggle pause, next (to v1), and
        // close, after which the service's player is null.
        service.onStartCommand(new Intent("action_toggle_pause_noti"), 0, 2);
        assertFalse(service.mediaPlayer.isPlaying());
        service.onStartCommand(new Intent("action_next"), 0, 3);
        DeviceHost.run(300);
        assertEquals(paths.get(1), service.currentPath);
        assertTrue(service.mediaPlayer.isPlaying());
        service.onStartCommand(new Intent("video.player.music.action_close"), 0, 4);
        assertNull(service.mediaPlayer);
    }

    @Test
    public void theServicePlaysTheNextVideoAndThePlayerTakesItBack() throws Exception {
        ArrayList<String> paths = videos(2500, 60000);
        VideoActivity va = player(0, paths);
        option(va, R.id.action_background_play);
        va.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DeviceHost.run(300);
        controller.pause().stop().destroy();
        VideoPlaybackService service = MediaFiles.playbackService;
        // The 2500 ms first video ends inside the service, which moves on to the second.
        DeviceHost.run(2500);
        assertEquals(paths.get(1), service.currentPath);
        assertTrue(service.mediaPlayer.isPlaying());
        // Opening the player without a file takes the current video back from the service, whose
        // player is released.
        VideoActivity back = play(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class));
        assertEquals(paths.get(1), back.currentPath);
        assertTrue(back.videoView.isPlaying());
        assertNull(service.mediaPlayer);
    }

    @Test
    public void popupPlayerPlaysTheListInItsWindowAndExpandsBack() throws Exception {
        ArrayList<String> paths = videos(60000, 60000);
        VideoActivity va = player(0, paths);
        // Overlay permission is granted through the shadow before quick item 8 starts the popup
        // service.
        ShadowSettings.setCanDrawOverlays(true);
        quick(va, 8);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The started service is only recorded; it is built from that intent and given one start
        // command.
        videoflt popup = Robolectric.buildService(videoflt.class, start).create().startCommand(0, 1).get();
        surface(popup.videoView.renderView);
        assertTrue(popup.videoView.isPlaying());
        assertNotNull(shadowOf(popup).getLastForegroundNotification());
        popup.playButton.performClick();
        DeviceHost.run(300);
        assertFalse(popup.videoView.isPlaying());
        popup.nextButton.performClick();
        surface(popup.videoView.renderView);
        // decoderPrefix holds the path of the current video after next.
        assertEquals(paths.get(1), popup.videoView.decoderPrefix);
        assertTrue(popup.videoView.isPlaying());
        popup.sizeButton.performClick();
        // The size button sets the window width to 300 dp.
        assertEquals(app.media.actions.MediaUtils.dpToPx(300), popup.videoView.getLayoutParams().width);
        popup.videoView.mediaPlayer.seekTo(10000);
        DeviceHost.run(300);
        // From 10000, forward moves at least 10 s; expanding stops the service and opens the full
        // player on the same video at 20000 or later.
        popup.forwardButton.performClick();
        DeviceHost.run(300);
        popup.expandButton.performClick();
        assertTrue(shadowOf(popup).isStoppedBySelf());
        VideoActivity full = play(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(paths.get(1), full.currentPath);
        assertTrue(position(full) >= 20000);
    }
}
