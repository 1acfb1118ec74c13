package radio.fm.web.tra.business.web;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.greenrobot.greendao.database.Database;

import radio.fm.web.ads.MyAppAds;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.model.DaoMaster;
import radio.fm.web.tra.model.DaoSession;

/**
 * The application: opens the "radio-db" database, counts the started activities so the app
 * knows when it is in the background, and hands out the analytics tracker and the ExoPlayer
 * data source factory.
 */
public class MyApp extends MyAppAds {

    public static DaoSession daoSession;
    private static MyApp instance;
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Activities between onStart and onStop, counted through BaseActivity.
     */
    private static int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Opened as AlarmJobService does when no session exists yet.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "radio-db");
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
        Rbase.mcontext = getApplicationContext();
        Rbase.init(getApplicationContext());
    }

    public static void activityStarted() {
        startedActivities++;
    }

    public static void activityStopped() {
        startedActivities--;
    }

    /**
     * True while no activity of the app is started (none visible).
     */
    public static boolean isApplicationOnBackground() {
        return startedActivities <= 0;
    }

    /**
     * The analytics instance is created on first use and kept for the process.
     */
    public static FirebaseAnalytics firebaseAnalyticstracker() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(instance);
        }
        return firebaseAnalytics;
    }

    /**
     * A factory for the player's data sources. The bandwidth meter, when given, listens to the
     * transfers. The user agent is built from the English app name, since header values must be
     * plain ASCII.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, Util.getUserAgent(this, AppSpecificData.APP_NAME_EN), bandwidthMeter);
    }
}
