package com.apps.financialcalculators.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.apps.financialcalculators.External.NotificationHelper;
import com.apps.financialcalculators.External.ReminderHelper;

public class AlertReceiver extends BroadcastReceiver {


    private static final String TAG = "AlertReceiver";

    ReminderHelper mReminderHelper;


    /**
     * {@code onReceive(Context, Intent)} receives the intent broadcast upon reboot device and
     * sets the reminder for the preferred time, and receives that reminder's alarm
     *
     * @param context the calling context
     * @param intent  the broadcast intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Initialize the object
        mReminderHelper = ReminderHelper.getInstance(context);

        // Call set alarm method
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {

            Log.d("statusFinanceApp","default alarm");
            mReminderHelper.setAlarm();

        } else {
            // The alarm ReminderHelper registers for this receiver: the reminder is posted and the
            // next one set. Notification id 1 is fixed, so a new reminder replaces one still shown.
            NotificationHelper notificationHelper = new NotificationHelper(context);
            NotificationCompat.Builder nb = notificationHelper.getChannelNotification();
            notificationHelper.getManager().notify(1, nb.build());
            mReminderHelper.setAlarm();
        }
    }
}
