/*
 * Decides on each start whether to open RateUsActivity, and keeps a repeating alarm that fires
 * AlarmReceiver every eight hours. onStartCommand re-arms the alarm first. It then opens the
 * prompt only if the user has not rated, pop-ups are enabled, fewer than six prompts have been
 * shown and eight full hours have passed since the last one. The prompt count and time are stored
 * in AppPreferences, the only state carried between starts.
 */
package com.cydadex.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cydadex.Activities.RateUsActivity;
import com.cydadex.Utils.AppPreferences;

import java.util.Calendar;
import java.util.Locale;

public class RateUsService extends Service {

    public RateUsService()
    {

    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Runs on every start. Because the PendingIntent equals the earlier one, AlarmManager
        // replaces the existing alarm rather than adding another, and its eight-hour cycle
        // restarts from now.
        setAlarm(getApplicationContext());

        if (AppPreferences.getRatingStatus(getApplicationContext())==false)
        {
            if (AppPreferences.isPopUp(getApplicationContext()))
            {
                // Counts 0 through 5 pass this check, so the prompt opens at most six times in
                // total.
                if (AppPreferences.getCount(getApplicationContext()) < 6)
                {
                    if(isAfterFiveMinutes(RateUsService.this))
                    {
                        // The time is recorded before the count is raised and the activity starts,
                        // so the next eight-hour wait is measured from this prompt.
                        AppPreferences.setLastrateTime(this, Calendar.getInstance(Locale.getDefault()).getTimeInMillis());

                        int count = AppPreferences.getCount(getApplicationContext());
                        int newCount = count + 1;
                        AppPreferences.setCount(getApplicationContext(), newCount);


                        Intent I = new Intent(getApplicationContext(), RateUsActivity.class);
                        // NEW_TASK is required because the activity is started from a service
                        // context.
                        I.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(I);

                    }
                }
            }
        }
        // START_STICKY asks the system to restart the service after it is killed. The intent is
        // never read, so a restart with a null intent does no harm.
        return START_STICKY;
    }

    public void setAlarm(Context context)
    {
        AlarmManager am =( AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // 28800 seconds times 1000 is 28,800,000 ms, which is eight hours. RTC_WAKEUP fires on
        // wall-clock time and wakes the device, and the first firing is immediate.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 28800L * 1000L, pi);
    }

    public void cancelAlarm(Context context)
    {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Builds a PendingIntent equal to the one in setAlarm, so that cancel matches and removes
        // that alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    // true once at least eight hours have passed since the last rating prompt
    private boolean isAfterFiveMinutes(Context context) {

        Calendar mCurrentTime = Calendar.getInstance(Locale.getDefault());
        long timeDifferenceMilliseconds = mCurrentTime.getTimeInMillis() - AppPreferences.getLastrateTime(context);
        // Integer division rounds down, so 7 h 59 min gives 7 and fails the check, while exactly 8
        // h passes.
        int diffHours = (int) (timeDifferenceMilliseconds / (60 * 60 * 1000));
        long diffMinutes = timeDifferenceMilliseconds / (60 * 1000);

        return diffHours >= 8;


    }
}
