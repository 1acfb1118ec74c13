/*
 * Runs the playback notification as a started foreground service driven by two intent actions that
 * BaseActivity sends. The start action builds a custom notification showing the current radio's
 * label, with play/pause, next, previous and exit buttons. The stop action clears
 * BaseActivity.isForgroundServiceStarted and ends the service. Each button fires a broadcast to
 * one of the nested receivers, which forward to the current MainActivity instance or close the app
 * through Utils.closeApp. buildNotification sets the shared started flag, which
 * BaseActivity.onResume reads to decide when to send the stop action.
 */
package radio.fm.web.tra.business.web;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import radio.algerie.fm.web.R;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.model.Radio;

public class ForegroundService extends Service {
    @Override
    public void onCreate(){
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system restart the service after its process is killed, and it
        // then delivers a null intent; with no action to serve, the service removes any
        // notification and stops.
        if(intent == null){
            stopForeground(true);
            stopSelf();
            return START_STICKY;
        }
        if (intent.getAction() != null && intent.getAction().equals("radio.action.startforeground")) {
            Log.i("ForegroundService", "Received Start Foreground Intent ");
            // Notification id 101 identifies the foreground notification; after
            // startForegroundService on API 26 and up, this call has to come promptly or the
            // system ends the service.
            startForeground(101, buildNotification(intent));

        } else if (intent.getAction() != null && intent.getAction().equals("radio.action.stopforeground")) {
            Log.i("ForegroundService", "Received Stop Foreground Intent");
            BaseActivity.isForgroundServiceStarted = false;
            stopForeground(true);
            stopSelf();
        }
        return START_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("ForegroundService", "In onDestroy");
    }

    /**
     * Builds the notification from BaseActivity.defaultRadio as it is at call time; later radio
     * changes do not show until it is built again.
     */
    public Notification buildNotification(Intent intent) {
        // Tapping the notification brings up MainActivity as the launcher entry; REORDER_TO_FRONT
        // moves an existing instance forward rather than stacking a new one.
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        PendingIntent pendingIntent;
        // API 31 and up require an explicit mutability flag on every PendingIntent. Below that,
        // FLAG_UPDATE_CURRENT keeps each one usable for every tap.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
             pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        }else{
             pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        RemoteViews contentView;

        // LANGUAGE equal to 1 selects the notification_ar layout; both layouts must contain the
        // view ids set below.
        if (AppSpecificData.LANGUAGE == 1) {
            contentView = new RemoteViews(this.getPackageName(), R.layout.notification_ar);
        } else {
            contentView = new RemoteViews(this.getPackageName(), R.layout.notification);
        }
        Radio defaultRadio = BaseActivity.defaultRadio;
        // Shows an empty label when no radio is selected or the radio has no label.
        contentView.setTextViewText(R.id.radios_text, (defaultRadio!=null&&defaultRadio.getLibelle()!=null)?defaultRadio.getLibelle():"");

        // All four broadcast PendingIntents use request code 0 but target different receiver
        // classes, so they stay distinct and do not replace one another.
        Intent playPauseIntent = new Intent(this, NotificationPlayButtonHandler.class);
        playPauseIntent.putExtra("action", "togglePause");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            contentView.setOnClickPendingIntent(R.id.layout_play_pause, PendingIntent.getBroadcast(this, 0, playPauseIntent, PendingIntent.FLAG_IMMUTABLE));
        }else{
            contentView.setOnClickPendingIntent(R.id.layout_play_pause, PendingIntent.getBroadcast(this, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        Intent nextIntent = new Intent(this, NotificationSkipButtonHandler.class);
        nextIntent.putExtra("action", "skip");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            contentView.setOnClickPendingIntent(R.id.layout_next, PendingIntent.getBroadcast(this, 0, nextIntent, PendingIntent.FLAG_IMMUTABLE));
        }else{
            contentView.setOnClickPendingIntent(R.id.layout_next, PendingIntent.getBroadcast(this, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }


        Intent prevIntent = new Intent(this, NotificationPrevButtonHandler.class);
        prevIntent.putExtra("action", "prev");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            contentView.setOnClickPendingIntent(R.id.layout_previous, PendingIntent.getBroadcast(this, 0, prevIntent, PendingIntent.FLAG_IMMUTABLE));
        }else{
            contentView.setOnClickPendingIntent(R.id.layout_previous, PendingIntent.getBroadcast(this, 0, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        PendingIntent pendingCloseIntent;
        // The close intent serves both the exit button and the delete intent, so swiping the
        // notification away closes the app just as the exit button does.
        Intent closeIntent = new Intent(this, NotificationCloseButtonHandler.class);
        closeIntent.putExtra("action", "close");


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingCloseIntent = PendingIntent.getBroadcast(this, 0, closeIntent, PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingCloseIntent = PendingIntent.getBroadcast(this, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        contentView.setOnClickPendingIntent(R.id.layout_exit,pendingCloseIntent);
        Notification notification;

        int smallIconId = R.drawable.notif_small_icon;

        // Greater than N_MR1 means API 26 and up, where a notification must name a channel; here
        // the channel id and name are both AppSpecificData.APP_NAME.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel = new NotificationChannel(AppSpecificData.APP_NAME,AppSpecificData.APP_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{
                    100, 200, 300, 400, 500, 400, 300, 200, 400
            });

            // Creating a channel whose id already exists is allowed, so rebuilding the
            // notification on each start does not fail.
            notificationManager.createNotificationChannel(notificationChannel);

            // The builder's channel id matches the channel created just above; the custom
            // RemoteViews replaces the standard content layout.
            notification = new NotificationCompat.Builder(this, AppSpecificData.APP_NAME)
                    .setTicker(AppSpecificData.APP_NAME)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(pendingCloseIntent)
                    .setSmallIcon(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? R.drawable.logo_app : smallIconId)
                    .setColor(getResources().getColor(R.color.grey_2))
                    .setContent(contentView)
                    .setOngoing(true).build();
        } else {
            // Before API 26 no channel exists, so the builder without a channel id is used, with
            // the same options.
            notification = new NotificationCompat.Builder(this)
                    .setTicker(AppSpecificData.APP_NAME)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(pendingCloseIntent)
                    .setSmallIcon(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? R.drawable.logo_app : smallIconId)
                    .setColor(getResources().getColor(R.color.grey_2))
                    .setContent(contentView)
                    .setOngoing(true).build();

        }
        // The flag is set as soon as a notification is built, before startForeground posts it;
        // BaseActivity.onResume uses it to decide whether to send the stop action.
        BaseActivity.isForgroundServiceStarted = true;
        return notification;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        return null;
    }

    /**
     * Each button receiver does nothing when no MainActivity instance is registered, for example
     * after the activity has gone.
     */
    public static class NotificationPlayButtonHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(MainActivity.getInstance()!=null){
                MainActivity.getInstance().playPause();
            }

        }
    }

    public static class NotificationSkipButtonHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(MainActivity.getInstance()!=null){
                MainActivity.getInstance().nextRadio();
            }
        }

    }

    public static class NotificationPrevButtonHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(MainActivity.getInstance()!=null){
                MainActivity.getInstance().previousRadio();
            }
        }

    }

    public static class NotificationCloseButtonHandler  extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike the other receivers, this one does not depend on MainActivity; it closes the
            // app with the receiver's context.
            Utils.closeApp(context);
        }
    }
}
