/*
 * Tests MediaPlaybackService end to end through the MusicHost helpers. Each test either taps a
 * song in the app (play) or opens the three-song queue on the service directly (queue). It then
 * drives playback through notification actions, the media session callback, broadcasts, headset
 * key events and direct service calls. The helpers fill the fields main, svc and ids, and the
 * tests read them; ids lets assertions name songs by queue index. songEnds advances the main
 * looper past one 3-minute song, so each call finishes the current track.
 */
package android.video.player.audio.service;

import static android.video.player.audio.service.MusicHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.video.player.activity.MainActivity;
import android.video.player.cutter.CutterTest;
import android.video.player.video.db.AppDatabase;
import android.view.KeyEvent;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.media.actions.MediaUtils;
import app.media.actions.MusicUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import uplayer.video.player.DeviceHost;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    MainActivity main;
    MediaPlaybackService svc;
    long[] ids;

    void play(String song) throws Exception {
        main = start(storage.getRoot());
        tap(main, song);
        svc = service();
        // Read after the tap, so ids is the queue the tap built.
        ids = MediaPlaybackService.getQueueIds(svc);
    }

    /** The service alone, its queue set to the three songs and opened at the first. */
    void queue() throws Exception {
        main = start(storage.getRoot());
        svc = service();
        // Song ids in the order querySongsSorted returns; the tests treat ids[0], ids[1] and
        // ids[2] as alpha, bravo and charlie.
        ids = MusicUtils.readSongIdsSafely(MusicUtils.querySongsSorted(svc));
        // Opens the queue at index 0 and starts playback without any UI tap.
        MediaPlaybackService.open(svc, ids, 0);
        svc.play();
    }

    void action(Notification n, int i) {
        // Replays the action's saved PendingIntent intent straight into onStartCommand, as
        // pressing the button would deliver it.
        svc.onStartCommand(shadowOf(n.actions[i].actionIntent).getSavedIntent(), 0, 1);
        DeviceHost.run(300);
    }

    MediaSession.Callback session() {
        // Unwraps two nested mCallback fields by reflection to reach the app's
        // MediaSession.Callback behind the session.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(svc.mediaSession.getMediaSession(), "mCallback"), "mCallback");
    }

    static void songEnds() {
        // 181 s is one second past the 180 s songs that MusicHost writes.
        ShadowLooper.idleMainLooper(181, TimeUnit.SECONDS);
    }

    @Test
    public void theNotificationShowsTheSongAndItsButtonsAct() throws Exception {
        play("alpha");
        Notification n = shadowOf(svc).getLastForegroundNotification();
        assertEquals("alpha", n.extras.getString(Notification.EXTRA_TITLE));
        // Five actions. Going by the taps below, index 0 goes back, 1 toggles play, 2 goes
        // forward, 3 is the favourite and 4 stops playback and clears the notifications.
        assertEquals(5, n.actions.length);
        action(n, 2);
        assertEquals("bravo", playing());
        action(n, 0);
        assertEquals("alpha", playing());
        action(n, 1);
        assertFalse(svc.playing);
        action(n, 1);
        assertTrue(svc.playing);
        action(n, 4);
        assertFalse(svc.playing);
        assertTrue(shadowOf(svc.getSystemService(android.app.NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void anMp3PlaysForItsOwnLength() throws Exception {
        File tune = new File(storage.getRoot(), "Music/tune.mp3");
        tune.getParentFile().mkdirs();
        // A 2 s sine tone written by ffmpeg, so the duration must come from this file rather than
        // from the 3-minute songs.
        CutterTest.ffmpeg(false, "-v", "error", "-f", "lavfi", "-i", "sine=d=2", tune.getPath());
        play("tune");
        assertEquals(2000, svc.duration(), 100);
        DeviceHost.run(1000);
        assertTrue(svc.playing);
        // playing() strips only ".m4a", so the mp3's extension stays.
        assertEquals("tune.mp3", playing());
    }

    @Test
    public void theFavouriteButtonTogglesTheSongInTheDefaultPlaylist() throws Exception {
        play("bravo");
        Notification n = shadowOf(svc).getLastForegroundNotification();
        action(n, 3);
        DeviceHost.run(500);
        AppDatabase db = AppDatabase.getInstance(svc);
        // Favourites go to the playlist named by the default preference value.
        long list = db.playlistDao().getPlaylistIdByName(MediaUtils.getDefaultPrefValue(svc));
        // ids[1] is bravo, the song that is playing.
        assertEquals(1, db.playlistDao().countSongInPlaylist(ids[1], list));
        action(n, 3);
        DeviceHost.run(500);
        assertEquals(0, db.playlistDao().countSongInPlaylist(ids[1], list));
    }

    @Test
    public void mediaSessionAndMediaButtonsControlPlayback() throws Exception {
        play("alpha");
        session().onPause();
        assertFalse(svc.playing);
        session().onPlay();
        assertTrue(svc.playing);
        session().onSkipToNext();
        assertEquals("bravo", playing());
        session().onSkipToPrevious();
        assertEquals("alpha", playing());
        // Seeks to 60 s. The 100 ms run and a 500 ms tolerance let the position settle.
        session().onSeekTo(60000);
        DeviceHost.run(100);
        assertEquals(60000, svc.position(), 500);
        // A KEYCODE_MEDIA_PAUSE key-down event wrapped in a media button intent must pause.
        session().onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)));
        assertFalse(svc.playing);
        // The media id ends with charlie's id, and playback switches to charlie.
        session().onPlayFromMediaId("__BY_ALBUM__\u001fMusic\u001e" + ids[2], null);
        assertEquals("charlie", playing());
        assertTrue(svc.playing);
        // A search for the title "bravo" plays bravo.
        session().onPlayFromSearch("bravo", null);
        assertEquals("bravo", playing());
        // As the assertion shows, queue item 0 holds bravo at this point, so skipping to it keeps
        // bravo.
        session().onSkipToQueueItem(0);
        assertEquals("bravo", playing());
    }

    @Test
    public void broadcastCommandsAndUnpluggedHeadphonesAct() throws Exception {
        play("alpha");
        // The generic command action carries "next" as its command extra, while togglepause has an
        // action of its own.
        main.sendBroadcast(new Intent("com.android.music.musicservicecommand").putExtra("command", "next"));
        DeviceHost.run(100);
        assertEquals("bravo", playing());
        main.sendBroadcast(new Intent("com.android.music.musicservicecommand.togglepause"));
        DeviceHost.run(100);
        assertFalse(svc.playing);
        main.sendBroadcast(new Intent("com.android.music.musicservicecommand.togglepause"));
        DeviceHost.run(100);
        assertTrue(svc.playing);
        // The becoming-noisy broadcast, sent when headphones unplug, pauses playback.
        main.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        DeviceHost.run(100);
        assertFalse(svc.playing);
    }

    @Test
    public void songsFollowEachOtherAndTheQueueEndStops() throws Exception {
        queue();
        songEnds();
        // One song end advances the queue to index 1.
        assertEquals(1, svc.queuePosition);
        songEnds();
        songEnds();
        // The third end runs past the last song: playback stops and the position stays at 2
        // instead of wrapping.
        assertFalse(svc.playing);
        assertEquals(2, svc.queuePosition);
    }

    @Test
    public void repeatOneReplaysAndRepeatAllWraps() throws Exception {
        queue();
        // As the asserts show, mode 1 replays the current song and mode 2 wraps to the start.
        svc.setRepeatMode(1);
        songEnds();
        assertEquals(0, svc.queuePosition);
        assertTrue(svc.playing);
        svc.setRepeatMode(2);
        // Two steps forward reach index 2, so the next song end must wrap to 0.
        svc.gotoNext(false, true);
        svc.gotoNext(false, true);
        songEnds();
        assertEquals(0, svc.queuePosition);
        assertTrue(svc.playing);
    }

    @Test
    public void shufflePlaysEverySongOnceThenStops() throws Exception {
        queue();
        svc.setShuffleMode(1);
        // Collects the starting index and two following ones. Three distinct values mean each song
        // came up once.
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        seen.add(svc.queuePosition);
        for (int i = 0; i < 2; i++) {
            svc.gotoNext(false, true);
            seen.add(svc.queuePosition);
        }
        assertEquals(3, seen.size());
        // A step past all three songs ends playback instead of reshuffling.
        svc.gotoNext(false, true);
        assertFalse(svc.playing);
    }

    @Test
    public void holdingTheHeadsetButtonShufflesEverySong() throws Exception {
        main = start(storage.getRoot());
        // Sends a single HEADSETHOOK key-down. After 1100 ms the app has started an activity,
        // whose intent is captured and fed back to MainActivity.
        main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        DeviceHost.run(1100);
        Intent hold = shadowOf(main.getApplication()).getNextStartedActivity();
        main.onNewIntent(hold);
        DeviceHost.run(300);
        svc = service();
        // All three songs are queued, shuffled and playing.
        assertEquals(3, svc.queueLength);
        assertEquals(1, svc.shuffleMode);
        assertTrue(svc.playing);
        svc.pause();
        // Launching MainActivity with the same intent resumes the paused service.
        Robolectric.buildActivity(MainActivity.class, hold).setup();
        DeviceHost.run(1000);
        assertTrue(svc.playing);
    }

    @Test
    public void playNextQueueRemoveAndMoveKeepTheCurrentSong() throws Exception {
        queue();
        // Together the two inserts give alpha, charlie, bravo, charlie, bravo, while alpha keeps
        // playing.
        MusicUtils.playbackService.openQueue(new long[]{ids[2]}, 2);
        MusicUtils.playbackService.openQueue(new long[]{ids[1]}, 3);
        assertArrayEquals(new long[]{ids[0], ids[2], ids[1], ids[2], ids[1]}, MediaPlaybackService.getQueueIds(svc));
        // Removing index 0, the playing alpha, moves playback to the song now first, charlie.
        svc.removeTracks(0, 0, false);
        assertEquals("charlie", playing());
        // Swapping 0 and 3 moves charlie to index 3. queuePosition follows it, so the current song
        // is unchanged.
        MusicUtils.playbackService.swapQueueItems(0, 3);
        assertEquals(3, svc.queuePosition);
        assertEquals("charlie", playing());
    }

    @Test
    public void theQueueSurvivesARestartOfTheService() throws Exception {
        queue();
        // Moves to index 1 and seeks to 30 s before destroying the service.
        svc.gotoNext(true, true);
        svc.seek(30000);
        DeviceHost.run(100);
        svc.onDestroy();
        // A new instance restores the queue, index and position that the old one left, but does
        // not resume playing.
        MediaPlaybackService again = Robolectric.buildService(MediaPlaybackService.class).create().get();
        DeviceHost.run(100);
        assertArrayEquals(ids, MediaPlaybackService.getQueueIds(again));
        assertEquals(1, again.queuePosition);
        assertEquals(30000, again.position(), 1000);
        assertFalse(again.playing);
    }

    @Test
    public void theSleepTimerByTracksPausesWhenTheTracksRunOut() throws Exception {
        queue();
        // Turns on the sleep timer counted in tracks, set to 2.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(svc).edit()
                .putBoolean("timeout_based_track", true).putInt("time_oute", 2).putBoolean("timeout_enabled", true).commit();
        songEnds();
        assertTrue(svc.playing);
        // The second ending trips the timer: playback pauses and stays on index 1.
        songEnds();
        assertFalse(svc.playing);
        assertEquals(1, svc.queuePosition);
    }
}
