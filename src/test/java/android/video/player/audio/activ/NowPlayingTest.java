/*
 * Robolectric tests for playback through the main screen's mini player bar and the
 * Activity_Playback now-playing screen. They use MusicHost's statics: start, tap, service,
 * playing, texts and find. open starts the main screen, taps a song, keeps the playback service in
 * svc and opens now playing from the mini bar. The tests cover the transport buttons and the queue
 * editing, seeking, long press, swipes and keys. They also cover the menu items, the sleep timer
 * and casting to a fake Receiver, which fetches the file from the local server.
 */
package android.video.player.audio.activ;

import static android.video.player.audio.service.MusicHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import android.video.player.activity.MainActivity;
import android.video.player.audio.service.MediaPlaybackService;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import java.util.concurrent.TimeUnit;

import app.fragments.TimerPickerDialog;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Set by open or by a test itself; tests that use svc must call open first.
     */
    MainActivity main;
    MediaPlaybackService svc;

    Activity_Playback open(String song) throws Exception {
        main = start(storage.getRoot());
        tap(main, song);
        svc = service();
        main.findViewById(R.id.nowplaying).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        Activity_Playback p = Robolectric.buildActivity(Activity_Playback.class, i).setup().get();
        DeviceHost.run(300);
        return p;
    }

    /**
     * Clicks a view of the now-playing screen, then runs 200 ms so the service reacts before the
     * next assertion.
     */
    static void click(Activity_Playback p, int id) {
        p.findViewById(id).performClick();
        DeviceHost.run(200);
    }

    @Test
    public void aTappedSongPlaysAndTheMiniBarControlsIt() throws Exception {
        main = start(storage.getRoot());
        tap(main, "bravo");
        assertTrue(service().playing);
        assertEquals("bravo", playing());
        View bar = main.findViewById(R.id.nowplaying);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("bravo", texts(bar).get(0));
        bar.findViewById(R.id.menu_playpause).performClick();
        DeviceHost.run(200);
        assertFalse(service().playing);
        bar.findViewById(R.id.menu_close).performClick();
        DeviceHost.run(200);
        // Close empties the queue and hides the mini bar.
        assertEquals(0, service().queueLength);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void playNextAndAddToQueueFromTheSongMenu() throws Exception {
        main = start(storage.getRoot());
        tap(main, "alpha");
        // With alpha, bravo and charlie queued and alpha at index 0, add to queue gives a,b,c,c.
        // Play next then inserts after the current song, giving a,c,b,c,c: five ids with indexes
        // 1, 3 and 4 the same.
        for (int item : new int[]{R.id.action_add_to_queue, R.id.action_play_next}) {
            View row = find(main.findViewById(R.id.container_body), "charlie");
            while (row.findViewById(R.id.img_menu) == null) row = (View) row.getParent();
            row.findViewById(R.id.img_menu).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // The popup's listener is called directly with the chosen item, as a tap on it would.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
            DeviceHost.run(200);
        }
        long[] q = MediaPlaybackService.getQueueIds(service());
        assertEquals(5, q.length);
        assertEquals(q[3], q[1]);
        assertEquals(q[3], q[4]);
        assertEquals("alpha", playing());
    }

    @Test
    public void nowPlayingShowsTheSongAndItsButtonsDriveTheService() throws Exception {
        Activity_Playback p = open("bravo");
        // The counter shows "2/3" for bravo, and "3:00" is the 180000 ms length.
        assertTrue(texts(p.getWindow().getDecorView()).containsAll(Arrays.asList("2/3", "bravo", "3:00")));
        assertEquals("Music", p.getSupportActionBar().getTitle());
        click(p, R.id.next);
        assertEquals("charlie", playing());
        assertEquals("3/3", ((TextView) p.findViewById(R.id.txt_counter)).getText().toString());
        click(p, R.id.prev);
        assertEquals("bravo", playing());
        click(p, R.id.btn_play);
        assertFalse(svc.playing);
        click(p, R.id.btn_play);
        assertTrue(svc.playing);
        SeekBar bar = p.findViewById(android.R.id.progress);
        p.seekListener.onStartTrackingTouch(bar);
        // The seek bar has 1000 steps, going by this case: progress 500 is half of 180000 ms, so
        // the service lands at 90000 ms within 1000.
        p.seekListener.onProgressChanged(bar, 500, true);
        p.seekListener.onStopTrackingTouch(bar);
        DeviceHost.run(100);
        assertEquals(90000, svc.position(), 1000);
        click(p, R.id.shuffle);
        assertEquals(1, svc.shuffleMode);
        click(p, R.id.repeat);
        // Repeat goes to 2 on the first click and to 1 on the second, and the change also sets
        // shuffle back to 0.
        assertEquals(2, svc.repeatMode);
        click(p, R.id.repeat);
        assertEquals(1, svc.repeatMode);
        assertEquals(0, svc.shuffleMode);
    }

    @Test
    public void theTimeMovesOnAfterPauseAndPlay() throws Exception {
        Activity_Playback p = open("alpha");
        click(p, R.id.btn_play);
        click(p, R.id.btn_play);
        DeviceHost.run(3000);
        TextView time = p.findViewById(R.id.currenttime);
        // After pausing and resuming, 3 seconds later the label must equal the service position in
        // seconds, formatted, so the clock is running again.
        assertEquals(app.media.actions.MusicUtils.formatDuration(p, svc.position() / 1000), time.getText().toString());
    }

    @Test
    public void holdSwipeAndKeysMoveThroughTheSong() throws Exception {
        Activity_Playback p = open("alpha");
        long before = svc.position();
        // Holding next seeks forward over and over instead of skipping; after 1.5 s and
        // stopRepeating the position has moved more than 5 s and the song is unchanged.
        p.nextButton.performLongClick();
        DeviceHost.run(1500);
        p.nextButton.stopRepeating();
        DeviceHost.run(100);
        assertTrue(svc.position() - before > 5000);
        assertEquals("alpha", playing());
        // Key T moves the position to 72000 ms, within 500.
        p.onKeyDown(KeyEvent.KEYCODE_T, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_T));
        DeviceHost.run(100);
        assertEquals(72000, svc.position(), 500);
        View touch = p.findViewById(R.id.touchview);
        // Leftward swipe from (300,300) to (100,200): x falls by 200 and y by 100, and it skips to
        // the next song.
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 200, 250, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 200, 0));
        DeviceHost.run(200);
        assertEquals("bravo", playing());
        // a level swipe skips too
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 200, 300, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 300, 0));
        DeviceHost.run(200);
        assertEquals("charlie", playing());
        AudioManager audio = p.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // An upward drag of 300 on the same x raises the music stream volume from 2; no UP event
        // is needed.
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 700, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 300, 400, 0));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);
    }

    @Test
    public void queuePlaylistAndMenuOpenTheirScreens() throws Exception {
        Activity_Playback p = open("alpha");
        click(p, R.id.music_queue);
        assertEquals(Activity_queue.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        click(p, R.id.img_playlist);
        assertNotNull(ShadowDialog.getLatestDialog());
        // Items are passed straight to onOptionsItemSelected as RoboMenuItems, so the menu never
        // has to be inflated.
        p.onOptionsItemSelected(new RoboMenuItem(R.id.action_equalizer));
        assertEquals(EqualizerActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        p.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_tag));
        assertEquals(Activity_EditTag.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        p.onOptionsItemSelected(new RoboMenuItem(R.id.action_cut));
        assertTrue(shadowOf(p).getNextStartedActivity().getComponent().getClassName().endsWith("AudioEditor"));
        p.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(p).getNextStartedActivity().getAction());
        p.onOptionsItemSelected(new RoboMenuItem(R.id.action_playback_speed));
        DeviceHost.run(200);
        assertTrue(p.getSupportFragmentManager().findFragmentByTag("mu_speed") instanceof dialogs.PlaybackSpeedDialog);
        p.onOptionsItemSelected(new RoboMenuItem(R.id.action_visualizer));
        assertEquals(p.getString(R.string.vislzr_enabled), ShadowToast.getTextOfLatestToast());
        assertNotNull(p.visualizer);
    }

    @Test
    public void theSleepTimerStopsPlaybackAfterTheChosenMinutes() throws Exception {
        Activity_Playback p = open("alpha");
        p.onOptionsItemSelected(new RoboMenuItem(R.id.action_timer));
        DeviceHost.run(200);
        TimerPickerDialog d = (TimerPickerDialog) p.getSupportFragmentManager().getFragments().get(0);
        View v = d.getView();
        ((CompoundButton) v.findViewById(R.id.switch_compat)).setChecked(true);
        // Progress 42 is expected to store a 5-minute timeout: playback still runs after 4 minutes
        // and has stopped 61 seconds later.
        d.onProgressChanged(d.seekBar, 42, true);
        v.findViewById(R.id.ok_button).performClick();
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(p).getInt("time_oute", 0));
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        assertTrue(svc.playing);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertFalse(svc.playing);
        // commit writes synchronously, so the next dialog already sees the track-based setting;
        // under it, progress 500 gives a timeout of 25.
        PreferenceManager.getDefaultSharedPreferences(p).edit().putBoolean("timeout_based_track", true).commit();
        p.onOptionsItemSelected(new RoboMenuItem(R.id.action_timer));
        DeviceHost.run(200);
        java.util.List<androidx.fragment.app.Fragment> shown = p.getSupportFragmentManager().getFragments();
        d = (TimerPickerDialog) shown.get(shown.size() - 1);
        d.onProgressChanged(d.seekBar, 500, true);
        assertEquals(25, d.timeout);
    }

    /** A receiving device: its session loads what it is given and reports success. */
    static final class Receiver extends CastSession {
        /**
         * Null until the client's q is called.
         */
        MediaInfo loaded;
        final RemoteMediaClient client = new RemoteMediaClient() {
            public boolean o() { return false; }
            public long d() { return 0; }
            public PendingResult<MediaChannelResult> q(MediaInfo m) {
                loaded = m;
                // The result is a lambda whose inner lambda returns true, and q's PendingResult
                // calls the callback with it immediately.
                MediaChannelResult ok = () -> () -> true;
                return callback -> callback.onResult(ok);
            }
            public void s() { }
            public int h() { return 2; }
            public void addListener(Listener l) { }
        };

        public RemoteMediaClient getRemoteMediaClient() { return client; }
    }

    @Test
    public void castHandsTheSongsLocalAddressToTheReceiverWhichServesTheFile() throws Exception {
        Activity_Playback p = open("bravo");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The Wi-Fi address is set to loopback, so the URL built for the receiver points at this
        // machine and the test can fetch it itself.
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(p.getApplicationContext().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        Receiver device = new Receiver();
        // device is installed as the current session in the shared CastContext and in the screen's
        // cast controller.
        CastContext.getSharedInstance(p).b().session = device;
        p.castController.setSession(device);
        DeviceHost.run(500);
        // The receiver is given an http URL on port 8090 naming the song's file.
        assertEquals("http://127.0.0.1:8090/bravo.m4a", device.loaded.contentId);
        assertTrue(svc.isCasting);
        byte[] served;
        try (InputStream in = new URL(device.loaded.contentId).openStream()) {
            served = in.readAllBytes();
        }
        // The bytes the local server returns must equal the playing file's bytes.
        assertArrayEquals(Files.readAllBytes(new File(svc.path).toPath()), served);
    }
}
