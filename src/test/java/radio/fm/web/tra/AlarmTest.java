/*
 * A single Robolectric test drives the alarm screens through their real views. It adds, toggles,
 * renames and deletes alarms, and after each save runs the alarm job by hand. It then checks the
 * list rows, the single AlarmManager entry and the Alarm carried in that entry's intent. Finally
 * it fires the remaining alarm and follows the app from SplashScreen to MainActivity playing the
 * chosen radio. The helpers share one flow: editor builds the activity the list just started, item
 * opens a preference row's dialog, and save finishes the editor, resumes the list and runs the
 * job.
 */
package radio.fm.web.tra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import radio.algerie.fm.web.R;
import radio.fm.web.tra.alarm.AlarmActivity;
import radio.fm.web.tra.alarm.AlarmAlertBroadcastReciever;
import radio.fm.web.tra.alarm.AlarmJobService;
import radio.fm.web.tra.alarm.AlarmPreferencesActivity;
import radio.fm.web.tra.business.web.BaseActivity;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.model.Alarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    @BeforeClass
    public static void host() {
        // Runs once, before any test in the class.
        Host.serve();
    }

    // Add two alarms, list, switch, rename, leave unsaved, delete, move one to the coming minute: it fires, opens the app, plays its radio.
    @Test
    public void alarmsFromTheMainScreenToTheirRadio() throws Exception {
        ActivityController<MainActivity> main = Host.start(1990);
        // Playback must already be running before the alarm screens are opened.
        assertTrue(Host.waitFor(AlarmTest::playing));
        main.get().findViewById(R.id.alarm).performClick();
        ActivityController<AlarmActivity> list = Robolectric.buildActivity(AlarmActivity.class,
                shadowOf(main.get()).getNextStartedActivityForResult().intent).setup();
        // Alarm a is now plus 120 min and alarm b is now plus 180 min, both with seconds zeroed so
        // they match the minute-precision trigger times. Example: at 10:17:42, a is 12:17:00 and b
        // is 13:17:00.
        Calendar now = Calendar.getInstance(), a = at(now, 120), b = at(now, 180);
        View add = list.get().findViewById(R.id.ajouter_alarm);
        add.performClick();
        // Each editor is built from the intent the list started, because the list waits for the
        // editor's result.
        AlarmPreferencesActivity edit = editor(list);
        setTime(edit, a);
        setRadio(edit, 1);
        save(list, edit);
        add.performClick();
        edit = editor(list);
        setTime(edit, b);
        setRadio(edit, 2);
        item(edit, 3);
        // DAY_OF_WEEK starts at 1 for Sunday, so subtracting 1 gives the dialog row of b's own
        // weekday. Clicking that row removes b's weekday, which explains why six days are listed
        // for b and why its next trigger is one day later.
        shadowOf((AlertDialog) dialog()).clickOnItem(b.get(Calendar.DAY_OF_WEEK) - 1);
        click(DialogInterface.BUTTON_POSITIVE);
        save(list, edit);
        ListView rows = list.get().findViewById(android.R.id.list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(hhmm(a), text(rows, 0, R.id.alarm_row_time));
        assertEquals(hhmm(b), text(rows, 1, R.id.alarm_row_time));
        assertEquals(6, text(rows, 1, R.id.alarm_row_days).split(", ").length);
        // a is the earlier alarm, so it is the only one scheduled. Radio row 1 is reference r2, so
        // row n maps to r(n+1).
        assertEquals(a.getTimeInMillis(), scheduled().getTriggerAtMs());
        assertEquals("r2", alarm().getRadioReference());

        // With a switched off, only b remains. Its own weekday is excluded, so it moves to the
        // same time on the next day.
        row(rows, 0).findViewById(R.id.checkBox_alarm_active).performClick();
        runJob();
        b.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(b.getTimeInMillis(), scheduled().getTriggerAtMs());
        assertEquals("r3", alarm().getRadioReference());

        shadowOf(rows).performItemClick(1);
        edit = editor(list);
        item(edit, 1);
        ((EditText) shadowOf((AlertDialog) dialog()).getView()).setText("Wake");
        click(DialogInterface.BUTTON_POSITIVE);
        save(list, edit);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Wake", text(rows, 1, R.id.alarm_row_name));
        assertEquals("Wake", alarm().getAlarmName());
        add.performClick();
        edit = editor(list);
        setTime(edit, a);
        // Leaving with Back does not save, so the list still has two rows.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        list.resume();
        assertEquals(2, rows.getAdapter().getCount());

        // The negative button of the delete dialog keeps the alarm; the positive button deletes
        // it. After the deletion only the inactive alarm a is left, so nothing is scheduled.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 1), 1, 1);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, rows.getAdapter().getCount());
        rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 1), 1, 1);
        click(DialogInterface.BUTTON_POSITIVE);
        runJob();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(hhmm(a), text(rows, 0, R.id.alarm_row_time));
        assertTrue(shadowOf(alarmManager()).getScheduledAlarms().isEmpty());

        row(rows, 0).findViewById(R.id.checkBox_alarm_active).performClick();
        runJob();
        assertEquals(a.getTimeInMillis(), scheduled().getTriggerAtMs());
        // a is 120 minutes ahead at second 0, and the toast's whole-minute count is accepted as
        // either "1 hour 5x minutes" or "2 hours".
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Alarm set for (1 hour 5\\d minutes|2 hours) from now"));

        Calendar soon = Calendar.getInstance();
        // Sleeps into the next minute when fewer than 15 s remain or the clock reads 23:59 (1439
        // minutes). This way the edits finish before the target minute and that minute falls on
        // the same day. Example: at second 50 the test sleeps 11 s.
        if (soon.get(Calendar.SECOND) > 45 || soon.get(Calendar.HOUR_OF_DAY) * 60 + soon.get(Calendar.MINUTE) == 1439)
            Thread.sleep(61000 - soon.get(Calendar.SECOND) * 1000);
        soon = at(Calendar.getInstance(), 1);
        shadowOf(rows).performItemClick(0);
        edit = editor(list);
        setTime(edit, soon);
        setRadio(edit, 4);
        save(list, edit);
        assertEquals(soon.getTimeInMillis(), scheduled().getTriggerAtMs());
        // Both activities are destroyed so the fired alarm has to start the app by itself.
        list.pause().stop().destroy();
        main.pause().stop().destroy();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        // Sends the scheduled PendingIntent directly instead of waiting for the clock.
        scheduled().operation.send();
        Host.idle(100);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), start.getComponent().getClassName());
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, start).setup();
        // Gives the splash screen time for its delayed work before the activity it starts is read.
        Host.idle(6000);
        assertTrue(dialog() == null || !dialog().isShowing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertTrue(Host.waitFor(AlarmTest::playing));
        // Radio row 4 maps to reference r5, following the same row-to-reference mapping.
        assertEquals("r5", BaseActivity.defaultRadio.getReference());
        assertTrue(MainActivity.player.getCurrentMediaItem().playbackProperties.uri.toString().endsWith("/r5.mp3"));
        assertFalse(AlarmAlertBroadcastReciever.startAlarm);
    }

    private static boolean playing() {
        int state = MainActivity.player == null ? Player.STATE_IDLE : MainActivity.player.getPlaybackState();
        // ENDED counts as playing as well as READY, provided playWhenReady is still set.
        return (state == Player.STATE_READY || state == Player.STATE_ENDED) && MainActivity.player.getPlayWhenReady();
    }

    private static AlarmPreferencesActivity editor(ActivityController<AlarmActivity> list) {
        Intent intent = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        // Pausing the list mimics it going to the background while the editor is on top.
        list.pause();
        return Robolectric.buildActivity(AlarmPreferencesActivity.class, intent).setup().get();
    }

    private static void item(AlarmPreferencesActivity edit, int row) {
        shadowOf((ListView) edit.findViewById(R.id.alarm_preferences_list)).performItemClick(row);
        // Lets the clicked row's dialog appear before dialog() reads it.
        Host.idle(100);
    }

    private static void setTime(AlarmPreferencesActivity edit, Calendar time) {
        // Editor rows: 1 is the name, 2 the time, 3 the days and 4 the radio.
        item(edit, 2);
        ((TimePickerDialog) dialog()).updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        click(DialogInterface.BUTTON_POSITIVE);
    }

    private static void setRadio(AlarmPreferencesActivity edit, int radio) {
        item(edit, 4);
        shadowOf((AlertDialog) dialog()).clickOnItem(radio);
    }

    private static void save(ActivityController<AlarmActivity> list, AlarmPreferencesActivity edit) {
        edit.findViewById(R.id.alarm_preferences_save).performClick();
        assertTrue(edit.isFinishing());
        list.resume();
        runJob();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void click(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
    }

    private static View row(ListView rows, int i) {
        return rows.getAdapter().getView(i, null, rows);
    }

    private static String text(ListView rows, int i, int id) {
        return ((TextView) row(rows, i).findViewById(id)).getText().toString();
    }

    private static void runJob() {
        Host.idle(100);
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Saving must leave job 0 pending. The job is then cancelled and the service's onStartJob
        // is called directly, so the alarm rescheduling happens before the next assertion.
        assertNotNull(jobs.getPendingJob(0));
        jobs.cancel(0);
        Robolectric.buildService(AlarmJobService.class).create().get().onStartJob(null);
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    private static ShadowAlarmManager.ScheduledAlarm scheduled() {
        // Fails unless exactly one alarm is scheduled, then returns that alarm.
        assertEquals(1, shadowOf(alarmManager()).getScheduledAlarms().size());
        return shadowOf(alarmManager()).peekNextScheduledAlarm();
    }

    private static Alarm alarm() {
        // The scheduled intent carries the Alarm as a Serializable extra named "alarm".
        return (Alarm) shadowOf(scheduled().operation).getSavedIntent().getSerializableExtra("alarm");
    }

    private static Calendar at(Calendar now, int minutes) {
        // Cloned so the caller's now is left unchanged and can be reused for b.
        Calendar c = (Calendar) now.clone();
        c.add(Calendar.MINUTE, minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static String hhmm(Calendar c) {
        // Two-digit 24-hour time, the same format as the alarm row's time text.
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }
}
