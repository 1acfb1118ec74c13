/*
 * Splash base activity that asks for a birth date once, stores it in shared preferences, applies
 * age-based Mobile Ads settings and then opens MainActivity. All state is static, so
 * initSharedPreference must run while activity is set, before showDate or openMainActivity read
 * pref and edit. showDate either reuses the stored date or shows a date picker that cannot be
 * cancelled. Both paths go through setConfiguration and end in openMainActivity, which finishes
 * the splash.
 */
package radio.fm.web.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;

import radio.algerie.fm.web.R;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.business.web.BaseActivity;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.coppa.dialog.DatePickerDialog;
import radio.fm.web.tra.coppa.dialog.SpinnerDatePickerDialogBuilder;
import radio.fm.web.tra.model.AppBaseData;

public class SplashBaseActivity extends BaseActivity{


	public static SharedPreferences pref;
	/**
	 * Refreshed on create and start; the static helpers use it as the context for the dialog, the
	 * preferences and the MainActivity intent.
	 */
	public static SplashBaseActivity activity;
	static Timer timerRadioIndisponible;
	/**
	 * Together with the age, isRequestLocationInEeaOrUnknown decides whether setConfiguration adds
	 * the under-age-of-consent tag.
	 */
	public static Boolean consentInformationPersonalized = true, consentInformationSelected = false, isRequestLocationInEeaOrUnknown=false;
	public static SharedPreferences.Editor edit;
	/**
	 * Static so the validate click listener can reach the picker.
	 */
	static DatePickerDialog datePickerDialog = null;
	public static Boolean isMainActivityStarted=false, isFromApk = false;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared on each splash creation, so that AppOpenManager.onStart, which skips showing
		// while this flag is true, may show an app-open ad again.
		AdsSpecificData.INTERTITIEL_SHOWN = false;
		activity = this;
	}
	@Override
	protected void onStart() {
		super.onStart();
		activity = this;
	}
	public static void showDate(){
		// -1 marks a missing part, and a stored date is used only when all three parts are
		// present.
		int year = pref.getInt("userAgeYear", -1);
		int month = pref.getInt("userAgeMonth", -1);
		int day = pref.getInt("userAgeDay", -1);
		if(year==-1 || month==-1 || day==-1) {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			datePickerDialog = new SpinnerDatePickerDialogBuilder()
					.context(activity)
					.spinnerTheme(R.style.DatePickerSpinner)
					.defaultDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
					.build();
			datePickerDialog.show();
			// Hiding the button's parent removes the whole container the negative button sits in,
			// not just the button.
			View btnNegative = datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			((View) btnNegative.getParent()).setVisibility(View.GONE);
			// Consume all key events so the dialog cannot be dismissed
			datePickerDialog.setOnKeyListener(
					new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							return true;
						}
					});
			datePickerDialog.getmDatePicker().getCoppaValidate().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Does nothing until a birth date has been chosen, so the dialog stays open.
					if(datePickerDialog.getmDatePicker().isDateNaissanceSelected()){
						datePickerDialog.dismiss();
						edit.putInt("userAgeYear", datePickerDialog.getmDatePicker().getYear());
						edit.putInt("userAgeMonth", datePickerDialog.getmDatePicker().getMonth());
						edit.putInt("userAgeDay", datePickerDialog.getmDatePicker().getDay());
						// commit writes synchronously, so the date is saved before the main screen
						// opens, and later starts take the stored-date branch.
						edit.commit();
						SplashBaseActivity.setConfiguration(datePickerDialog.getmDatePicker().getYear(), datePickerDialog.getmDatePicker().getMonth(), datePickerDialog.getmDatePicker().getDay());
						openMainActivity();
					}
				}
			});
		}
		else{
			SplashBaseActivity.setConfiguration(year, month, day);
			openMainActivity();
		}
	}
	/**
	 * Applies the same rules as MainBaseActivity.setConfiguration, using this class's EEA flag for
	 * the consent tag.
	 */
	public static void setConfiguration(int year, int month, int day){
		Integer age = getAge(year, month, day);
		if(age>18) {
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
			MobileAds.setRequestConfiguration(
					(isRequestLocationInEeaOrUnknown && AppBaseData.IS_CONSENT_AGE_ACTIVATED && age<AppBaseData.CONSENT_DEFAULT_AGE)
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
		// Lenient normalization turns out-of-range values into a real date, for example month 12
		// into month 0 of the next year, before the fields are read back.
		userDate.set(year,month,day);
		int userYear = userDate.get(Calendar.YEAR);
		int userMonth = userDate.get(Calendar.MONTH);
		int userDay = userDate.get(Calendar.DAY_OF_MONTH);
		int age = currentYear - userYear;
		// Example: in the same month, a current day of 9 against a birth day of 10 subtracts one
		// year.
		if(currentMonth < userMonth ||  (currentMonth == userMonth && currentDay < userDay) ) {
			age--;
		}
		if(age < 0) {
			throw new IllegalArgumentException("age < 0");
		}
		return age;
	}
	public static void initSharedPreference() {
		// Runs only while pref or edit is missing and activity is set; otherwise it does nothing,
		// and repeat calls keep the first editor.
		if((pref==null || edit==null) && SplashBaseActivity.activity!=null){
			pref = SplashBaseActivity.activity.getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE);
			edit = pref.edit();
		}
	}
	public static void openMainActivity() {
		// isFromApk turns IS_RADIO_POPULAIRE_VISIBLE off before MainActivity starts.
		if(isFromApk)
			AppBaseData.IS_RADIO_POPULAIRE_VISIBLE = false;
		if(timerRadioIndisponible!=null)
			timerRadioIndisponible.cancel();
		isMainActivityStarted = true;
		// Uses theme 1 when no theme is stored.
		AppBaseData.GDPR_THEME = pref.getInt("selectedTheme", 1);
		activity.startActivity(new Intent(activity,MainActivity.class));
		// Finishing removes the splash from the back stack, so pressing back in MainActivity does
		// not return to it.
		activity.finish();
	}
}
