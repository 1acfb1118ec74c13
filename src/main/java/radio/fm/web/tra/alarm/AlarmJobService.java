/*
 * Finds the earliest active alarm and asks it to schedule itself, or cancels the pending alarm
 * broadcast when no alarm is active. The same steps run whether the class is used as a job
 * (onStartJob) or started as a plain service (onStartCommand), and both entry points go through
 * getNext. getNext opens the "radio-db" database itself when Rbase has no DAO session, so it does
 * not rely on the app having initialised storage first.
 */
package radio.fm.web.tra.alarm;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.greendao.database.Database;

import radio.fm.web.tra.business.web.MyApp;
import radio.fm.web.tra.business.web.Rbase;
import radio.fm.web.tra.model.Alarm;
import radio.fm.web.tra.model.DaoMaster;

/**
 * JobService and its scheduling are used from API 26 upward.
 */
@TargetApi(Build.VERSION_CODES.O)
public class AlarmJobService extends JobService {

    @Override
    public void onCreate() {
        Log.d(this.getClass().getSimpleName(), "onCreate()");
        super.onCreate();
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d(this.getClass().getSimpleName(), "onStartCommand()");
        Alarm alarm = getNext();
        if (alarm != null) {
            alarm.schedule(this.getApplicationContext());
            Log.d(this.getClass().getSimpleName(), alarm.getTimeUntilNextAlarmMessage());
        } else {
            // AlarmManager.cancel removes a pending alarm whose PendingIntent matches this one,
            // meaning the same receiver component and request code 0. Intent extras are not
            // compared, so the empty Alarm extra does not affect the match.
            Intent i = new Intent(this.getApplicationContext(), AlarmAlertBroadcastReciever.class);
            i.putExtra("alarm", new Alarm());
            int flag;
            // From API 31 every PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
            // used there; older versions get FLAG_ONE_SHOT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_ONE_SHOT;
            }
            PendingIntent pi = PendingIntent.getBroadcast(this.getApplicationContext(), 0, i, flag);
            AlarmManager am = (AlarmManager) this.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
        }

        // All work is done synchronously, so returning false tells the system the job is already
        // finished and jobFinished is not needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks the system not to retry the job if it is stopped early.
        return false;
    }

    private Alarm getNext() {
        // Orders alarms by their next trigger time. It returns the sign of the difference rather
        // than casting the long to int, which could overflow. For example, times of 1000 and 3000
        // give a difference of -2000, so the result is -1.
        Comparator<Alarm> comparator = new Comparator<Alarm>() {
            @Override
            public int compare(Alarm lhs, Alarm rhs) {
                long diff = lhs.getAlarmTime().getTimeInMillis() - rhs.getAlarmTime()
                        .getTimeInMillis();
                if (diff > 0) {
                    return 1;
                }
                if (diff < 0) {
                    return -1;
                } else {
                    return 0;
                }

            }
        };

        // TreeSet treats alarms whose comparator result is 0 as duplicates, so of two active
        // alarms set to the same millisecond only the first added is kept.
        Set<Alarm> activeAlarms = new TreeSet<Alarm>(comparator);
        // Opens the "radio-db" database, stores the session in MyApp.daoSession and initialises
        // Rbase only when Rbase has no session or alarm DAO yet.
        if (Rbase.getDaoSession() == null || Rbase.getAlarmDao() == null)
        {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "radio-db");
            Database db = helper.getWritableDb();
            MyApp.daoSession = new DaoMaster(db).newSession();
            Rbase.init(this.getApplicationContext());
        }
        if (Rbase.mcontext == null)
        {
            Rbase.mcontext = this.getApplicationContext();
        }
        List<Alarm> alarms = Rbase.getAlarms();
        if (alarms != null && alarms.size() > 0) {
            for (Alarm curAlarm : alarms) {
                if (curAlarm.getAlarmActive()) {
                    activeAlarms.add(curAlarm);
                }
            }
        }
        // The TreeSet iterates in ascending time order, so its first element is the alarm due
        // soonest. An empty set gives null, and the callers then cancel the pending broadcast.
        if (activeAlarms.size() > 0 && activeAlarms.iterator().hasNext()) {
            return activeAlarms.iterator().next();
        } else {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(this.getClass().getSimpleName(), "onStartCommand()");
        Alarm alarm = getNext();
        if (alarm != null) {
            alarm.schedule(this.getApplicationContext());
            Log.d(this.getClass().getSimpleName(), alarm.getTimeUntilNextAlarmMessage());
        } else {
            Intent i = new Intent(this.getApplicationContext(), AlarmAlertBroadcastReciever.class);
            i.putExtra("alarm", new Alarm());
            int flag;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_ONE_SHOT;
            }
            PendingIntent pi = PendingIntent.getBroadcast(this.getApplicationContext(), 0, i, flag);
            AlarmManager am = (AlarmManager) this.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
        }

        return START_NOT_STICKY; // START_NOT_STICKY is not to recreate the service after it has been killed.
    }
}
