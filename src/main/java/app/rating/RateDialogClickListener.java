/*
 * Handles rating-dialog button presses selected by a code. Code 0 opens either a prefilled
 * feedback email or the app's store page, depending on the star value, and then turns the dialog
 * flag off. Code 1 records the current time as the reminder timestamp, and any other code only
 * turns the flag off. State lives in the same preferences file that AppRater uses.
 */
package app.rating;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import app.lock.LockHelper;
import app.media.actions.MediaUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

import uplayer.video.player.R;

public final class RateDialogClickListener implements DialogInterface.OnClickListener {

	public final int actionType;
	public final Context context;

	public RateDialogClickListener(
			final Context context,
			final int actionType) {
		this.actionType = actionType;
		this.context = context;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		switch (this.actionType) {

			case 0:
				try {

					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					File appPath = MediaUtils.trimmedFile;
					// The threshold comes from default preferences and is 1 when unset. A rating
					// below it, such as 2.5 stars against a stored 3, sends feedback mail instead
					// of opening the store; with no rating bar the store opens.
					long mrn = prefs.getLong("min_rate", 1);

					if (LockHelper.ratingBar != null && LockHelper.ratingBar.getRating() < mrn) {

						try {
							//Trigger feedback mail

							String nL = System.getProperty("line.separator");
							// Four line breaks leave room at the top of the body for the user's
							// text, above a separator and the device details: model, API level,
							// and app version name and code.
							String m2 = nL + nL + nL + nL;
							String tL = context.getString(R.string.donot_remove);

							String mdl = "Device : " + android.os.Build.MODEL;
							String oL = "API Level : " + android.os.Build.VERSION.SDK_INT;
							// A missing package raises NameNotFoundException, which the inner
							// catch logs, so no mail is started.
							PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
							String vN = "App Version  : " + pInfo.versionName;
							String vC = "App Version code  : " + pInfo.versionCode;

							Intent intent = new Intent(Intent.ACTION_VIEW);
							String uriText =
									"mailto:" + "feedback@mail.example" +
											"?subject=" + "UPlayer feedback" +
											"&body=" + m2 + "------------------------------------------" +
											nL + tL + nL + nL + mdl + nL + oL + nL + vN + nL + vC;
							Uri uri = Uri.parse(uriText);
							intent.setData(uri);
							context.startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						//Open play store

						final String appPackageName = context.getPackageName();

						Uri uri = appPackageName == null ? null : Uri.parse("https://play.google.com/store/apps/details?id="+ appPackageName);

						Intent intent = new Intent(Intent.ACTION_VIEW, uri);

						List<ApplicationInfo> packages = context.getPackageManager()
								.getInstalledApplications(0);

						boolean isMarketInstalled = false;

						// The intent is pinned to the store app only when it is installed;
						// otherwise any app that handles the web URL can open it.
						for (ApplicationInfo packageInfo : packages) {
							if (packageInfo.packageName.equals("com.android.vending")) {
								isMarketInstalled = true;
								break;
							}
						}

						if (isMarketInstalled) {
							intent.setPackage("com.android.vending");
						}

						context.startActivity(intent);
					}
				} catch(Exception e){
					e.printStackTrace();
				}

				// Runs after either branch, even when starting the activity failed, so the dialog
				// flag is switched off once the user chooses to rate.
				final SharedPreferences preferences =
						context.getSharedPreferences(
								"android_rate_pref_file",
								0
						);

				final SharedPreferences.Editor edit = preferences.edit();
				edit.putBoolean(
						"android_rate_is_agree_show_dialog",
						false
				);
				edit.apply();
				break;

			case 1:
				final SharedPreferences preferences2 = context.getSharedPreferences("android_rate_pref_file", 0);
				final SharedPreferences.Editor edit2 = preferences2.edit();
				// Stores the current time as the reminder timestamp; the remove has no lasting
				// effect, because the editor applies removals before puts.
				edit2.remove("android_rate_remind_interval");
				edit2.putLong("android_rate_remind_interval", new Date().getTime());
				edit2.apply();
				break;

			default:
				final SharedPreferences preferences3 = context.getSharedPreferences("android_rate_pref_file", 0);
				final SharedPreferences.Editor edit3 = preferences3.edit();
				edit3.putBoolean("android_rate_is_agree_show_dialog", false);
				edit3.apply();
				break;
		}
	}
}
