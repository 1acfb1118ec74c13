/*
 * One test walks the first start, a later return and a start with a child's age in order, because
 * consent, the birth year and the ad configuration live in statics and in the process-wide
 * MobileAds settings. Host.start gives consent and a birth year, then opens MainActivity from the
 * intent SplashScreen started. The test then reads the stored preferences, the MobileAds request
 * configuration and the ad levels. Later starts build SplashScreen directly. They compare the
 * shown-dialog count with a snapshot, so they prove that nothing new was asked.
 */
package radio.fm.web.tra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import radio.algerie.fm.web.R;
import radio.fm.web.ads.AdsSpecificData;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.tra.alarm.AlarmActivity;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.coppa.dialog.DatePickerDialog;

/** Consent, age gate and ads (stand-in fills none), in one walk: their state is process-wide. */
@RunWith(RobolectricTestRunner.class)
public class ConsentAdsTest {
    @BeforeClass
    public static void host() {
        // Runs before any test creates the application, because the catalogue property it sets is
        // read when the app loads its list.
        Host.serve();
    }

    @Test
    public void startAsksOnceConfiguresAdsByAgeAndGoesOnWithoutAds() {
        // Answers the consent dialog's positive button and picks 1990 in the date picker, so the
        // saved birth year below must read 1990.
        ActivityController<MainActivity> controller = Host.start(1990);
        MainActivity main = controller.get();
        // fresh start: one consent, one birth date (MainActivity's own age check does not ask again)
        assertEquals(1, count(AlertDialog.class));
        assertEquals(1, count(DatePickerDialog.class));
        assertTrue(SplashBaseActivity.pref.getBoolean("consentSelected", false));
        assertEquals(1990, SplashBaseActivity.pref.getInt("userAgeYear", -1));
        // A 1990 birth year is an adult's: not child-directed, an empty maximum content rating and
        // under-age left unspecified.
        assertConfiguration(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE, "",
                RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED);
        assertEquals(4L, (long) AdsSpecificData.SPLASHAD_LEVEL);
        LinearLayout banner = main.findViewById(R.id.admob_layout);
        assertEquals(3L, (long) AdsSpecificData.BANNER_LEVEL);
        // The banner layout must hold exactly one child, and it must be the same static adView
        // instance the ad code keeps.
        assertEquals(1, banner.getChildCount());
        assertSame(AdsSpecificData.adView, banner.getChildAt(0));
        assertEquals(3L, (long) AdsSpecificData.INTERTITIAL_LEVEL);

        // screen behind an interstitial: no ad, the alarm screen opens at once
        main.findViewById(R.id.alarm).performClick();
        Intent alarm = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        // A null here shows that no screen is held back waiting for an interstitial to close.
        assertNull(MainActivity.intentToOpen);

        // second start after leaving the app: app-open ad fails at level 3, jump() opens MainActivity, nothing asked
        controller.pause().stop();
        // The time lets the process lifecycle, which posts its stop with a delay, see the app
        // leave the foreground before the next splash starts.
        Host.idle(1000);
        // Snapshot of every dialog shown so far; a later equal size proves the next starts asked
        // nothing.
        int dialogs = ShadowDialog.getShownDialogs().size();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        Host.idle(100);
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4L, (long) AdsSpecificData.SPLASHAD_LEVEL);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // date missing, app in front (no app-open ad): the ad timeout asks it; validate does nothing before a pick
        SplashBaseActivity.edit.remove("userAgeYear").commit();
        splash = Robolectric.buildActivity(SplashScreen.class).setup();
        Host.idle(100);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Only after AD_TIMEOUT of looper time does the date picker appear; the earlier assertion
        // shows nothing came sooner.
        Host.idle(AdsSpecificData.AD_TIMEOUT);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Validating without choosing a year keeps the picker open, stores no year and starts no
        // activity.
        picker.getmDatePicker().getCoppaValidate().performClick();
        assertTrue(picker.isShowing());
        assertFalse(SplashBaseActivity.pref.contains("userAgeYear"));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        picker.dismiss();
        splash.pause().stop().destroy();

        // a child date gives the child-directed, under-age configuration
        Host.start(Calendar.getInstance().get(Calendar.YEAR) - 10);
        assertConfiguration(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, "G",
                RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE);
    }

    private static int count(Class<? extends Dialog> type) {
        int n = 0;
        // Looks through every dialog shown since the test began, dismissed ones included.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.getClass() == type) n++;
        return n;
    }

    private static void assertConfiguration(int childDirected, String rating, int underAge) {
        // Reads the process-wide configuration that the app last set through MobileAds.
        RequestConfiguration configuration = MobileAds.getRequestConfiguration();
        assertEquals(childDirected, configuration.getTagForChildDirectedTreatment());
        assertEquals(rating, configuration.getMaxAdContentRating());
        assertEquals(underAge, configuration.getTagForUnderAgeOfConsent());
    }
}
