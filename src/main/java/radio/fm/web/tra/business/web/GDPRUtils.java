package radio.fm.web.tra.business.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.tra.utils.Keys;

/**
 * Asks the ads consent in a plain dialog: personalised or non-personalised ads. No consent
 * service is reachable here, so the location counts as unknown and the question is asked. The
 * answer is stored in SplashBaseActivity.pref and published in SplashBaseActivity's consent
 * fields before the callback runs.
 */
public class GDPRUtils {

    private final Activity activity;
    /**
     * The publisher id a consent service would be asked about; none is used here.
     */
    private final String publisherId;
    private final boolean showDialog;
    private final IAfterGDPR afterGDPR;

    public GDPRUtils(Activity activity, String publisherId, boolean showDialog, IAfterGDPR afterGDPR) {
        this.activity = activity;
        this.publisherId = publisherId;
        this.showDialog = showDialog;
        this.afterGDPR = afterGDPR;
    }

    /**
     * Shows the question when showDialog is set or no answer is stored yet; otherwise the stored
     * answer is applied at once. The dialog cannot be cancelled: one of its two buttons answers.
     */
    public void consentRequest() {
        SplashBaseActivity.isRequestLocationInEeaOrUnknown = true;
        if (!showDialog && SplashBaseActivity.pref.getBoolean("consentSelected", false)) {
            store(SplashBaseActivity.pref.getBoolean("consentPersonalized", true));
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(Keys.SETTINGS_GDPR)
                .setMessage("We show ads to keep this app free. Do you accept personalised ads, "
                        + "or do you prefer non-personalised ads? You can change your choice in the settings.")
                .setCancelable(false)
                .setPositiveButton("Personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        store(true);
                    }
                })
                .setNegativeButton("Non-personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        store(false);
                    }
                })
                .show();
    }

    private void store(boolean personalized) {
        SplashBaseActivity.edit.putBoolean("consentPersonalized", personalized);
        SplashBaseActivity.edit.putBoolean("consentSelected", true);
        SplashBaseActivity.edit.commit();
        SplashBaseActivity.consentInformationPersonalized = personalized;
        SplashBaseActivity.consentInformationSelected = true;
        afterGDPR.completed(true);
    }
}
