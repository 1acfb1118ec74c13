/*
 * Shows an app-open full-screen ad when the process comes to the foreground, and keeps one loaded
 * ad cached for up to four hours. The constructor hooks into the application's activity callbacks,
 * which track the current activity and any SplashScreen, and into the process lifecycle, whose
 * ON_START event calls onStart to decide whether to show. showAdIfAvailable either shows the
 * cached ad or calls fetchAd, which steps down through ad levels 1 to 3 when loads fail.
 * Dismissal, show failure and running out of levels all call jump, so the splash moves on.
 */
package radio.fm.web.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.MyApp;
import radio.fm.web.tra.business.web.SplashScreen;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Static, so the guard holds across instances. It is set just before show and reset on dismiss
     * or show failure, which keeps onStart from showing a second ad over the first.
     */
    private static boolean isShowingAd = false;
    /**
     * Null means there is nothing to show. It is set by onAdLoaded and cleared after dismissal,
     * after a show failure, or when the splash asks for a reload.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final MyAppAds myApplication;
    private Activity currentActivity;
    private long loadTime = 0;
    /**
     * Set when a SplashScreen starts. jump clears it, so the splash is left at most once.
     */
    private SplashScreen splashScreen;

    /**
     * Both registrations are needed: the activity callbacks keep currentActivity up to date, and
     * the process observer fires onStart, which reads it.
     */
    public AppOpenManager(MyAppAds myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }
    public void showAdIfAvailable() {
        // Rebuilt on each call. Keys 1, 2 and 3 are the ad levels that fetchAd looks up through
        // SPLASHAD_LEVEL.
        final Map<Long, String> splashAdMap = new HashMap<>();
        splashAdMap.put(1L, AppSpecificData.SPLASHID_HIGH_LEVEL);
        splashAdMap.put(2L, AppSpecificData.SPLASHID_MEDIUM_LEVEL);
        splashAdMap.put(3L, AppSpecificData.SPLASHID_MIN_LEVEL);
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            jump();
                            if((AdsSpecificData.dateDernierImpression!=null && AdsSpecificData.dateDernierImpression instanceof Date))
                            {
                                AdsSpecificData.dateDemarrage= new Date();
                                AdsSpecificData.dateDernierImpression = new Date();
                            }
                            else
                            {
                                AdsSpecificData.isPubAllowed();
                            }
                            // Clearing before fetchAd matters, because fetchAd returns early while
                            // a fresh ad is cached, and then no replacement would load.
                            appOpenAd = null;
                            isShowingAd = false;
                            fetchAd(splashAdMap);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            jump();
                            // Unlike dismissal, there is no refetch here; the next
                            // showAdIfAvailable call does the fetch.
                            appOpenAd = null;
                            isShowingAd = false;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Counts shown ads. When a splash is tracked, its pending timeout
                            // message is removed so the timeout cannot fire while the ad covers
                            // it, and SplashScreen.isJump is cleared.
                            SplashScreen.countShownOpenAds = SplashScreen.countShownOpenAds + 1;
                            if(splashScreen != null) {
                                SplashScreen.isJump = false;
                                splashScreen.timeoutHandler.removeMessages(AdsSpecificData.MSG_AD_TIMEOUT);
                            }
                        }
                    };
            isShowingAd = true;
            appOpenAd.show(currentActivity);
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            fetchAd(splashAdMap);
        }
    }

    public void fetchAd(final Map<Long, String> splashAdMap) {
        // Skips loading while the cached ad is less than four hours old.
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Fall back to the next lower ad level, up to level 3
                        AdsSpecificData.SPLASHAD_LEVEL = AdsSpecificData.SPLASHAD_LEVEL + 1;
                        // Example: level 1 fails and becomes 2, so the ad reloads with key 2;
                        // level 3 fails and becomes 4, so there is no retry and jump leaves the
                        // splash. The level stays above 3 afterwards, so any later failure jumps
                        // at once.
                        if(AdsSpecificData.SPLASHAD_LEVEL<=3) {
                            fetchAd(splashAdMap);
                        }
                        else {
                            jump();
                        }
                    }

                };
        AdRequest request = getAdRequest();
        // Debug builds load a fixed ad unit. Otherwise the unit comes from getAds at the current
        // level, capped at 3, so a level left above 3 reuses the level-3 unit.
        AppOpenAd.load(
                myApplication,AdsSpecificData.IS_DEBUG?"ca-app-pub-3940256099942544/3419835294":AdsSpecificData.getAds(splashAdMap, AdsSpecificData.SPLASHAD_LEVEL<=3 ? AdsSpecificData.SPLASHAD_LEVEL : 3L), request,loadCallback);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        // Ads loaded four or more hours ago count as absent, so callers fetch a new one.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: 4 hours gives 4 × 3,600,000 = 14,400,000 ms. The test is strictly less than, so
        // an ad exactly four hours old is stale.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }
    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // Only splash screens are captured; starting any other activity leaves an earlier splash
        // reference in place.
        if(activity instanceof SplashScreen)
            splashScreen = (SplashScreen) activity;
    }
    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }
    @Override
    public void onActivityStopped(Activity activity) {
    }
    @Override
    public void onActivityPaused(Activity activity) {
    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared whichever activity is destroyed, even if a different one is current.
        currentActivity = null;
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Shows only when splash ads are authorized, no new version is loading, no interstitial is
        // showing, the current activity is the splash or main screen, and the app is not in the
        // background.
        if (SplashScreen.isSplashAdAuthorized(this.currentActivity.getApplicationContext()) && !SplashScreen.loadNewVersion && !AdsSpecificData.INTERTITIEL_SHOWN &&
                (currentActivity instanceof SplashScreen || currentActivity instanceof MainActivity) && !MyApp.isApplicationOnBackground()) {
            // For the splash, the timeout is re-armed: removing the old message first leaves a
            // single MSG_AD_TIMEOUT pending, restarted AD_TIMEOUT from now.
            if(currentActivity instanceof SplashScreen) {
                // A reload request drops the cached ad, so showAdIfAvailable fetches a new one
                // instead of showing the old one.
                if(SplashScreen.reloadAds) {
                    appOpenAd = null;
                    SplashScreen.reloadAds = false;
                }
                ((SplashScreen) currentActivity).timeoutHandler.removeMessages(AdsSpecificData.MSG_AD_TIMEOUT);
                ((SplashScreen) currentActivity).timeoutHandler.sendEmptyMessageDelayed(AdsSpecificData.MSG_AD_TIMEOUT, AdsSpecificData.AD_TIMEOUT);
            }
            showAdIfAvailable();
        }
        Log.d(LOG_TAG, "onStart");
    }
    /**
     * Leaves the splash at most once. The reference is cleared after SplashScreen.jump, so later
     * dismiss, fail or load-failure callbacks do nothing.
     */
    public void jump() {
        if (splashScreen!= null) {
            splashScreen.jump();
            splashScreen = null;
        }
    }
}
