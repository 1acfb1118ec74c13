package radio.fm.web.tra.sleeptimer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Date;

/**
 * Sleep timer. The end time is kept in the default preferences under TimerManager's class name
 * plus ".scheduledTime" (the key MainActivity clears), and PauseMusicReceiver is scheduled at that
 * time with the AlarmManager.
 */
public class TimerManager {

    private static final String SCHEDULED_TIME_KEY = TimerManager.class.getName() + ".scheduledTime";
    private static TimerManager instance;
    private final Context context;

    private TimerManager(Context context) {
        this.context = context;
    }

    public static TimerManager get(Context context) {
        if (instance == null) {
            instance = new TimerManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Ends the timer after the given period from now.
     */
    public void setTimer(int hours, int minutes, int secondes) {
        long end = System.currentTimeMillis() + ((hours * 60L + minutes) * 60L + secondes) * 1000L;
        preferences().edit().putLong(SCHEDULED_TIME_KEY, end).commit();
        alarmManager().setExact(AlarmManager.RTC_WAKEUP, end, pauseMusicIntent());
    }

    /**
     * The end time of the pending timer, or null when none is set.
     */
    public Date getScheduledTime() {
        SharedPreferences preferences = preferences();
        return preferences.contains(SCHEDULED_TIME_KEY) ? new Date(preferences.getLong(SCHEDULED_TIME_KEY, 0)) : null;
    }

    /**
     * Removes the end time and the pending PauseMusicReceiver alarm.
     */
    public void cancelTimer() {
        preferences().edit().remove(SCHEDULED_TIME_KEY).commit();
        alarmManager().cancel(pauseMusicIntent());
    }

    /**
     * Request code 0 and the same one-shot/immutable flag as MainActivity.onDestroy, so its cancel
     * matches this PendingIntent (FLAG_UPDATE_CURRENT is not part of the match).
     */
    private PendingIntent pauseMusicIntent() {
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
        return PendingIntent.getBroadcast(context, 0, new Intent(context, PauseMusicReceiver.class),
                flag | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
