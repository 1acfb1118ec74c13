package radio.fm.web.tra.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import radio.fm.web.tra.alarm.AlarmAlertBroadcastReciever;
import radio.fm.web.tra.business.web.BaseActivity;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.utils.Keys;

/**
 * An alarm that starts the app and plays a radio, stored by greenDAO in table ALARM (see
 * AlarmDao). The time is kept as a time of day on today's date; getAlarmTime() moves it on to
 * the next enabled day. days holds 7 chars '0'/'1', Sunday first.
 */
public class Alarm implements Serializable {

    /** Names of all radios, in SplashScreen.listRadio order; filled by getRadioNames(). */
    public static String[] radioNames;

    private Long id;
    private Boolean alarmActive = true;
    public Calendar alarmTime = Calendar.getInstance();
    /** Read and written directly by AlarmDao as the stored DAYS column. */
    String days = "1111111";
    private String alarmName = "Alarm";
    private String radioReference;

    public Alarm() {
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);
        if (BaseActivity.defaultRadio != null)
            radioReference = BaseActivity.defaultRadio.getReference();
        else if (SplashScreen.listRadio != null && !SplashScreen.listRadio.isEmpty())
            radioReference = SplashScreen.listRadio.get(0).getReference();
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Boolean getAlarmActive() { return alarmActive; }
    public void setAlarmActive(Boolean alarmActive) { this.alarmActive = alarmActive; }
    public String getAlarmName() { return alarmName; }
    public void setAlarmName(String alarmName) { this.alarmName = alarmName; }
    public String getRadioReference() { return radioReference; }
    public void setRadioReference(String radioReference) { this.radioReference = radioReference; }

    /**
     * Returns the next occurrence on an enabled day. A time already past is first moved day by
     * day past now; the field itself is advanced, and at most a week of days is searched.
     */
    public Calendar getAlarmTime() {
        Calendar now = Calendar.getInstance();
        while (alarmTime.before(now))
            alarmTime.add(Calendar.DAY_OF_MONTH, 1);
        boolean[] enabled = getDays();
        for (int i = 0; i < 7 && !enabled[alarmTime.get(Calendar.DAY_OF_WEEK) - 1]; i++)
            alarmTime.add(Calendar.DAY_OF_MONTH, 1);
        return alarmTime;
    }

    /**
     * Keeps the hour and minute of the given time, on today's date with seconds at 0.
     */
    public void setAlarmTime(Calendar time) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        today.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        alarmTime = today;
    }

    public String getAlarmTimeString() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(alarmTime.getTime());
    }

    /** Enabled days, Sunday first. */
    public boolean[] getDays() {
        boolean[] result = new boolean[7];
        for (int i = 0; i < 7; i++)
            result[i] = days.charAt(i) == '1';
        return result;
    }

    public void setDays(boolean[] enabled) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 7; i++)
            s.append(enabled[i] ? '1' : '0');
        days = s.toString();
    }

    /** The names of the enabled days, joined by ", ". */
    public String getRepeatDaysString() {
        String[] names = {Keys.DIMANCHE, Keys.LUNDI, Keys.MARDI, Keys.MERCREDI, Keys.JEUDI, Keys.VENDREDI, Keys.SAMEDI};
        boolean[] enabled = getDays();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (enabled[i])
                s.append(s.length() > 0 ? ", " : "").append(names[i]);
        }
        return s.toString();
    }

    /** Name of the alarm's radio, or "" when no radio has its reference. */
    public String getRadioName() {
        Radio radio = SplashScreen.getRadioByReferenceName(radioReference);
        return radio != null ? radio.getLibelle() : "";
    }

    public static String[] getRadioNames() {
        radioNames = new String[SplashScreen.listRadio.size()];
        for (int i = 0; i < radioNames.length; i++)
            radioNames[i] = SplashScreen.listRadio.get(i).getLibelle();
        return radioNames;
    }

    /**
     * Sets the system alarm that sends this alarm to AlarmAlertBroadcastReciever at
     * getAlarmTime(). Request code 0 with that receiver is the PendingIntent AlarmJobService
     * cancels. Without the exact-alarm permission (API 31+) an inexact alarm is set instead.
     */
    public void schedule(Context context) {
        Intent intent = new Intent(context, AlarmAlertBroadcastReciever.class);
        intent.putExtra("alarm", this);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms())
            alarmManager.set(AlarmManager.RTC_WAKEUP, getAlarmTime().getTimeInMillis(), pendingIntent);
        else
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, getAlarmTime().getTimeInMillis(), pendingIntent);
    }

    /** For example "Alarm set for 2 hours 5 minutes from now". */
    public String getTimeUntilNextAlarmMessage() {
        long minutes = (getAlarmTime().getTimeInMillis() - System.currentTimeMillis() + 59999) / 60000;
        long days = minutes / 1440, hours = minutes / 60 % 24;
        minutes = minutes % 60;
        StringBuilder s = new StringBuilder("Alarm set for");
        if (days > 0)
            s.append(' ').append(days).append(days == 1 ? " day" : " days");
        if (hours > 0)
            s.append(' ').append(hours).append(hours == 1 ? " hour" : " hours");
        if (minutes > 0 || (days == 0 && hours == 0))
            s.append(' ').append(minutes).append(minutes == 1 ? " minute" : " minutes");
        return s.append(" from now").toString();
    }
}
