package radio.fm.web.tra.business.web;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import radio.algerie.fm.web.R;
import radio.fm.web.ads.AdsSpecificData;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.chat.Partage;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.utils.Keys;

/**
 * The launcher screen. It loads the app properties, the four language files, the radio lists,
 * the shared radios and the published version, asks the ads consent, gives the app-open ad its
 * chance, and then leaves through jump(): the birth date (once) and MainActivity.
 * It may run again in the same process (an alarm starts it), so every list is reloaded in place.
 */
public class SplashScreen extends SplashBaseActivity {

    private static final String TAG = "SplashScreen";
    /**
     * App-open ads shown at most this many times per process.
     */
    private static final int MAX_SHOWN_OPEN_ADS = 5;

    public static String appName;
    public static int countShownOpenAds = 0;
    /**
     * Set once the splash has been left; reset by each new splash.
     */
    public static Boolean isJump = false;
    public static Boolean isMainActivityOpened = false;
    /**
     * Set when a newer APK is published; no app-open ad is shown on that start.
     */
    public static Boolean loadNewVersion = false;
    public static Boolean reloadAds = false;
    public static Properties prop;
    public static Properties languageProp1, languageProp2, languageProp3, languageProp4;
    public static List<Radio> listRadio;
    public static List<Radio> listRadioPopulaire;
    public static List<Radio> listRadioLocal;
    public static List<Radio> listIndisponible;
    public static List<Partage> partageList;
    public static Versions versions;

    /**
     * Its MSG_AD_TIMEOUT message leaves the splash when no ad has shown in time.
     */
    public Handler timeoutHandler;
    private boolean isConsentDone = false;
    private boolean isJumpWaiting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        isJump = false;
        AdsSpecificData.SPLASHAD_LEVEL = 1L;
        timeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == AdsSpecificData.MSG_AD_TIMEOUT) {
                    jump();
                    return true;
                }
                return false;
            }
        });
        initSharedPreference();
        loadProperties();
        // As in SettingsActivity, a chosen language goes into prop as an Integer, which
        // changeSpecifiqueProperties does not read back, so LANGUAGE and the app name follow it.
        if (pref.contains("language")) {
            AppSpecificData.LANGUAGE = pref.getInt("language", AppSpecificData.LANGUAGE);
            prop.put("LANGUAGE", AppSpecificData.LANGUAGE);
        }
        AppSpecificData.changeSpecifiqueProperties(prop, pref.getString("email", ""));
        Keys.changeLanguageProperties(languageProp1, languageProp2, languageProp3, languageProp4);
        appName = AppSpecificData.APP_NAME;
        ((TextView) findViewById(R.id.splash_app_name)).setText(appName);
        loadRadios();
        loadPartageList();
        loadVersions();
        listIndisponible = new ArrayList<>();
        // No consent service is reachable, so the location counts as unknown and consent is
        // asked when none is stored.
        isRequestLocationInEeaOrUnknown = true;
        new GDPRUtils(this, null, false, new IAfterGDPR() {
            @Override
            public void completed(boolean isSuccess) {
                afterConsent();
            }
        }).consentRequest();
    }

    /**
     * The app-open ad may already have given up while the consent dialog was up; the splash is
     * then left at once. Otherwise the timeout is armed (AppOpenManager arms it again on ON_START).
     */
    private void afterConsent() {
        isConsentDone = true;
        if (isJumpWaiting || !isSplashAdAuthorized(this) || loadNewVersion) {
            jump();
        } else {
            timeoutHandler.removeMessages(AdsSpecificData.MSG_AD_TIMEOUT);
            timeoutHandler.sendEmptyMessageDelayed(AdsSpecificData.MSG_AD_TIMEOUT, AdsSpecificData.AD_TIMEOUT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeoutHandler.removeMessages(AdsSpecificData.MSG_AD_TIMEOUT);
    }

    /**
     * Leaves the splash at most once: the birth date is asked if unknown, then MainActivity
     * opens. Before the consent is answered the call is only remembered.
     */
    public void jump() {
        if (isJump) {
            return;
        }
        if (!isConsentDone) {
            isJumpWaiting = true;
            return;
        }
        isJump = true;
        timeoutHandler.removeMessages(AdsSpecificData.MSG_AD_TIMEOUT);
        showDate();
    }

    /**
     * Splash ads need a connection, and stop after MAX_SHOWN_OPEN_ADS shows in one process.
     */
    public static boolean isSplashAdAuthorized(Context context) {
        return countShownOpenAds < MAX_SHOWN_OPEN_ADS
                && !"Not connected to Internet".equals(NetworkUtil.getConnectivityStatusString(context));
    }

    /**
     * The radio of listRadio with this reference, or null.
     */
    public static Radio getRadioByReferenceName(String reference) {
        if (listRadio == null || reference == null) {
            return null;
        }
        for (Radio radio : listRadio) {
            if (reference.equals(radio.getReference())) {
                return radio;
            }
        }
        return null;
    }

    /**
     * Reads the shared radios from the database's "partages" node into partageList, in place.
     */
    public static void loadPartageList() {
        if (partageList == null) {
            partageList = new ArrayList<>();
        }
        FirebaseDatabase.getInstance().getReference().child("partages").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                partageList.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Partage partage = child.getValue(Partage.class);
                    if (partage != null) {
                        partageList.add(partage);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void loadProperties() {
        prop = new Properties();
        languageProp1 = new Properties();
        languageProp2 = new Properties();
        languageProp3 = new Properties();
        languageProp4 = new Properties();
        try {
            prop.load(new InputStreamReader(getAssets().open("app.properties"), "UTF-8"));
            languageProp1.load(new InputStreamReader(getAssets().open("lang/1.properties"), "UTF-8"));
            languageProp2.load(new InputStreamReader(getAssets().open("lang/2.properties"), "UTF-8"));
            languageProp3.load(new InputStreamReader(getAssets().open("lang/3.properties"), "UTF-8"));
            languageProp4.load(new InputStreamReader(getAssets().open("lang/4.properties"), "UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "Properties not loaded", e);
        }
    }

    /**
     * Visible radios go to listRadio; server radios also to listRadioPopulaire, the others to
     * listRadioLocal. The lists are refilled in place, so screens holding them see the new content.
     */
    private void loadRadios() {
        if (listRadio == null) {
            listRadio = new ArrayList<>();
            listRadioPopulaire = new ArrayList<>();
            listRadioLocal = new ArrayList<>();
        }
        listRadio.clear();
        listRadioPopulaire.clear();
        listRadioLocal.clear();
        for (Radio radio : Rbase.getRadios()) {
            if (!"true".equals(radio.getVisible())) {
                continue;
            }
            listRadio.add(radio);
            if (AppBaseData.RADIO_SERVER.equals(radio.getTypeRadio())) {
                listRadioPopulaire.add(radio);
            } else {
                listRadioLocal.add(radio);
            }
        }
    }

    /**
     * Reads the "versions" node; loadNewVersion is set when it names a newer APK than this one.
     */
    private void loadVersions() {
        FirebaseDatabase.getInstance().getReference().child("versions").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                versions = dataSnapshot.getValue(Versions.class);
                try {
                    int installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    loadNewVersion = versions != null && versions.getVersionApk() != null && versions.getVersionApk() > installed;
                } catch (PackageManager.NameNotFoundException e) {
                    loadNewVersion = false;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
