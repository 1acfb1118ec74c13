/*
 * Runs the sleep timer from the main screen: a zero period refused, a one-minute timer scheduled
 * with its alarm and notification, the countdown reached from the timer button and from the
 * notification, cancelling, the alarm pausing playback, and quitting. open() checks that the next
 * activity started for result is the expected screen with request code 2, builds it and records
 * its intent in opened; back() checks the screen is finishing with the expected result code and
 * hands that result to the main screen. open() must therefore run before each back(). alarms() and
 * notifications() read the shadow system services, where notification 102 is the running timer and
 * 103 appears once the alarm has fired.
 */
package radio.fm.web.tra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import radio.algerie.fm.web.R;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.sleeptimer.CountdownActivity;
import radio.fm.web.tra.sleeptimer.PauseMusicReceiver;
import radio.fm.web.tra.sleeptimer.SetTimerActivity;
import radio.fm.web.tra.sleeptimer.TimerManager;
import radio.fm.web.tra.utils.Keys;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    /**
     * Intent of the screen opened last; back() passes it so the main screen can match the result
     * to its request.
     */
    private static Intent opened;

    @BeforeClass
    public static void host() {
        Host.serve();
    }

    // from the main screen: 0 s refused, 1 min scheduled with its notification, countdown (timer button and notification tap), cancel, alarm pauses, quit closes
    @Test
    public void sleepTimer() throws Exception {
        ActivityController<MainActivity> main = Host.start(1990);
        Activity set = open(main, SetTimerActivity.class, true);
        // A zero period shows a toast, keeps the screen open and schedules nothing.
        period(set, 0);
        assertEquals(Keys.DEFINIR_PERIODE, ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        assertNull(alarms().peekNextScheduledAlarm());
        // Read before scheduling, so a one-minute timer must fire between 60 000 and 65 000 ms
        // after it.
        long now = System.currentTimeMillis();
        period(set, 1);
        back(main, set, Activity.RESULT_OK);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() - now >= 60000 && alarm.getTriggerAtMs() - now < 65000);
        // TimerManager's stored time must match the alarm.
        assertEquals(alarm.getTriggerAtMs(), TimerManager.get(set).getScheduledTime().getTime());
        // The alarm's pending intent targets PauseMusicReceiver.
        assertEquals(PauseMusicReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Cleared so the only start seen next is the one caused by tapping notification 102,
        // delivered to the main screen as a new intent.
        shadowOf(main.get()).clearNextStartedActivities();
        main.pause().newIntent(shadowOf(notifications().getNotification(102).contentIntent).getSavedIntent()).resume();
        Activity countdown = open(main, CountdownActivity.class, false);
        // Some seconds may have passed, so either 00:01:00 or 00:00:5x is accepted.
        assertTrue(((TextView) countdown.findViewById(R.id.countdown_time_left)).getText().toString().matches("00:(01:00|00:5\\d)"));
        countdown.findViewById(R.id.countdown_cancel).performClick();
        back(main, countdown, Activity.RESULT_CANCELED);
        // Cancelling clears the alarm and removes notification 102.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertNull(notifications().getNotification(102));
        period(open(main, SetTimerActivity.class, true), 1);
        // While a timer runs, the timer button opens the countdown instead of the setter.
        countdown = open(main, CountdownActivity.class, true);
        assertTrue(MainActivity.player.getPlayWhenReady());
        // Fires the alarm's pending intent by hand instead of waiting a minute.
        alarms().peekNextScheduledAlarm().operation.send();
        Host.idle(1100);
        assertFalse(MainActivity.player.getPlayWhenReady());
        assertNull(TimerManager.get(set).getScheduledTime());
        assertNull(notifications().getNotification(102));
        assertNotNull(notifications().getNotification(103));
        // The fired alarm pauses playback, clears the schedule, swaps notification 102 for 103 and
        // finishes the open countdown.
        assertTrue(countdown.isFinishing());
        period(open(main, SetTimerActivity.class, true), 1);
        countdown = open(main, CountdownActivity.class, true);
        countdown.findViewById(R.id.countdown_quit).performClick();
        // Quit returns result code 1; the main player is released and an activity is started with
        // EXIT set.
        back(main, countdown, 1);
        assertNull(MainActivity.player);
        assertTrue(shadowOf(main.get()).getNextStartedActivity().getBooleanExtra("EXIT", false));
    }

    /**
     * With tap false, the start must already be queued, for example by a notification intent.
     */
    private static Activity open(ActivityController<MainActivity> main, Class<?> screen, boolean tap) {
        ShadowActivity shadow = shadowOf(main.get());
        if (tap) {
            shadow.clearNextStartedActivities();
            main.get().findViewById(R.id.timer).performClick();
        }
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.requestCode);
        opened = started.intent;
        return Robolectric.buildActivity(screen.asSubclass(Activity.class), opened).setup().get();
    }

    /**
     * Only the minute picker gets the value; hours and seconds are set to 0 before start is
     * pressed.
     */
    private static void period(Activity set, int minutes) {
        for (int id : new int[]{R.id.lib_timer_hour, R.id.lib_timer_minute, R.id.lib_timer_seconde})
            ((NumberPicker) set.findViewById(id)).setValue(id == R.id.lib_timer_minute ? minutes : 0);
        set.findViewById(R.id.start_timer_button).performClick();
    }

    private static void back(ActivityController<MainActivity> main, Activity screen, int result) {
        assertTrue(screen.isFinishing());
        assertEquals(result, shadowOf(screen).getResultCode());
        shadowOf(main.get()).receiveResult(opened, result, shadowOf(screen).getResultIntent());
        Host.idle(100);
    }

    private static ShadowAlarmManager alarms() {
        // Shadow of the application's alarm service, for reading what is scheduled.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
    }
}
