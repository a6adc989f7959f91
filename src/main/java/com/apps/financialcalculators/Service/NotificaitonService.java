/*
 * Runs a polling loop on a Handler that, once the service is created, checks the reminder settings
 * in shared preferences after one second and then every two seconds. Each check compares the
 * current weekday and "HH:mm" time with the stored reminder days and time. On a match it posts one
 * notification that opens MainActivity. A "notificationAllowed" flag, saved back to preferences on
 * every check, stops the same minute from notifying twice. Destroying the service removes the
 * pending runnable, which ends the loop.
 */
package com.apps.financialcalculators.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.apps.financialcalculators.Activities.MainActivity;
import com.apps.financialcalculators.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NotificaitonService extends Service
{
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * every check and notification runs on that thread.
     */
    Handler handler = new Handler();

    /**
     * Each run of checkNotification posts this runnable again, and onDestroy removes it by this
     * reference.
     */
    public static Runnable serviceRunnable;
    Calendar cldr;
    Date now;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    /**
     * Used when no "timeForReminder" is stored, so it must follow the same zero-padded "HH:mm"
     * form the check builds.
     */
    public  String defaultValue = "10:00";

    static boolean isAllowed = true;


    String[] listItems = {"Monday","Tuesday","Wednesday","Thursday","Friday","Saturday","Sunday"};



    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();


        // Preferences must be loaded before the first post below, because the runnable reads
        // sharedPref straight away.
        sharedPref = getSharedPreferences(
                getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        editor = sharedPref.edit();

        serviceRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                checkNotification();
            }
        };
        // Only the first check waits 1000 ms; checkNotification reschedules every later one after
        // 2000 ms.
        handler.postDelayed(serviceRunnable, 1000);
        Log.i("Chal Pari", "gari");
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind, so the service works only when started.
        return null;
    }

    @Override
    public void onDestroy()
    {
        // Without this the queued runnable would keep firing and rescheduling itself after the
        // service is gone.
        handler.removeCallbacks(serviceRunnable);
        super.onDestroy();
    }


    public void sendNotification()

    {
        Log.d("Service", "running");
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

           // Notification channels exist only from API 26, and the builder below posts to this
           // same channel id.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_id_01", "My Notifications", NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
         }

        NotificationCompat.Builder nb = new NotificationCompat.Builder(this, "my_channel_id_01");
        // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 or later;
        // tapping the notification opens MainActivity.
        nb.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        nb.setLargeIcon(BitmapFactory.decodeResource(getApplication().getResources(), R.mipmap.financial_logo));
        nb.setContentTitle("Reminder! " + Calendar.getInstance().getTime());
        nb.setContentText("Use the financial calculator");
        nb.setSmallIcon(R.drawable.alarm);
        nb.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        nb.setAutoCancel(true);
        // The fixed id 0 makes each reminder replace the previous one instead of stacking.
        notificationManager.notify(0 , nb.build());
    }



    // Notifies once per matching minute; the flag is reset as soon as the time no longer matches.
    public void checkNotification()
    {
        Log.d("runnable create", "runnable create");
        cldr = Calendar.getInstance();
        now = new Date();
        int hour = cldr.get(Calendar.HOUR_OF_DAY);
        int minute = cldr.get(Calendar.MINUTE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        String day = dateFormat.format(now);
        // With nothing stored, the reminder is active on all seven days at "10:00".
        boolean reminderForTheDayOn = sharedPref.getBoolean("reminderActive", true);
        String daysString = "Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday";
        daysString = sharedPref.getString("daysForReminder", daysString);
        String timeString = sharedPref.getString("timeForReminder", defaultValue);

        // Defaults to true, so the first matching check after install can notify.
        boolean notificationAllowedB = sharedPref.getBoolean("notificationAllowed",true);

        // The right side builds the current time as zero-padded "HH:mm", for example hour 9 and
        // minute 5 give "09:05", so the stored time must use this form. The day test is a
        // substring match on the full weekday name from "EEEE" in English.
        if (reminderForTheDayOn && daysString.contains(day) && timeString.equals((String.valueOf(minute).length() > 1 ? (String.valueOf(hour).length() > 1 ? hour + ":" + minute : "0" + hour + ":" + minute) : String.valueOf(hour).length() > 1 ? hour + ":0" + minute : "0" + hour + ":0" + minute)))
        {
            if (notificationAllowedB) {

                sendNotification();

                // Example: a check at 10:00:01 notifies and stores false, so the checks at
                // 10:00:03 and later in that minute skip sending.
                notificationAllowedB = false;
            }
        }
        else
        {
            // At 10:01 the time no longer matches, so the flag goes back to true, ready for the
            // next matching day.
            notificationAllowedB = true;
        }

        editor = sharedPref.edit();
        editor.putBoolean("notificationAllowed" , notificationAllowedB);



        // commit writes synchronously, so the flag is stored before the next check reads it.
        editor.commit();

        // The loop continues only through this repost; an exception earlier in the method would
        // stop all further checks.
        handler.postDelayed(serviceRunnable, 2000);
    }


}
