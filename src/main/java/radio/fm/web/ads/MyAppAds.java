package radio.fm.web.ads;

import android.app.Application;

/**
 * Application base for the ads: it creates the AppOpenManager, which follows the activities and
 * the process lifecycle to show app-open ads on the splash and main screens.
 */
public class MyAppAds extends Application {

    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
