/*
 * Robolectric tests of the rating prompt shown when the user backs out of MainActivity.
 * startAndLeave seeds the rater's launch count and install date, marks the first run done, and
 * sets the network state. It then starts MainActivity, moves the clock past the 90 s wait, and
 * presses back. rate() picks the stars and confirms: high stars lead to the store page and low
 * stars to a mail intent. The last test covers three cases that show no prompt.
 */
package app.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.video.player.activity.MainActivity;
import android.video.player.extras.PurchaseTest;
import android.view.KeyEvent;

import app.lock.LockHelper;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import uplayer.video.player.DeviceHost;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** Starts the app for the given launch after an install some days ago, then leaves it with back. */
    private MainActivity startAndLeave(int launches, int daysAgo, boolean network) throws Exception {
        DeviceHost.writeVideo(new java.io.File(storage.getRoot(), "a.mp4"), 5000, 640, 480);
        DeviceHost.setUp(storage.getRoot().toPath(), true);
        // Clearing the static AppRater.instance makes this start build a new rater that reads the
        // preferences written below.
        AppRater.instance = null;
        // launches - 1 is stored because the start itself is expected to record one more launch;
        // for example, 3 is stored as 2 and becomes 3.
        RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", 0).edit()
                .putInt("android_rate_launch_times", launches - 1)
                .putLong("android_rate_install_date", new java.util.Date().getTime() - daysAgo * 86400000L).commit();
        PurchaseTest.prefs().edit().putBoolean("firsttime", false).commit();
        PurchaseTest.network(network);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceHost.run(500);
        // the host's clock of the app's android.* classes starts at boot: set it to the wall clock
        // AppRater reads, 91 s on, past the 90 s the prompt waits after the start
        ShadowSystemClock.advanceBy(Duration.ofMillis(new java.util.Date().getTime() + 91000 - SystemClock.uptimeMillis()));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DeviceHost.run(100);
        return main;
    }

    private static Intent rate(MainActivity main, float stars) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The stars are set on the static LockHelper.ratingBar before the positive button is
        // clicked.
        LockHelper.ratingBar.setRating(stars);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DeviceHost.run(50);
        // After any rating the agree flag must be false, so the prompt does not come back on a
        // later exit.
        assertFalse(main.getSharedPreferences("android_rate_pref_file", 0).getBoolean("android_rate_is_agree_show_dialog", true));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void leavingAfterEnoughLaunchesAsksForARatingAndHighStarsOpenTheStorePage() throws Exception {
        MainActivity main = startAndLeave(3, 4, true);
        Intent store = rate(main, 5);
        // With five stars the dialog title changes to "Thank you" and the store page for the
        // package opens.
        assertEquals("Thank you", ((android.widget.TextView) AppRater.instance.view.findViewById(androidx.media.R.id.title)).getText().toString());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=uplayer.video.player", store.getDataString());
    }

    @Test
    public void lowStarsAskForFeedbackByMail() throws Exception {
        Intent mail = rate(startAndLeave(3, 4, true), 0);
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void tooFewLaunchesTooEarlyOrNoNetworkMeanNoPromptAndTheSecondBackLeaves() throws Exception {
        // Each row is launches, days since install, and network flag; one launch, one day, or no
        // network, each on its own, must keep the prompt away.
        for (int[] c : new int[][]{{1, 4, 1}, {3, 1, 1}, {3, 4, 0}}) {
            ShadowAlertDialog.reset();
            MainActivity main = startAndLeave(c[0], c[1], c[2] == 1);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With no prompt, the first back was used up inside startAndLeave, so this second back
        // must finish the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(main.isFinishing());
        }
    }
}
