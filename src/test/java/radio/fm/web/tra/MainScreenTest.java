/*
 * Drives MainActivity's player screen one feature per test: playback controls, interruptions, the
 * http/https retry, favourite slots, themes, the no-network dialog and the prompts shown over
 * repeated starts. Each test starts the app through start(), which sets MainActivity's static
 * first-access flags back to true and calls Host.start with an adult birth year. plays() waits in
 * real time until the static player is ready on the expected radio's URL. Controls report through
 * statics such as MainActivity.player, BaseActivity.defaultRadio and MainActivity.pref, and the
 * tests read those. The @After hook ends the process so the next test starts from cleared statics.
 */
package radio.fm.web.tra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;


import com.google.android.exoplayer2.Player;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;


import radio.algerie.fm.web.R;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.business.web.BaseActivity;
import radio.fm.web.tra.business.web.KillNotificationsService;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.business.web._RadioFragmentActivity;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.utils.Keys;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @BeforeClass
    public static void host() {
        // Must run before the application is created, because the app reads the catalogue pointing
        // at the local server when it loads.
        Host.serve();
    }

    // play/pause with the ripple, next and previous wrapping around the list, volume seekbar and keys
    @Test
    public void listens() throws Exception {
        MainActivity main = start().get();
        // The first start plays r1 as the default radio.
        plays("r1");
        assertFalse(MainActivity.rippleBackground.isStopped());
        click(main, R.id.player_play);
        // The assertion fails if the player still plays or if the ripple still runs.
        assertFalse(MainActivity.player.getPlayWhenReady() || !MainActivity.rippleBackground.isStopped());
        click(main, R.id.player_play);
        // Lets posted main-looper work run for 1.1 s before both the player and the ripple are
        // checked as running again.
        Host.idle(1100);
        assertTrue(MainActivity.player.getPlayWhenReady() && !MainActivity.rippleBackground.isStopped());
        click(main, R.id.player_next);
        plays("r2");
        click(main, R.id.player_previous);
        // From r2 the first previous returns to r1 and the second wraps to r8, the last radio in
        // the list.
        click(main, R.id.player_previous);
        plays("r8");
        click(main, R.id.player_next);
        // From r8, next wraps back to the first radio.
        plays("r1");
        AudioManager audio = main.getSystemService(AudioManager.class);
        ((SeekBar) main.findViewById(R.id.volumeSeekbar)).setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The activity consumes the volume-up key (dispatchKeyEvent returns true) and raises the
        // volume by one step, from 5 to 6.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    // headset unplug pauses, focus loss pauses (a gain plays again) in the foreground and the background, home key, loading dialog on return, kill service
    @Test
    public void interruptions() throws Exception {
        ActivityController<MainActivity> app = start();
        MainActivity main = app.get();
        plays("r1");
        broadcast(main, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // A plug (state 1) comes before the unplug (state 0); playback is expected to pause only
        // after the unplug.
        broadcast(main, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertFalse(MainActivity.player.getPlayWhenReady());
        click(main, R.id.player_play);
        // The listener from the app's last audio focus request is called directly, so focus
        // changes need no other audio app.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(main.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(MainActivity.player.getPlayWhenReady());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(MainActivity.player.getPlayWhenReady());
        // The "homekey" reason must move the task to the back.
        broadcast(main, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertTrue(shadowOf(main).isTaskMovedToBack());
        app.pause().stop();
        // A permanent focus loss while stopped must also pause playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(MainActivity.player.getPlayWhenReady());
        app.restart().resume();
        // On return the resume dialog shows at once and must be gone after 1.6 s of looper time.
        assertTrue(main.progressResumeLoading.isShowing());
        Host.idle(1600);
        assertFalse(main.progressResumeLoading.isShowing());
        // get() throws if the app never started KillNotificationsService, so this also asserts
        // that the service was started.
        Intent kill = shadowOf(main.getApplication()).getAllStartedServices().stream()
                .filter(i -> KillNotificationsService.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        notifications.notify(7, new Notification.Builder(main, "radio").build());
        // onTaskRemoved must cancel every notification, including the one with id 7 posted just
        // before.
        Robolectric.buildService(KillNotificationsService.class, kill).create().startCommand(0, 1).get().onTaskRemoved(kill);
        assertEquals(0, shadowOf(notifications).size());
    }

    // loading wave, the http/https retry after 4 s, previous while loading gives that radio its own
    // watchdog, then the "not available" message after INDISPONIBILITE_RADIO
    @Test
    public void retriesTheOtherSchemeThenReportsUnavailable() throws Exception {
        MainActivity main = start().get();
        Radio r2 = SplashScreen.getRadioByReferenceName("r2"), r3 = SplashScreen.getRadioByReferenceName("r3");
        // The local server speaks only http, so an https URL fails; the loading wave shows, then
        // the retry with http plays r2.
        r2.setUrl(r2.getUrl().replace("http:", "https:"));
        click(main, R.id.fav2);
        assertTrue(Host.waitFor(() -> main.findViewById(R.id.loading).isShown()));
        assertTrue(text(main, R.id.center_loading_text).startsWith("Chaîne 2 "));
        plays("r2");
        assertFalse(main.findViewById(R.id.loading).isShown());
        // Holds r2's URL after the retry, so the scheme can later be seen to stay unchanged.
        String r2url = r2.getUrl();
        // Nothing is served on port 1, so r3 cannot load and stays in its loading state.
        r3.setUrl("http://127.0.0.1:1/x.mp3");
        click(main, R.id.fav3);
        assertTrue(Host.waitFor(() -> main.findViewById(R.id.loading).isShown()));
        // Previous during r3's loading plays r2 again.
        click(main, R.id.player_previous);
        plays("r2");
        long later = System.currentTimeMillis() + 3000;
        Host.waitFor(() -> System.currentTimeMillis() > later);
        // After three more seconds of real time, r2's URL is unchanged, so r3's pending retry did
        // not switch r2's scheme.
        assertEquals(r2url, r2.getUrl());
        plays("r2");
        // A 6000 ms limit lets the "not available" message appear well within waitFor's thirty
        // seconds.
        AppBaseData.INDISPONIBILITE_RADIO = 6000;
        // Set back to http, so the final check shows the retry switched the scheme to https before
        // giving up.
        r3.setUrl("http://127.0.0.1:1/x.mp3");
        click(main, R.id.fav3);
        assertTrue(Host.waitFor(() -> has(main.getWindow().getDecorView(), "Chaîne 3 " + Keys.RADIO_NEST_PAS_DISPONIBLE)));
        assertEquals("https://127.0.0.1:1/x.mp3", r3.getUrl());
        assertFalse(main.findViewById(R.id.loading).isShown());
    }

    // slots show a name or a logo; a tap plays; an empty slot, a long press and the centre open the picker and keep its answer
    @Test
    public void favourites() throws Exception {
        MainActivity main = start().get();
        // Slot 7 shows a logo: its drawable is set and its name text is hidden.
        assertFalse(main.findViewById(R.id.fav7_text).isShown());
        assertNotNull(((ImageView) main.findViewById(R.id.fav7)).getDrawable());
        click(main, R.id.fav2);
        plays("r2");
        // A plain click on slot 9 opens the picker, so it counts as an empty slot here, and r5 is
        // chosen for it.
        pick(main, R.id.fav9, false, "r5");
        assertEquals("Radio Coran", text(main, R.id.fav9_text));
        click(main, R.id.fav9);
        plays("r5");
        // "NONE" makes pick answer RESULT_CANCELED, so fav1 keeps its stored r1.
        pick(main, R.id.fav1, true, "NONE");
        assertEquals("r1", MainActivity.pref.getString("fav1", ""));
        pick(main, R.id.fav1, true, "r6");
        assertEquals("Radio Culture", text(main, R.id.fav1_text));
        assertEquals("r6", MainActivity.pref.getString("fav1", ""));
        // Choosing from the centre item stores the radio as "default" and starts playing it.
        pick(main, R.id.center_item, true, "r3");
        assertEquals("Chaîne 3", text(main, R.id.center_item_text));
        assertEquals("r3", MainActivity.pref.getString("default", ""));
        plays("r3");
    }

    // the theme button cycles themes 1-4 and repaints the player bar and the empty slots
    @Test
    public void themeButton() throws Exception {
        MainActivity main = start().get();
        Radio radio = BaseActivity.defaultRadio;
        // Colours come in background/foreground pairs, one pair per click: themes 2, 3, 4, then 1.
        // Theme 4 uses the default radio's colours swapped: its foreground paints the bar and its
        // background colours the slot text.
        String[] colours = {AppSpecificData.THEME2_BACKGROUND_COLOR, AppSpecificData.THEME2_FORGROUND_COLOR,
                AppSpecificData.THEME3_BACKGROUND_COLOR, AppSpecificData.THEME3_FORGROUND_COLOR, radio.getForeground(),
                radio.getBackgroundColor(), AppSpecificData.THEME1_BACKGROUND_COLOR, AppSpecificData.THEME1_FORGROUND_COLOR};
        for (int i = 0; i < 4; i++) {
            click(main, R.id.theme);
            // Each click advances the theme: clicks 0, 1 and 2 give themes 2, 3 and 4, and click 3
            // wraps back to 1.
            assertEquals(i < 3 ? i + 2 : 1, MainActivity.selectedTheme);
            assertEquals(Color.parseColor(colours[2 * i]), ((ColorDrawable) main.findViewById(R.id.layout_lecteur).getBackground()).getColor());
            assertEquals(Color.parseColor(colours[2 * i + 1]), ((TextView) main.findViewById(R.id.fav9_text)).getCurrentTextColor());
        }
    }

    // no-network dialog: retry offline keeps it, retry online plays again, quit closes the app
    @Test
    public void noNetworkDialog() throws Exception {
        MainActivity main = start().get();
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // Held so the network can be restored after the offline retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        broadcast(main, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(Keys.PAS_CONNEXION, title(main));
        main.alertDialog.findViewById(R.id.lib_sweet_confirm).performClick();
        // Confirming while still offline keeps the dialog open and adds " !" to its title.
        assertTrue(main.alertDialog.isShowing() && title(main).equals(Keys.PAS_CONNEXION + " !"));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        main.alertDialog.findViewById(R.id.lib_sweet_confirm).performClick();
        // Confirming once online changes the title to CONNEXION_ETABLIE, and the first radio plays
        // again.
        assertEquals(Keys.CONNEXION_ETABLIE, title(main));
        plays("r1");
        shadowOf(connectivity).setActiveNetworkInfo(null);
        broadcast(main, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        main.alertDialog.findViewById(R.id.lib_sweet_cancel).performClick();
        // Cancel on the no-network dialog finishes the activity.
        assertTrue(main.isFinishing());
    }

    // over five starts: chat hint on the 2nd for a user who never opened the chat, new-version prompt on the 3rd, rating prompt on the 5th
    @Test
    public void prompts() throws Exception {
        DatabaseReference versions = FirebaseDatabase.getInstance().getReference().child("versions");
        // 999 is written as the published version under versions/versionApk; the new-version
        // prompt is expected on the third start.
        versions.child("versionApk").setValue(999);
        ActivityController<MainActivity> app = null;
        // No endProcess runs inside this loop, so the stored visit count grows across the five
        // starts.
        for (int visit = 0; visit < 5; visit++) {
            if (app != null) app.pause().stop().destroy();
            AppBaseData.IS_CHAT_ENABLED = true;
            MainActivity main = (app = start()).get();
            // Visit index 2 (the third start) expects NEW_VERSION, index 4 (the fifth) expects
            // NOTER_APPLICATION, and every other start expects no dialog showing.
            assertEquals(visit == 2 ? Keys.NEW_VERSION : visit == 4 ? Keys.NOTER_APPLICATION : null, main.alertDialog.isShowing() ? title(main) : null);
            if (visit == 1)
                assertTrue(has(((Snackbar) Host.field(MainActivity.class, "snackbar").get(main)).getView(), Keys.CHAT_ENABLED_DETAIL));
            if (visit == 2) {
                main.alertDialog.findViewById(R.id.lib_sweet_confirm).performClick();
                // Confirming the new-version prompt opens LIEN_APPLICATION.
                assertEquals(AppSpecificData.LIEN_APPLICATION, shadowOf(main).getNextStartedActivity().getDataString());
            }
            plays("r1");
        }
        app.get().alertDialog.findViewById(R.id.lib_sweet_cancel).performClick();
        // After the five starts and the cancel, the stored visit count reads 6.
        assertEquals(6L, MainActivity.pref.getLong("nbVisite", 0));
        // Removes the versions node, so later tests read no published version.
        versions.setValue(null);
    }

    @After
    public void endProcess() throws Exception {
        // Stops the player and its watchdog and clears the process-wide statics, so the next test
        // starts as a new process would.
        Host.endProcess();
    }

    private static ActivityController<MainActivity> start() throws Exception {
        // Both static flags are set back to true by reflection before each start; statics
        // otherwise carry over from the previous test or visit.
        Host.field(MainActivity.class, "firstAcess").set(null, true);
        Host.field(MainActivity.class, "firstAcessChatEnabled").set(null, true);
        return Host.start(1990);
    }

    private static void plays(String reference) throws Exception {
        Radio radio = SplashScreen.getRadioByReferenceName(reference);
        assertEquals(radio, BaseActivity.defaultRadio);
        // The message is the radio's URL. Up to thirty seconds of real time are allowed for the
        // player to reach STATE_READY on that exact URL.
        assertTrue(radio.getUrl(), Host.waitFor(() -> MainActivity.player != null && MainActivity.player.getPlaybackState() == Player.STATE_READY
                && radio.getUrl().equals(MainActivity.player.getCurrentMediaItem().playbackProperties.uri.toString())));
    }

    private static void pick(MainActivity main, int slot, boolean longPress, String reference) {
        if (longPress) main.findViewById(slot).performLongClick();
        else click(main, slot);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The picker must be started for a result with request code 4 on _RadioFragmentActivity.
        assertEquals(4, started.requestCode);
        assertEquals(_RadioFragmentActivity.class.getName(), started.intent.getComponent().getClassName());
        // "NONE" stands for backing out: RESULT_CANCELED with that reference. Any other reference
        // is returned with RESULT_OK.
        shadowOf(main).receiveResult(started.intent, "NONE".equals(reference) ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putExtra("reference", reference));
        // Lets the main looper run the work that handles the result before the caller checks the
        // slot.
        Host.idle(100);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void broadcast(Activity activity, Intent intent) {
        activity.sendBroadcast(intent);
        // Lets receivers and the work they post run on the main looper before the caller asserts.
        Host.idle(100);
    }

    private static String title(MainActivity main) {
        return text(main.alertDialog.findViewById(R.id.lib_sweet_title));
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static boolean has(View view, String text) {
        // Depth-first search of the view tree for a TextView whose text equals the given string
        // exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (has(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
