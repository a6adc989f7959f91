package com.apps.financialcalculators.External;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.apps.financialcalculators.BroadcastReceiver.AlertReceiver;
import com.apps.financialcalculators.R;

import java.util.Calendar;
import java.util.Date;

public class ReminderHelper {

    Calendar calendar;
    Date now;

    private static ReminderHelper mInstance = null;
    private Context mContext;

    private final int REMINDER_REQUEST_CODE = 101;
    private static final String TAG = "ReminderHelper";

    private SharedPreferences mSharedPreferences;
    SharedPreferences.Editor editor;

    Handler handler = new Handler();
    public static Runnable serviceRunnable;


    /**
     * Instances come only from getInstance. The context given on the first call is kept for the
     * life of the process.
     */
    private ReminderHelper(Context context) {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences(context.getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();

    }

    /**
     * Get singleton instance of {@link #ReminderHelper(Context)}
     *
     * @param context application context
     * @return instance of {@code ReminderHelper}
     */
    public static ReminderHelper getInstance(Context context) {
        // Only the first call creates the instance. Later calls return it and ignore the context
        // they pass.
        if (mInstance == null) {
            synchronized (ReminderHelper.class) {
                if (mInstance == null) {
                    mInstance = new ReminderHelper(context);
                }
            }
        }
        return mInstance;

    }

    /**
     * @return True, if Reminders are enabled
     */
    public boolean getReminderStatus() {
        // If reminders were never configured, this returns true.
        return mSharedPreferences.getBoolean("reminderActive", true);
    }

    /**
     * @return A formatted time string selected in the spinner Data
     */
    public String getTimePreference() {
        // Defaults to "10:00". getNextTriggerTimestamp reads the same key with the same default.
        return mSharedPreferences.getString("timeForReminder", "10:00");
    }

    /**
     * @return The stored reminder days, empty if none
     */
    public String getDaysPreference() {
        return mSharedPreferences.getString("daysForReminder", "");
    }

    /**
     * Shows the reminder notification at the preferred time, if reminders are enabled
     */
    public void setAlarm() {
        boolean reminderActive = mSharedPreferences.getBoolean("reminderActive", true);
        Log.d("reminderActive", reminderActive + "");

        if (reminderActive) {

            // In milliseconds from now. The alarm outlives this process; AlertReceiver posts the
            // notification when it goes off and sets the next one.
            long millisRemaining = getNextTriggerTimestamp();
            Log.d("secondsRemaining", millisRemaining+"");
            triggerAlarm(millisRemaining);

        }
    }

    private void triggerAlarm(long millisRemaining) {
        Log.d("statusFinanceApp","alarmTrigger");

        AlarmManager alarmManager = (AlarmManager) mContext.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext.getApplicationContext(), AlertReceiver.class);

        // The request code and intent must stay identical to stopAlarm's, or cancelling will not
        // find this alarm.
        PendingIntent pendingIntentNotify = PendingIntent.getBroadcast(mContext.getApplicationContext(), REMINDER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + millisRemaining, pendingIntentNotify);

    }

    /**
     * Cancels the pending reminder alarm
     */
     void stopAlarm() {
        AlarmManager alarmManager = (AlarmManager) mContext.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext.getApplicationContext(), AlertReceiver.class);

        // This uses the same request code and AlertReceiver target as triggerAlarm, so it matches
        // that PendingIntent. FLAG_CANCEL_CURRENT also cancels the PendingIntent itself.
        PendingIntent pendingIntentNotify = PendingIntent.getBroadcast(mContext.getApplicationContext(), REMINDER_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntentNotify);

    }

    /**
     * Computes the time left until the reminder time
     *
     * @return Next trigger time in milliseconds
     */
    long getNextTriggerTimestamp() {
        // Initialize trigger seconds to be zero
        long millisRemaining = 0;

        // Next trigger hour
        int nextTriggerHour;


        // Next trigger minute
        int nextTriggerMinutes;

        // Current hour of day in 24 hour format
        int hourOfDay;

        // Minute of hour
        int minuteOfHour;

        // Second of minute
        int secondOfDay;

        // Full reminder time preference in string format
        String timePreferenceString = mSharedPreferences.getString("timeForReminder", "10:00");

        calendar = Calendar.getInstance();
        now = new Date();

        // Current time components
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        minuteOfHour = calendar.get(Calendar.MINUTE);
        secondOfDay = calendar.get(Calendar.SECOND);
        Log.d("current time", hourOfDay + ":" + minuteOfHour + ":" + secondOfDay);

        // Split the reminder time preference
        String[] preferenceArray = timePreferenceString.split(":");

        // Now get the hours
        double nextHours = Double.parseDouble(preferenceArray[0]) - hourOfDay;

        // Now get the minutes
        double nextMinutes;
        if (nextHours > 1 && (Double.parseDouble(preferenceArray[1]) < minuteOfHour)) {
            nextHours = nextHours - 1;
            nextMinutes = Double.parseDouble(preferenceArray[1]) + 60 - minuteOfHour;
        } else {
            nextMinutes = Double.parseDouble(preferenceArray[1]) - minuteOfHour;
        }

        // Now get the seconds
        double nextSeconds = 60 - secondOfDay;


        // Subtracting one minute offsets the seconds left in the current minute, which are already
        // counted. For example, "14:30" at 10:15:20 gives 40 + 14 * 60 + 4 * 3600 = 15280 seconds,
        // returned as 15280000 ms.
        nextSeconds = nextSeconds + (nextMinutes - 1) * 60 + nextHours * 3600;
        millisRemaining = (long) (nextSeconds * 1000); // returning in milliseconds
        // A time already past today waits until tomorrow's.
        if (millisRemaining <= 0) millisRemaining += 86400000L;
        Log.d("alarm seconds", millisRemaining+"");

        return millisRemaining;
    }


}
