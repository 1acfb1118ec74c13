package radio.fm.web.tra.business.web;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * Helpers shared by the screens and the notification receivers.
 */
public class Utils {

    /**
     * Exits the whole app: stops the player and the foreground service, removes the app's
     * notifications and sends MainActivity the EXIT extra, which it finishes on. CLEAR_TOP also
     * closes any screen opened above it. killapp keeps BaseActivity.onStop from starting the
     * service again on the way out.
     */
    public static void closeApp(Context context) {
        BaseActivity.killapp = true;
        MainActivity.stopPlayer();
        if (BaseActivity.isForgroundServiceStarted) {
            Intent stopIntent = new Intent(context, ForegroundService.class);
            stopIntent.setAction("radio.action.stopforeground");
            context.startService(stopIntent);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXIT", true);
        context.startActivity(intent);
    }
}
