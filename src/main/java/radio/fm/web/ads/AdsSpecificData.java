package radio.fm.web.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;
import java.util.Map;

import radio.fm.web.tra.business.web.MainActivity;

/**
 * Ad state shared by the screens: the unit levels (1 high, 2 medium, 3 minimum), the dates that
 * pace interstitials, the loaded interstitial and the banner, with their load, show, pause,
 * resume and destroy helpers.
 */
public class AdsSpecificData {

    public static Date dateDernierImpression;
    public static Date dateDemarrage;
    public static Date dateStartRadio;
    public static Long SPLASHAD_LEVEL = 1L;
    public static Long INTERTITIAL_LEVEL = 1L;
    public static Long BANNER_LEVEL = 1L;
    public static boolean IS_DEBUG = false;
    /**
     * The splash's timeout message; AD_TIMEOUT is its delay in ms.
     */
    public static final int MSG_AD_TIMEOUT = 1001;
    public static final long AD_TIMEOUT = 5000L;
    public static Boolean INTERTITIEL_SHOWN = false;
    public static AdView adView;
    public static InterstitialAd mInterstitialAd;

    /**
     * Minimum time between two interstitials, and before the first one after the start.
     */
    private static final long PUB_INTERVAL = 60000L;
    /**
     * Listening time after which a change of radio counts as the end of a listening session.
     */
    private static final long LISTENING_DURATION = 300000L;

    /**
     * True once PUB_INTERVAL has passed since the last impression. With no impression yet, the
     * last-impression date is first set to the start date (or now), so callers can read it.
     */
    public static boolean isPubAllowed() {
        Date now = new Date();
        if (dateDemarrage == null) {
            dateDemarrage = now;
        }
        if (dateDernierImpression == null) {
            dateDernierImpression = dateDemarrage;
        }
        return now.getTime() - dateDernierImpression.getTime() >= PUB_INTERVAL;
    }

    /**
     * The unit id of the given level.
     */
    public static String getAds(Map<Long, String> ads, Long level) {
        return ads.get(level);
    }

    public static boolean isIntertitialLoaded() {
        return mInterstitialAd != null;
    }

    /**
     * Shows the loaded interstitial. When it closes (or cannot show), the screen MainActivity
     * left in intentToOpen is opened with request code intentCode, and the used ad is dropped so
     * MainActivity.onResume loads the next one.
     */
    public static void showIntertitial(final Activity activity) {
        if (mInterstitialAd == null) {
            return;
        }
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                INTERTITIEL_SHOWN = true;
                mInterstitialAd = null;
                openIntentToOpen(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                mInterstitialAd = null;
                openIntentToOpen(activity);
            }
        });
        mInterstitialAd.show(activity);
    }

    private static void openIntentToOpen(Activity activity) {
        if (MainActivity.intentToOpen != null) {
            activity.startActivityForResult(MainActivity.intentToOpen, MainActivity.intentCode);
            MainActivity.intentToOpen = null;
            MainActivity.intentCode = -1;
        }
    }

    /**
     * Loads an interstitial at INTERTITIAL_LEVEL. Each failed load steps down one level and
     * tries again, until level 3 has failed.
     */
    public static void loadInterstitial(final Activity activity, final Map<Long, String> ads) {
        String adUnitId = IS_DEBUG ? "ca-app-pub-3940256099942544/1033173712" : getAds(ads, INTERTITIAL_LEVEL <= 3 ? INTERTITIAL_LEVEL : 3L);
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
                if (INTERTITIAL_LEVEL < 3) {
                    INTERTITIAL_LEVEL = INTERTITIAL_LEVEL + 1;
                    loadInterstitial(activity, ads);
                }
            }
        });
    }

    /**
     * Puts a banner of BANNER_LEVEL into the layout, replacing the previous one. A failed load
     * steps down one level with a new banner, until level 3 has failed.
     */
    public static void loadBanner(final Activity activity, final LinearLayout layout, final Map<Long, String> ads) {
        if (adView != null) {
            layout.removeView(adView);
            adView.destroy();
        }
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(IS_DEBUG ? "ca-app-pub-3940256099942544/6300978111" : getAds(ads, BANNER_LEVEL <= 3 ? BANNER_LEVEL : 3L));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (BANNER_LEVEL < 3) {
                    BANNER_LEVEL = BANNER_LEVEL + 1;
                    loadBanner(activity, layout, ads);
                }
            }
        });
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void resumeBanner() {
        if (adView != null) {
            adView.resume();
        }
    }

    public static void pauseBanner() {
        if (adView != null) {
            adView.pause();
        }
    }

    public static void destroyBanner() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    /**
     * True when the current radio has played for at least LISTENING_DURATION, so a change of
     * radio ends a listening session.
     */
    public static boolean isUserEndListening() {
        return dateStartRadio != null && new Date().getTime() - dateStartRadio.getTime() >= LISTENING_DURATION;
    }
}
