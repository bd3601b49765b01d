/*
 * Checks the popup player service fltser, started by an intent whose "uri" extra holds one file
 * URI. The first test plays a 3-minute file, toggles play, seeks through the seek bar callbacks
 * and then taps and drags the popup's handle onto the trash view. The second test sends another
 * URI while the first is still preparing and expects playback to go on. DeviceHost writes the
 * files and advances time, while Robolectric shadows report the notification, the self-stop and
 * the media player's state.
 */
package android.video.player.audio.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void thePopupPlaysTheUriAndStopsWhenDroppedOnTheTrash() throws Exception {
        // A 180000 ms file, which is why the total time reads 3:00.
        File song = DeviceHost.writeVideo(new File(storage.getRoot(), "Music/alpha.m4a"), 180000, 0, 0);
        DeviceHost.setUp(storage.getRoot().toPath(), true);
        Uri uri = Uri.fromFile(song);
        Intent start = new Intent("video.activity_videoplayer.music.activity_videoplayer.ACTION_START")
                .putStringArrayListExtra("uri", new ArrayList<>(Collections.singletonList(uri.toString())));
        // create, then startCommand, delivers the start intent to onStartCommand with start id 1.
        fltser popup = Robolectric.buildService(fltser.class, start).create().startCommand(0, 1).get();
        DeviceHost.run(300);
        assertTrue(popup.mediaPlayer.isPlaying());
        assertEquals("3:00", popup.totalTimeView.getText().toString());
        // The foreground notification's text must be the touchstop string.
        assertEquals(popup.getString(R.string.touchstop), shadowOf(popup).getLastForegroundNotification().extras.getString("android.text"));
        // Two clicks in turn: pause, then resume.
        popup.playButton.performClick();
        assertFalse(popup.mediaPlayer.isPlaying());
        popup.playButton.performClick();
        assertTrue(popup.mediaPlayer.isPlaying());
        // Calls the SeekBar listener in the order a user drag delivers: start, change with
        // fromUser true, stop.
        popup.onStartTrackingTouch(popup.progressBar);
        popup.onProgressChanged(popup.progressBar, 500, true);
        popup.onStopTrackingTouch(popup.progressBar);
        DeviceHost.run(100);
        // 90000 ms is half of 180000, so progress 500 is half of the bar's range. The tolerance is
        // 1 s.
        assertEquals(90000, popup.mediaPlayer.getCurrentPosition(), 1000);

        View handle = popup.popupView.findViewById(R.id.root_container);
        // A down and an up at the same point 10 ms apart count as a tap, which hides the collapse
        // view.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(View.GONE, popup.popupView.findViewById(R.id.collapse_view).getVisibility());
        // A tap alone must not stop the service.
        assertFalse(shadowOf(popup).isStoppedBySelf());
        // Lays the trash view out at y 1800 to 1920 so there is a drop target. The move and up at
        // (500, 1850) fall inside it.
        popup.trashView.layout(0, 1800, 1080, 1920);
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 500, 1850, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 500, 1850, 0));
        // Dropping the handle on the trash makes the service stop itself.
        assertTrue(shadowOf(popup).isStoppedBySelf());
    }

    @Test
    public void aSecondUriSentWhileTheFirstPreparesIsPlayed() throws Exception {
        File first = DeviceHost.writeVideo(new File(storage.getRoot(), "Music/alpha.m4a"), 60000, 0, 0);
        File second = DeviceHost.writeVideo(new File(storage.getRoot(), "Music/bravo.m4a"), 60000, 0, 0);
        DeviceHost.setUp(storage.getRoot().toPath(), true);
        // a song takes 5 s to prepare
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 5000));
        Intent start = new Intent("video.activity_videoplayer.music.activity_videoplayer.ACTION_START")
                .putStringArrayListExtra("uri", new ArrayList<>(Collections.singletonList(Uri.fromFile(first).toString())));
        org.robolectric.android.controller.ServiceController<fltser> controller = Robolectric.buildService(fltser.class, start).create();
        // as on a device, a call the player's state doesn't allow throws
        shadowOf(controller.get().mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The first start runs with start id 1, and the second intent, carrying bravo, follows
        // with id 2 before the first song's 5 s prepare ends.
        controller.startCommand(0, 1);
        controller.withIntent(new Intent(start).putStringArrayListExtra("uri",
                new ArrayList<>(Collections.singletonList(Uri.fromFile(second).toString())))).startCommand(0, 2);
        // 5300 ms covers the 5000 ms prepare plus a margin.
        DeviceHost.run(5300);
        fltser popup = controller.get();
        // The service must still run and play, and 1:00 matches the 60000 ms songs.
        assertFalse(shadowOf(popup).isStoppedBySelf());
        assertTrue(popup.mediaPlayer.isPlaying());
        assertEquals("1:00", popup.totalTimeView.getText().toString());
    }
}
