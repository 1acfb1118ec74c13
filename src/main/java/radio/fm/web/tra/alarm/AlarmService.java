package radio.fm.web.tra.alarm;

import android.content.Intent;

/**
 * Started service used before API 26 (MainActivity, AlarmServiceBroadcastReciever): it runs
 * AlarmJobService.onStartCommand, which schedules the earliest active alarm or cancels the
 * pending one, and then stops itself.
 */
public class AlarmService extends AlarmJobService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        stopSelf(startId);
        return result;
    }
}
