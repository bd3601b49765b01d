/*
 * Tracks the install time and launch count in a dedicated preferences file to decide when a rating
 * prompt may appear. recordLaunch stores the first-launch time once and increments the counter on
 * every call, and isTimeToPrompt measures elapsed time from that stored install time.
 */
package app.rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.Date;

public final class AppRater {
	public final Context context;

	public View view;

	public final long startTime;

	public static AppRater instance;

	public int daysUntilPrompt = 10;

	public int remindIntervalDays = 1;

	public int launchTimesUntilPrompt = 10;

	public long lastPromptTime = 0L;

	public boolean promptEnabled = true;

	public boolean debugMode = false;

	public boolean dialogShown;

	public AppRater(final Context context) {
		// Keeps the application context so the instance does not hold on to an activity.
		this.context = context.getApplicationContext();
		this.startTime = System.currentTimeMillis();
	}

	public final boolean isTimeToPrompt() {
		final SharedPreferences preferences = this.context.getSharedPreferences("android_rate_pref_file", 0);
		final long firstLaunchTime = preferences.getLong("android_rate_install_date", 0L);
		// With no stored install date the value reads as 0, so the difference is the full epoch
		// time and the check passes.
		final long dateDiff = new Date().getTime() - firstLaunchTime;
		final int daysUntilPrompt = this.daysUntilPrompt;
		// The 24L literal keeps the product in long arithmetic; 10 days give 864,000,000 ms.
		final long nDays = daysUntilPrompt * 24L * 60 * 60 * 1000;
		return dateDiff >= nDays;
	}

	public final void recordLaunch() {
		final Context context = this.context;
		// Only the first recorded launch writes the install date, so later calls keep the original
		// value.
		if (context.getSharedPreferences("android_rate_pref_file", 0).getLong("android_rate_install_date", 0L) == 0L) {
			final SharedPreferences.Editor edit = this.context.getSharedPreferences("android_rate_pref_file", 0).edit();
			edit.putLong("android_rate_install_date", new Date().getTime());
			edit.apply();
		}
		final SharedPreferences sharedPreferences = this.context.getSharedPreferences("android_rate_pref_file", 0);
		final int launchTimes = sharedPreferences.getInt("android_rate_launch_times", 0) + 1;
		final SharedPreferences.Editor editor = this.context.getSharedPreferences("android_rate_pref_file", 0).edit();
		editor.putInt("android_rate_launch_times", launchTimes);
		editor.apply();
	}
}
