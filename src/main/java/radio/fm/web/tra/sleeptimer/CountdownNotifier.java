/*
 * A lazily created singleton that keeps the application context. postNotification builds and posts
 * an ongoing count-down notification under a fixed id, replacing any earlier one, and
 * cancelNotification removes it. Both go through notificationManager, which makes sure the channel
 * exists before it is used.
 */
package radio.fm.web.tra.sleeptimer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Date;

import radio.algerie.fm.web.R;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.utils.Keys;

/**
 * Ongoing notification counting down to the sleep-timer end. A tap opens MainActivity with
 * "isNotification" = true, which then opens CountdownActivity.
 */
public class CountdownNotifier {

    /**
     * Package-visible so that other sleep-timer code can post to the same channel.
     */
    static final String CHANNEL_ID = "sleep_timer";
    /**
     * One fixed id, so posting again replaces the notification rather than adding a second one.
     */
    private static final int NOTIFICATION_ID = 102;
    private static CountdownNotifier instance;
    private final Context context;

    private CountdownNotifier(Context context) {
        this.context = context;
    }

    public static CountdownNotifier get(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton never holds on to the Activity that
            // first called get.
            instance = new CountdownNotifier(context.getApplicationContext());
        }
        return instance;
    }

    public void postNotification(Date end) {
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on top instead of stacking a new
        // one; NEW_TASK allows the start from a non-Activity context.
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra("isNotification", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // From API 31, a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
        // there.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent that already exists
        // under request code 2.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, intent, flag | PendingIntent.FLAG_UPDATE_CURRENT);

        // The chronometer counts down to "when" (the count-down direction applies from API 24).
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notif_small_icon)
                .setContentTitle(Keys.MINUTEUR_ARRET)
                .setContentText(Keys.ARRET_AUTOMATIQUE)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setWhen(end.getTime())
                .setShowWhen(true)
                .setUsesChronometer(true)
                .setChronometerCountDown(true);
        // end must not be null, because end.getTime() is read above.
        notificationManager(context).notify(NOTIFICATION_ID, builder.build());
    }

    public void cancelNotification() {
        // Uses the same id as postNotification, so only the sleep-timer notification is removed.
        notificationManager(context).cancel(NOTIFICATION_ID);
    }

    /**
     * The notification manager, with the sleep-timer channel created on API 26 and up (creating
     * it again changes nothing).
     */
    static NotificationManager notificationManager(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance posts the notification without sound.
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Sleep timer", NotificationManager.IMPORTANCE_LOW));
        }
        return notificationManager;
    }
}
