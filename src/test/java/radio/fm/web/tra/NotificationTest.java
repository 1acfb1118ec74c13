/*
 * Sends MainActivity to the background, then drives the radio's notification (id 101) by clicking
 * buttons in its inflated content view. Robolectric does not run started services by itself, so
 * runService drains the application's started-service queue. It delivers each ForegroundService
 * intent to one shared controller, and it destroys that controller once the service stops itself.
 * Every tap idles the looper and then calls runService, so the notification is re-read after each
 * command. Checks go through the statics MainActivity.player, BaseActivity.defaultRadio and
 * BaseActivity.isForgroundServiceStarted.
 */
package radio.fm.web.tra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import radio.algerie.fm.web.R;
import radio.fm.web.tra.business.web.BaseActivity;
import radio.fm.web.tra.business.web.ForegroundService;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.SplashScreen;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Held across runService calls so later intents reach the same service instance; null whenever
     * no ForegroundService is running.
     */
    private static ServiceController<ForegroundService> service;

    @BeforeClass
    public static void host() {
        // Must run before the application loads the catalogue that points at the local server.
        Host.serve();
    }

    // background posts the radio's notification; play/pause, next, previous, front stops it, next after a launcher tap's copy relaunches, exit (and dismiss) closes the app
    @Test
    public void notificationButtons() {
        ActivityController<MainActivity> main = background(Host.start(1990));
        assertEquals("Chaîne 1", name(bar()));
        tap(R.id.layout_play_pause);
        assertFalse(MainActivity.player.getPlayWhenReady());
        tap(R.id.layout_play_pause);
        assertTrue(MainActivity.player.getPlayWhenReady());
        tap(R.id.layout_next);
        assertEquals("r2", BaseActivity.defaultRadio.getReference());
        // After next, the notification shows the second radio in list order.
        assertEquals(SplashScreen.listRadio.get(1).getLibelle(), name(bar()));
        tap(R.id.layout_previous);
        // Two previous steps from the second radio wrap past the first to the last one in the
        // list.
        tap(R.id.layout_previous);
        String last = SplashScreen.listRadio.get(SplashScreen.listRadio.size() - 1).getLibelle();
        assertEquals(last, name(bar()));
        main.restart().resume();
        runService();
        // Coming back to the front makes the service stop itself, which removes the notification
        // and clears the started flag.
        assertNull(notification());
        assertFalse(BaseActivity.isForgroundServiceStarted);
        background(main);
        assertEquals(last, name(bar()));
        // Swiping the notification away must reach NotificationCloseButtonHandler through the
        // delete intent.
        assertEquals(ForegroundService.NotificationCloseButtonHandler.class.getName(),
                shadowOf(notification().deleteIntent).getSavedIntent().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityController<MainActivity> copy = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // A launcher copy that is not the task root must finish in onCreate, leaving the original
        // running.
        shadowOf(copy.get()).setIsTaskRoot(false);
        assertTrue(copy.create().get().isFinishing());
        tap(R.id.layout_next);
        // Once that copy has finished, next from the notification relaunches through SplashScreen.
        assertEquals(SplashScreen.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.layout_exit);
        assertNull(MainActivity.player);
        assertNull(notification());
        assertFalse(BaseActivity.isForgroundServiceStarted);
        Intent exit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Exit stops the player, removes the notification and starts MainActivity with EXIT set to
        // true.
        assertTrue(exit.getBooleanExtra("EXIT", false));
        main.destroy();
        // A MainActivity created from the EXIT intent finishes at once.
        assertTrue(Robolectric.buildActivity(MainActivity.class, exit).create().get().isFinishing());
    }

    private static ActivityController<MainActivity> background(ActivityController<MainActivity> main) {
        main.pause().stop();
        // The process lifecycle posts its stop with a delay, so the looper runs for a second
        // before the service start is delivered.
        Host.idle(1000);
        runService();
        return main;
    }

    private static void runService() {
        Application app = RuntimeEnvironment.getApplication();
        // Drains every queued service start in order and skips intents for other services.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (!ForegroundService.class.getName().equals(i.getComponent().getClassName())) continue;
            // The first intent creates the service; later intents are delivered to the existing
            // instance with withIntent.
            service = (service == null ? Robolectric.buildService(ForegroundService.class, i).create() : service.withIntent(i)).startCommand(0, 1);
            // A service that stopped itself is destroyed and forgotten, so the next start creates
            // a fresh one.
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
        }
    }

    private static Notification notification() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(101);
    }

    private static View bar() {
        // The notification's RemoteViews are applied into real views, so text can be read and
        // buttons clicked. A missing notification makes this throw.
        return notification().contentView.apply(RuntimeEnvironment.getApplication(), null);
    }

    private static String name(View bar) {
        return ((TextView) bar.findViewById(R.id.radios_text)).getText().toString();
    }

    private static void tap(int id) {
        bar().findViewById(id).performClick();
        // The click's effects run on the looper, then any service start it caused is delivered, so
        // the next bar() shows the updated notification.
        Host.idle(100);
        runService();
    }
}
