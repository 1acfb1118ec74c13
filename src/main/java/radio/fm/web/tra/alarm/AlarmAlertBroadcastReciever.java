/*
 * Receives the alarm broadcast, sets the process-wide startAlarm flag and brings SplashScreen to
 * the front as a launcher-style start.
 */
package radio.fm.web.tra.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import radio.fm.web.tra.business.web.SplashScreen;

public class AlarmAlertBroadcastReciever extends BroadcastReceiver {
    /**
     * Static, so any class in the same process can read it after a broadcast. The assignment in
     * onReceive cannot throw, so the flag ends up true.
     */
    public static Boolean startAlarm = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getExtras();
        try {
            startAlarm = true;

        } catch (Exception e) {
            startAlarm = false;

        }

        Intent splashIntent = new Intent(context,
                SplashScreen.class);
        splashIntent.setAction(Intent.ACTION_MAIN);
        splashIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // A receiver's context is not an activity, so NEW_TASK is needed to start one from it.
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        context.startActivity(splashIntent);
    }
}
