package radio.fm.web.tra.alarm;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Reschedules the alarms, on BaseActivity.callAlarmScheduleService() and at boot: from API 26
 * through AlarmJobService (job id 0, as MainActivity schedules it), before that through
 * AlarmService.
 */
public class AlarmServiceBroadcastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(context, AlarmJobService.class));
            builder.setOverrideDeadline(1);
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
        } else {
            context.startService(new Intent(context, AlarmService.class));
        }
    }
}
