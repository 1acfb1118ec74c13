package radio.fm.web.tra.sleeptimer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import radio.fm.web.tra.business.web.MainActivity;

/**
 * Fired by the AlarmManager when the sleep timer ends: pauses the radio, clears the timer and its
 * countdown notification, and tells the user the music was paused.
 */
public class PauseMusicReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // playPause() pauses like the play button does (button and notification follow) when
        // the radio is not already paused; the player itself is paused in any case.
        if (MainActivity.getInstance() != null && !MainActivity.isPauseClicked) {
            MainActivity.getInstance().playPause();
        }
        if (MainActivity.player != null) {
            MainActivity.player.setPlayWhenReady(false);
        }
        TimerManager.get(context).cancelTimer();
        CountdownNotifier.get(context).cancelNotification();
        PauseMusicNotifier.get(context).postNotification();
    }
}
