/*
 * Robolectric test of AppRater's launch counting and prompt timing, checked against its
 * SharedPreferences file android_rate_pref_file.
 */
package app.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    @Test
    public void countsLaunchesAndPromptsOnlyAfterTheDaysHavePassed() {
        Context context = RuntimeEnvironment.getApplication();
        AppRater rater = new AppRater(context);
        // With three days required, the install date just recorded is too recent for a prompt.
        rater.daysUntilPrompt = 3;
        rater.recordLaunch();
        rater.recordLaunch();
        SharedPreferences prefs = context.getSharedPreferences("android_rate_pref_file", 0);
        assertEquals(2, prefs.getInt("android_rate_launch_times", 0));
        long installed = prefs.getLong("android_rate_install_date", 0);
        assertTrue(installed > 0);
        assertFalse(rater.isTimeToPrompt());

        // Moving the stored install date back 4 days (345600000 ms) passes the three-day wait, and
        // the next recordLaunch must keep that date rather than reset it.
        prefs.edit().putLong("android_rate_install_date", installed - 4L * 24 * 3600 * 1000).apply();
        rater.recordLaunch();
        assertEquals(installed - 4L * 24 * 3600 * 1000, prefs.getLong("android_rate_install_date", 0));
        assertTrue(rater.isTimeToPrompt());
    }
}
