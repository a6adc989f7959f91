package com.apps.financialcalculators.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.apps.financialcalculators.External.ReminderHelper;

public class AlertReceiver extends BroadcastReceiver {


    private static final String TAG = "AlertReceiver";

    ReminderHelper mReminderHelper;


    /**
     * {@code onReceive(Context, Intent)} receives the intent broadcast upon reboot device and
     * sets the reminder for the preferred time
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
            // Only a boot-completed broadcast schedules the reminder. Any other action delivered
            // here, including the alarm ReminderHelper registers for this receiver, only creates
            // the helper.
            mReminderHelper.setAlarm();

        }
    }
}
