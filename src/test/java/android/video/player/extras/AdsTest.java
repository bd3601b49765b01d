/*
 * Checks when MainActivity shows an interstitial ad, under Robolectric. A test may put a counting
 * ad into the static InterstitialAd.served. It then starts the activity with a chosen ad delay and
 * premium flag in the default preferences, opens a folder or calls showInterstitialAd, and counts
 * the show calls. The served ad is cleared after each test.
 */
package android.video.player.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.video.player.activity.MainActivity;

import app.media.actions.MusicUtils;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import uplayer.video.player.DeviceHost;
import uplayer.video.player.R;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Counts show calls instead of displaying anything, so a test can read whether, and how often,
     * the activity showed the ad.
     */
    static class ServedAd extends InterstitialAd {
        int shown;

        @Override
        public void show(Activity activity) {
            shown++;
        }
    }

    @After
    public void noAdNetwork() {
        // served is static and outlives the test; clearing it keeps one test's ad from reaching
        // the next.
        InterstitialAd.served = null;
    }

    private MainActivity start(long delaySec, boolean premium) throws Exception {
        File root = storage.getRoot();
        // A video for the Movies folder that openFolder taps, and an audio file with no picture
        // size that gives the shuffle action in the premium test something to play.
        DeviceHost.writeVideo(new File(root, "Movies/a.mp4"), 5000, 640, 480);
        DeviceHost.writeVideo(new File(root, "Music/song.mp3"), 60000, 0, 0);
        DeviceHost.setUp(root.toPath(), true);
        // inter_delay_sec sets how long must pass before an ad may show, and key_ip marks the user
        // premium; both are written before the activity is built.
        PurchaseTest.prefs().edit().putLong("inter_delay_sec", delaySec).putBoolean("key_ip", premium).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.run(800);
        return main;
    }

    private static void openFolder(MainActivity main) {
        // PurchaseTest.find returns the list row when the matching text sits inside a
        // RecyclerView, so the click reaches the folder row.
        PurchaseTest.find(main.findViewById(R.id.container_body), "Movies").performClick();
        DeviceHost.run(500);
    }

    @Test
    public void theStandInLoadsNoAdSoOpeningAFolderShowsNone() throws Exception {
        MainActivity main = start(0, false);
        openFolder(main);
        assertEquals(main.modeFolder, main.currentMode);
        assertNull(main.adManager.interstitialAd);
    }

    @Test
    public void anAdIsShownOnlyOnceTheDelayHasPassed() throws Exception {
        ServedAd ad = new ServedAd();
        InterstitialAd.served = ad;
        MainActivity main = start(3600, false);
        openFolder(main);
        // With a 3600 s delay the folder opens without an ad; dropping the delay to 0 lets the
        // next showInterstitialAd call show it exactly once.
        assertEquals(0, ad.shown);
        PurchaseTest.prefs().edit().putLong("inter_delay_sec", 0).commit();
        main.showInterstitialAd();
        assertEquals(1, ad.shown);
    }

    @Test
    public void theDefaultDelayNeverPasses() throws Exception {
        ServedAd ad = new ServedAd();
        InterstitialAd.served = ad;
        MainActivity main = start(0, false);
        // Removing the key leaves the activity's default, which the test expects to block the ad
        // even though a delay of 0 was stored at start.
        PurchaseTest.prefs().edit().remove("inter_delay_sec").commit();
        main.showInterstitialAd();
        assertEquals(0, ad.shown);
    }

    @Test
    public void premiumOrPlayingMusicSuppressAds() throws Exception {
        ServedAd ad = new ServedAd();
        InterstitialAd.served = ad;
        MainActivity main = start(0, true);
        openFolder(main);
        assertEquals(0, ad.shown);
        // Clearing premium alone is not enough: shuffle starts music, and while MusicUtils reports
        // playing the ad stays unshown.
        PurchaseTest.prefs().edit().putBoolean("key_ip", false).commit();
        main.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_shuffle));
        DeviceHost.run(1000);
        assertTrue(MusicUtils.isPlaying());
        main.showInterstitialAd();
        assertEquals(0, ad.shown);
    }
}
