/*
 * Posts a notification saying the music was paused; tapping it reopens MainActivity. It uses the
 * channel and the NotificationManager from CountdownNotifier. A single instance holds the
 * application context, and cancelNotification removes the notification by the same fixed ID.
 */
package radio.fm.web.tra.sleeptimer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import radio.algerie.fm.web.R;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.utils.Keys;

/**
 * Notification telling that the sleep timer has paused the music. A tap brings the app back.
 */
public class PauseMusicNotifier {

    private static final int NOTIFICATION_ID = 103;
    /**
     * Created on the first get call from the application context, so the shared instance never
     * keeps an Activity alive.
     */
    private static PauseMusicNotifier instance;
    private final Context context;

    private PauseMusicNotifier(Context context) {
        this.context = context;
    }

    public static PauseMusicNotifier get(Context context) {
        if (instance == null) {
            instance = new PauseMusicNotifier(context.getApplicationContext());
        }
        return instance;
    }

    public void postNotification() {
        Intent intent = new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // From Android 12 (S), a PendingIntent must declare its mutability; older versions get no
        // extra flag.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        // FLAG_UPDATE_CURRENT makes a repeated post reuse the existing PendingIntent for request
        // code 3 and refresh it with this intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 3, intent, flag | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CountdownNotifier.CHANNEL_ID)
                .setSmallIcon(R.drawable.notif_small_icon)
                .setContentTitle(Keys.MINUTEUR_ARRET)
                .setContentText("Music paused")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Because the ID is fixed, a second post replaces the first instead of stacking, and
        // cancelNotification can find it.
        CountdownNotifier.notificationManager(context).notify(NOTIFICATION_ID, builder.build());
    }

    public void cancelNotification() {
        CountdownNotifier.notificationManager(context).cancel(NOTIFICATION_ID);
    }
}
