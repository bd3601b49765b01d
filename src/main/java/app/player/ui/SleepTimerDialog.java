/*
 * Turns the hours and minutes entered in the base timer dialog into a one-shot alarm broadcast. It
 * records the alarm time on the application object. onCreateView sets timerMode to 4 after the
 * base view is built.
 */
package app.player.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.video.player.MyApplication;
import android.video.player.video.activity.VideoActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;

/**
 * Dialog fragment for setting a sleep timer.
 * Extends TimerDialogBase with mode=4 (sleep timer).
 * Schedules an alarm broadcast at the chosen time.
 */
public class SleepTimerDialog extends TimerDialogBase {

    /**
     * Sets an alarm for the requested delay.
     */
    @Override
    public final void applySleepTimer(FragmentActivity activity) {
        // Sums in microseconds, then divides by 1000 to get milliseconds. For example, 1 hour 30
        // minutes gives 5,400,000,000 µs, which is 5,400,000 ms. Empty fields count as zero, and
        // non-numeric text makes parsing throw.
        long totalMicros = 0;
        if (!this.hoursText.equals("")) {
            totalMicros = Long.valueOf(this.hoursText).longValue() * 3600 * 1000 * 1000;
        }
        if (!this.minutesText.equals("")) {
            long minsMicros = Long.parseLong(this.minutesText) * 60 * 1000 * 1000;
            totalMicros += minsMicros;
        }

        long totalMillis = totalMicros / 1000;

        // Reject delays of 24 hours or more
        if (totalMillis < 86400000) {
            Calendar alarmTime = Calendar.getInstance();
            long elapsed = Calendar.getInstance().getTimeInMillis();
            alarmTime.setTimeInMillis(elapsed + totalMillis);
            // Zeroing the seconds moves the alarm to the start of its minute, so it fires up to 59
            // seconds before the exact delay. Milliseconds are left unchanged.
            alarmTime.set(Calendar.SECOND, 0);
            AlarmManager alarmManager = (AlarmManager) MyApplication.instance.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(MyApplication.sleepIntentAction);
            // Request code 0 with FLAG_UPDATE_CURRENT yields the same pending intent each time, so
            // a new timer replaces an earlier one scheduled this way.
            PendingIntent alarmPending = PendingIntent.getBroadcast(MyApplication.instance, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Type 0 is RTC_WAKEUP: the time is wall-clock, and the alarm wakes the device.
            alarmManager.set(0, alarmTime.getTimeInMillis(), alarmPending);
            MyApplication.sleepTimer = alarmTime;
            ((VideoActivity) activity).showHorizontalMenu(Boolean.FALSE);
        }
        dismiss();
    }

    @Override
    public final void onTimerStarted() {}

    @Override
    public final void onTimerReset() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        this.timerMode = 4;
        return result;
    }
}
