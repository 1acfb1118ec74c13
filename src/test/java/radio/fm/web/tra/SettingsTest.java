/*
 * Opens the settings screen from the main screen, works every row in order, then checks what the
 * main screen shows after the result, both on the live activity and after a recreate. choose()
 * clicks a row and picks one item in the list dialog that row opens. It finally scans
 * SettingsActivity's source for Keys constants and requires each of the four language files to
 * give every one a non-empty value. Paths are relative to the working directory the test runs in.
 */
package radio.fm.web.tra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import radio.algerie.fm.web.R;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.SettingsActivity;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.utils.Keys;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @BeforeClass
    public static void host() {
        Host.serve();
    }

    // every settings row in order from the main screen's button, and the result back on the main screen
    @Test
    public void settingsRowsWork() throws Exception {
        ActivityController<MainActivity> app = Host.start(1990);
        MainActivity main = app.get();
        // fav7 starts hidden and must be visible once settings return.
        assertEquals(View.GONE, main.findViewById(R.id.fav7_text).getVisibility());
        main.findViewById(R.id.settings).performClick();
        ShadowActivity.IntentForResult next;
        // Skips other activities started for result until the settings request, code 3, appears.
        do next = shadowOf(main).getNextStartedActivityForResult();
        while (next.requestCode != 3);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, next.intent).setup();
        SettingsActivity s = settings.get();
        Toolbar bar = s.findViewById(R.id.toolbar);

        // Language item 1 gives languageProp2's title and left-to-right layout; item 0 gives
        // languageProp1's and right-to-left.
        choose(s, R.id.layout_langue, 1);
        assertEquals(SplashScreen.languageProp2.getProperty("PARAMETRAGE"), bar.getTitle().toString());
        assertEquals(View.LAYOUT_DIRECTION_LTR, s.findViewById(R.id.racine).getLayoutDirection());
        choose(s, R.id.layout_langue, 0);
        assertEquals(SplashScreen.languageProp1.getProperty("PARAMETRAGE"), bar.getTitle().toString());
        assertEquals(SplashScreen.languageProp1.getProperty("THEME_PAR_DEFAUT"), title(s, R.id.attr_actionMenu_theme));
        assertEquals(View.LAYOUT_DIRECTION_RTL, s.findViewById(R.id.racine).getLayoutDirection());
        // Choosing list item 0 stores 1 under "language".
        assertEquals(1, main.getSharedPreferences(AppSpecificData.RADIO_PREFS, 0).getInt("language", 0));

        // Theme item 2 is chosen while the right-to-left language is active, so its dialog is
        // right-to-left too.
        assertEquals(View.LAYOUT_DIRECTION_RTL, choose(s, R.id.layout_theme, 2).getWindow().getDecorView().getLayoutDirection());
        choose(s, R.id.layout_icone, 1);
        choose(s, R.id.layout_animation, 1);
        // Theme item 2 shows as THEME3 in the row's subtitle.
        assertEquals(Keys.THEME3, ((TextView) s.findViewById(R.id.attr_actionMenu_theme).findViewById(R.id.lib_list_item_subtitle)).getText().toString());

        // Add and delete each open an info dialog of 4 rows; the last shows the contact mail, and
        // the positive button closes it.
        for (int row : new int[]{R.id.layout_add_radio, R.id.layout_delete_radio}) {
            s.findViewById(row).performClick();
            AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = info.getListView();
            assertEquals(4, list.getAdapter().getCount());
            View last = list.getAdapter().getView(3, null, list);
            assertEquals(AppSpecificData.MAIL_DE_CONTACT, ((TextView) last.findViewById(R.id.text_add_delete_radio_text1_detail)).getText().toString());
            info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.idle(100);
            assertFalse(info.isShowing());
        }

        s.findViewById(R.id.layout_pp).performClick();
        assertEquals(AppBaseData.LIEN_PP, shadowOf(s).getNextStartedActivity().getDataString());
        // Rating opens the store link and marks the app rated, both in the static flag and in
        // preferences.
        s.findViewById(R.id.layout_rate).performClick();
        assertEquals(AppSpecificData.LIEN_APPLICATION, shadowOf(s).getNextStartedActivity().getDataString());
        assertTrue(MainActivity.isApplicationRated && MainActivity.pref.getBoolean("isApplicationRated", false));
        s.findViewById(R.id.layout_share).performClick();
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing opens a chooser that wraps a send intent carrying the app description.
        assertEquals(AppSpecificData.DESCRIPTION_APPLICATION, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(View.VISIBLE, s.findViewById(R.id.layout_gpdr).getVisibility());
        s.findViewById(R.id.layout_gpdr).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(100);
        assertFalse(SplashBaseActivity.consentInformationPersonalized);
        assertTrue(SplashBaseActivity.pref.getBoolean("consentSelected", false));

        // The ripple is started first so that its stop, once the result is handed back, can be
        // seen.
        MainActivity.rippleBackground.startRipple();
        s.onBackPressed();
        shadowOf(main).receiveResult(next.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        settings.pause().stop().destroy();
        assertTrue(MainActivity.rippleBackground.isStopped());
        // Pass 0 checks the activity that took the result; pass 1 recreates it, so theme, fav7 and
        // ripple must come from saved settings.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                main = app.recreate().get();
                Host.idle(3000);
            }
            assertEquals(MainActivity.THEME3_BACKGROUND, ((ColorDrawable) main.findViewById(R.id.layout_action).getBackground()).getColor());
            TextView fav7 = main.findViewById(R.id.fav7_text);
            assertEquals(View.VISIBLE, fav7.getVisibility());
            // fav7's label after the language choice.
            assertEquals("إذاعة البهجة", fav7.getText().toString());
            assertTrue(Host.waitFor(() -> MainActivity.player.getPlaybackState() == Player.STATE_READY));
            // The ripple must still be stopped once the player is ready and a further 1100 ms has
            // passed.
            Host.idle(1100);
            assertTrue(MainActivity.rippleBackground.isStopped());
        }

        // Collects every Keys.NAME written in SettingsActivity's source.
        Matcher keys = Pattern.compile("Keys\\.([A-Z0-9_]+)").matcher(new String(Files.readAllBytes(Paths.get(
                "src/main/java/radio/fm/web/tra/business/web/SettingsActivity.java")), "UTF-8"));
        for (int n = 1; n <= 4; n++) {
            Properties lang = new Properties();
            lang.load(new InputStreamReader(new FileInputStream("src/main/assets/lang/" + n + ".properties"), "UTF-8"));
            while (keys.find()) assertFalse(n + ":" + keys.group(1), lang.getProperty(keys.group(1), "").isEmpty());
            // The matcher is reset so the next language file is checked against every key again.
            keys.reset();
        }
    }

    /**
     * Returns the dialog so the caller can check its window.
     */
    private static AlertDialog choose(SettingsActivity s, int row, int which) {
        s.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(which);
        Host.idle(100);
        return dialog;
    }

    private static String title(SettingsActivity s, int item) {
        // Reads the title line of a settings list item.
        return ((TextView) s.findViewById(item).findViewById(R.id.lib_list_item_title)).getText().toString();
    }
}
