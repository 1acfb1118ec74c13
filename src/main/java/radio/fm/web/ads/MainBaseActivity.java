/*
 * Base activity that keeps its latest instance in a static field and offers static helpers that
 * turn a birth date into an age and set the Mobile Ads request configuration from it.
 * setConfiguration calls getAge, then picks adult or child settings. For children it may add the
 * under-age-of-consent tag, using the EEA flag held by SplashBaseActivity.
 */
package radio.fm.web.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Calendar;
import java.util.GregorianCalendar;

import radio.fm.web.tra.business.web.BaseActivity;
import radio.fm.web.tra.model.AppBaseData;

public class MainBaseActivity extends BaseActivity{

    /**
     * Set in onCreate to the most recently created instance.
     */
    public static MainBaseActivity activity;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
    public static void setConfiguration(int year, int month, int day){
        Integer age = getAge(year, month, day);
        // Ages 19 and up take the adult branch, and age 18 takes the child branch. Each branch
        // starts from the current configuration's builder, so settings it does not touch are kept.
        if(age>18) {
            // The adult content rating is applied only when sending it is enabled and a value is
            // set; otherwise only the child-directed tag is turned off.
            MobileAds.setRequestConfiguration(
                    (AppBaseData.SEND_MAX_AD_CONTENT_RATING_ADULT &&  AppBaseData.MAX_AD_CONTENT_RATING_ADULT!=null)
                            ? MobileAds.getRequestConfiguration()
                            .toBuilder()
                            .setTagForChildDirectedTreatment(
                                    RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                            .setMaxAdContentRating(AppBaseData.MAX_AD_CONTENT_RATING_ADULT)
                            .build()
                            : MobileAds.getRequestConfiguration()
                            .toBuilder()
                            .setTagForChildDirectedTreatment(
                                    RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                            .build());
        }
        else {
            // Child-directed treatment and the child rating are always set. The
            // under-age-of-consent tag is added only when the location is in the EEA or unknown,
            // the consent-age check is on, and the age is below CONSENT_DEFAULT_AGE.
            MobileAds.setRequestConfiguration(
                    (SplashBaseActivity.isRequestLocationInEeaOrUnknown && AppBaseData.IS_CONSENT_AGE_ACTIVATED && age<AppBaseData.CONSENT_DEFAULT_AGE)
                            ? MobileAds.getRequestConfiguration()
                            .toBuilder()
                            .setTagForChildDirectedTreatment(
                                    RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                            .setMaxAdContentRating(AppBaseData.MAX_AD_CONTENT_RATING_CHILD)
                            .setTagForUnderAgeOfConsent(
                                    RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                            .build()
                            : MobileAds.getRequestConfiguration()
                            .toBuilder()
                            .setTagForChildDirectedTreatment(
                                    RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                            .setMaxAdContentRating(AppBaseData.MAX_AD_CONTENT_RATING_CHILD)
                            .build());
        }
    }
    /**
     * Computes the age in full years for the given birth date.
     */
    public static int getAge(int year, int month, int day)
    {
        Calendar now = new GregorianCalendar();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH);
        int currentDay = now.get(Calendar.DAY_OF_MONTH);
        Calendar userDate = new GregorianCalendar();
        // The default lenient calendar normalizes out-of-range fields here, so day 32 rolls into
        // the next month, and the reads below see the normalized date.
        userDate.set(year,month,day);
        int userYear = userDate.get(Calendar.YEAR);
        int userMonth = userDate.get(Calendar.MONTH);
        int userDay = userDate.get(Calendar.DAY_OF_MONTH);
        int age = currentYear - userYear;
        // Subtracts a year when this year's birthday has not yet come. Example: a year difference
        // of 20 with a birth month later than the current month gives 19.
        if(currentMonth < userMonth ||  (currentMonth == userMonth && currentDay < userDay) ) {
            age--;
        }
        if(age < 0) {
            // A birth date in the future throws here, and setConfiguration lets the exception
            // propagate.
            throw new IllegalArgumentException("age < 0");
        }
        return age;
    }
}
