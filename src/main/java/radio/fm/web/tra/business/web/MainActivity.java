/*
 * Drives the main screen of a radio app: twelve favourite slots and a centre slot each map to a
 * radio reference through SharedPreferences keys taken from the views' content descriptions, and
 * the centre slot's radio (BaseActivity.defaultRadio) streams through one static ExoPlayer.
 * Playback starts through startSelectedAudio, startPlayer, initializePlayer and buildMediaSource.
 * A one-second watchdog timer in initializePlayer and the polling DebugTextViewHelper together
 * decide when a stream counts as ready or unavailable. The picker, settings, timer, alarm and
 * recordings screens are opened for results, often after an interstitial attempt, and
 * onActivityResult routes those results by request code. Many public static fields are shared with
 * other screens and receivers, and onCreate must open preferences and map views before any
 * listener, volume or colour code runs.
 */
package radio.fm.web.tra.business.web;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import radio.algerie.fm.web.R;
import radio.fm.web.ads.AdsSpecificData;
import radio.fm.web.ads.MainBaseActivity;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.SweetAlert.SweetAlertDialog;
import radio.fm.web.tra.alarm.AlarmActivity;
import radio.fm.web.tra.alarm.AlarmAlertBroadcastReciever;
import radio.fm.web.tra.alarm.AlarmJobService;
import radio.fm.web.tra.alarm.AlarmService;
import radio.fm.web.tra.chat.Post;
import radio.fm.web.tra.coppa.dialog.DatePickerDialog;
import radio.fm.web.tra.coppa.dialog.SpinnerDatePickerDialogBuilder;
import radio.fm.web.tra.dialog.SpotsDialog;
import radio.fm.web.tra.firebase.database.SignInActivity;
import radio.fm.web.tra.loading.WaveLoadingView;
import radio.fm.web.tra.messagebox.Snacky;
import radio.fm.web.tra.model.Alarm;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.record.crypto.PlaylistDownloader;
import radio.fm.web.tra.ripple.ShapeRipple;
import radio.fm.web.tra.ripple.Square;
import radio.fm.web.tra.showcaseview.ShowcaseView;
import radio.fm.web.tra.showcaseview.targets.Target;
import radio.fm.web.tra.sleeptimer.CountdownActivity;
import radio.fm.web.tra.sleeptimer.CountdownNotifier;
import radio.fm.web.tra.sleeptimer.PauseMusicReceiver;
import radio.fm.web.tra.sleeptimer.SetTimerActivity;
import radio.fm.web.tra.sleeptimer.TimerManager;
import radio.fm.web.tra.utils.Keys;

public class MainActivity extends MainBaseActivity
        implements AudioManager.OnAudioFocusChangeListener, View.OnClickListener, Player.EventListener, PlayerControlView.VisibilityListener, PlaylistDownloader.DownloadListener {

    /**
     * The one player shared through the class; null means nothing is prepared. initializePlayer
     * creates it, releasePlayer and stopPlayer release it and set it to null, and onResume starts
     * audio whenever it finds it null, so other code must null it after every release.
     */
    public static SimpleExoPlayer player;
    /**
     * Background ripple, static so other screens can stop it. It starts only when a stream is
     * ready, not paused, and selectedAnimationChoice is not 2. Buffering, stream end, the pause
     * button, audio-focus loss, headset unplug and onStop all stop it.
     */
    public static ShapeRipple rippleBackground;
    /**
     * Latest created or resumed instance. onCreate sets it before any early finish and onResume
     * sets it again; getInstance returns it.
     */
    public static MainActivity instance;
    /**
     * The AppSpecificData.RADIO_PREFS file, opened by initSharedPreference and reopened by several
     * methods. edit is the single editor taken from it at startup, and every write goes through
     * commit(), so the value is on storage before the call returns.
     */
    public static SharedPreferences pref;
    public static SharedPreferences.Editor edit;
    public static TextView loadingText;
    private static Long versionCodeCounter;
    public static PorterDuffColorFilter PORTER_COLOR3;
    public static PorterDuffColorFilter PORTER_BACKGROUND;
    public static PorterDuffColorFilter PORTER_FORGROUND;
    public static Animation vibrateAnimation;
    public static String headerTitle1;
    public static String headerTitle2;
    /**
     * True while playback is paused by the play/pause button, an audio-focus loss or a headset
     * unplug. playPause reads it to choose between play and pause. highCPU and the ready state
     * leave the ripple stopped while it is set, and startPlayer and play clear it.
     */
    public static Boolean isPauseClicked = false;
    /**
     * Only a headset plug event sets it. An unplug pauses playback only while it is true, so an
     * unplug report that arrives before any plug report leaves playback alone.
     */
    public static Boolean isHeadsetPlugged = false;
    /**
     * True while the recordings screen is open. onAudioFocusChange then forwards focus changes to
     * that screen's player instead of resuming the radio, and onActivityResult rebuilds the radio
     * player on return if it was released meanwhile.
     */
    public static Boolean isEnregistrementOpened = false;
    public static Boolean isFirstTime;
    /**
     * Counter raised by showInterstitial: each request adds its impression count and a shown ad
     * adds six more. onCreate resets it to zero.
     */
    static Long pubId = 0L;
    public static Long chatSendCounter = 0L;
    /**
     * Counts taps on favourite slots. Every seventh tap (7, 14, 21...) may show the long-click
     * hint, as long as the longClickUsed preference is still empty.
     */
    static Long countClick = 0L;
    /**
     * Seconds of the running recording. A timer task raises it once per second on the main thread
     * and the label shows it through formatHHMMSS.
     */
    static Long recodedSeconde = 0L;
    /**
     * Ticks of the shake timer started by setFavoriteRadio; the shake stops at the third tick.
     */
    static Long countVibration = 0L;
    static int countIntertitial = 0;
    /**
     * Launch counter stored under nbVisite. initNbVisiteRateApp adds one per onCreate, and the
     * rating dialog appears when the count is a multiple of AppBaseData.FREQUENCE_RATE_APP and the
     * app has not been rated.
     */
    public static Long nbVisite = 0L;
    public static Boolean isApplicationRated = false;
    /**
     * Pending navigation. Click handlers store the target intent and request code here before
     * calling showInterstitial. When no ad is shown they start the intent at once and reset the
     * pair to null and -1. When an ad is shown the pair stays set until onResume clears it.
     */
    public static Intent intentToOpen = null;
    public static Integer intentCode = -1;
    /**
     * Static, so checkNouvelleVersion runs its version comparison only once per process; later
     * calls only consider the rating dialog.
     */
    private static Boolean firstAcess = true;
    /**
     * Static, so checkChatEnabled looks at its hint counter only once per process.
     */
    private static Boolean firstAcessChatEnabled = true;
    public static Boolean isChatOpened = false;
    /**
     * True between onResume and onPause. NetworkChangeReceiver reads it through isActivityVisible
     * to choose how to restart audio when the network comes back.
     */
    private static boolean activityVisible;
    /**
     * Key of the sleep timer's scheduled time in the default preferences, not in RADIO_PREFS.
     * onCreate and onDestroy remove it, so getActivityIntent does not treat a time left from an
     * earlier run as a countdown still running.
     */
    private static final String SCHEDULED_TIME_KEY = TimerManager.class.getName()
            + ".scheduledTime";

    // Bandwidth meter to register the amount of bytes being streamed.
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Cookie manager with the ACCEPT_ORIGINAL_SERVER policy, which accepts a cookie only when its
     * domain matches the server that sent it. The static block below sets it up once, when the
     * class loads.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Theme number from 1 to 4. onCreate reads it from preferences, the theme button cycles it 1,
     * 2, 3, 4 and back to 1, and initThemeColor turns it into the SELECTED_THEME_* colours. Theme
     * 4 takes its colours from the playing radio.
     */
    public static int selectedTheme = 1;
    public static int selectedIconeChoice = 1;
    /**
     * Player background mode. initSelectedBackgroundChoice keeps or lowers a stored 2 or 3
     * depending on the draw-over-apps permission.
     */
    public static int selectedBackgroundChoice = 2;
    /**
     * Animation mode; the value 2 keeps the ripple from starting, both in highCPU and in the ready
     * state.
     */
    public static int selectedAnimationChoice = 1;


    /**
     * Theme palettes parsed from the hex strings in AppSpecificData when the class loads.
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and that
     * would make class initialisation fail.
     */
    public static int THEME1_BACKGROUND = Color.parseColor(AppSpecificData.THEME1_BACKGROUND_COLOR);
    public static int THEME1_FORGROUND = Color.parseColor(AppSpecificData.THEME1_FORGROUND_COLOR);
    public static int THEME1_COLOR3 = Color.parseColor(AppSpecificData.THEME1_COLOR_3);

    public static int THEME2_BACKGROUND = Color.parseColor(AppSpecificData.THEME2_BACKGROUND_COLOR);
    public static int THEME2_FORGROUND = Color.parseColor(AppSpecificData.THEME2_FORGROUND_COLOR);
    public static int THEME2_COLOR3 = Color.parseColor(AppSpecificData.THEME2_COLOR_3);

    public static int THEME3_BACKGROUND = Color.parseColor(AppSpecificData.THEME3_BACKGROUND_COLOR);
    public static int THEME3_FORGROUND = Color.parseColor(AppSpecificData.THEME3_FORGROUND_COLOR);
    public static int THEME3_COLOR3 = Color.parseColor(AppSpecificData.THEME3_COLOR_3);


    /**
     * Active palette. Every initThemeColor call overwrites it, and the tinting, wave and tutorial
     * code reads it. It holds theme 1 until onCreate applies the stored theme.
     */
    public static int SELECTED_THEME_BACKGROUND = THEME1_BACKGROUND;
    public static int SELECTED_THEME_FORGROUND = THEME1_FORGROUND;
    public static int SELECTED_THEME_COLOR3 = THEME1_COLOR3;

    /**
     * While true, a tap on any favourite opens the radio picker for that slot and ends the mode by
     * clearing every slot's animation.
     */
    public static Boolean isEditModeStarted = false;
    public static Boolean isStartStepViewerFromSettings = false;
    public static Long mod2 = 1L;
    /**
     * checkConnexion sets it when it shows the no-network dialog. NetworkChangeReceiver restarts
     * audio only while it is set and the network is back, then clears it.
     */
    public static Boolean isConnectionDisabled = false;
    /**
     * Marks an audio restart caused by the network returning while the app is in the background.
     * startPlayer then skips starting the foreground service and clears the flag.
     */
    public static Boolean isConnectionReturned = false;
    /**
     * Picker modes for request 4. If either flag is true, the returned reference becomes the
     * default radio and plays (setDefaultRadio). If both are false, it is stored in the slot held
     * by longClickedFav (setFavoriteRadio).
     */
    public static Boolean ADD_RADIO_DIRECTLY = false;
    public static Boolean SHARE_RADIO_DIRECTLY = false;
    /**
     * Set just before the radio picker opens. onStart skips the resume loading dialog while it is
     * set and then clears it, and startRadioFragmentActivity(Integer) will not open another picker
     * until that has happened.
     */
    public static Boolean isBackgroundFromFavorite = false;
    static boolean radioFragmentActivityOpened = false;
    /**
     * True while the first-time radio check shows its progress dialog; the picker overload returns
     * at once while it is set.
     */
    static boolean isCheckingRadios = false;
    /**
     * Watchdog for the stream being prepared. initializePlayer replaces it, and it is cancelled
     * when the watched radio is ready or the time limit passes. A cancelled java.util.Timer cannot
     * schedule again, so each watchdog gets a new one.
     */
    Timer timerRadioIndisponible = new Timer();
    /**
     * Drives the simulated percentage of the radio-check dialog. It is cancelled before being
     * replaced and in onDestroy.
     */
    Timer timerCheckRadio = new Timer();
    public NetworkChangeReceiver receiver;
    MusicIntentReceiver myReceiver;
    /**
     * Connection to KillNotificationsService, bound in initServiceKillNotification and unbound in
     * onDestroy.
     */
    ServiceConnection mConnection; // instance du serviceConnection
    HomeWatcher mHomeWatcher;
    Snackbar snackbar;
    private AudioManager audioManager = null;
    private StreamingMediaPlayer stream;
    private DrawerLayout drawerLayout;
    private Boolean isHomeClicked = false;
    private Boolean isMenuClicked = false;
    /**
     * setFavoriteRadio sets it just before clicking the centre button from code, so onClick starts
     * the newly chosen radio instead of showing the player.
     */
    private Boolean isAutomaticClickEvent = false;
    /**
     * Screen size class taken from screenLayout with SCREENLAYOUT_SIZE_MASK; isScreenSmallSize
     * compares it with SCREENLAYOUT_SIZE_SMALL.
     */
    private Integer screenSize;
    /**
     * True when onCreate finished at once because the activity was launched on top of an existing
     * task. onDestroy then skips its teardown, so the shared static player and the app's
     * notifications stay untouched.
     */
    private Boolean isDestroy = false;
    private LinearLayout admob_layout;
    /**
     * True while a recording runs; startGrantedRecord and stopRecord check it, so neither one acts
     * twice.
     */
    private Boolean record = false;
    private Button rec;
    private TextView text_rec;
    private TextView centerItemText;
    private TextView fav1Text;
    private TextView fav2Text;
    private TextView fav3Text;
    private TextView fav4Text;
    private TextView fav5Text;
    private TextView fav6Text;
    private TextView fav7Text;
    private TextView fav8Text;
    private TextView fav9Text;
    private TextView fav10Text;
    private TextView fav11Text;
    private TextView fav12Text;
    private Button player_play;
    private Button player_previous;
    private Button player_next;
    private Button player_volume_plus;
    private Button player_volume_moins;
    private Button theme;
    private Button settings;
    private Button add_radio;
    private Button chat;
    private Button shared_radio;
    private Button timer;
    private Button alarm;
    private Button list_record;
    private Boolean newUser = false;
    LinearLayout layout_lecteur;
    LinearLayout layout_action;
    private SeekBar volumeSeekbar;
    private ImageView fav1, fav2, fav3, fav4, fav5, fav6, fav7, fav8, fav9, fav10, fav11, fav12;
    /**
     * Step of the tutorial overlay; startStepViewer sets 0 and its end button sets 12.
     */
    private Integer counter = null;
    /**
     * Centre slot that shows and plays the default radio; its content description is the
     * preference key for that slot.
     */
    private ImageView selectedAudioButton;
    private RelativeLayout racine;
    int volumeLevel;
    /**
     * Slot that the next favourite-mode picker result is written into. A long click or a tap on an
     * empty slot sets it, and setFavoriteRadio does nothing while it is null.
     */
    private ImageView longClickedFav;
    /**
     * Slot that is shaking after a new radio was stored in it. Its animation is cleared before
     * another slot starts shaking.
     */
    private ImageView vibrateFav;
    private Radio tempRadio;
    private Animation shake;
    private ShowcaseView showcaseView;
    private WaveLoadingView mWaveLoadingView;
    /* audio player state values */
    private int playerState = -1;
    public AlertDialog progressCheckRadios;
    public AlertDialog progressResumeLoading;
    /**
     * Milliseconds since the current watchdog started, raised by 1000 per tick. At exactly 4000
     * the URL scheme is swapped, and any value above AppBaseData.INDISPONIBILITE_RADIO ends the
     * wait with an error.
     */
    int compteur = 0;
    Timer timerRecord = new Timer();
    Timer timerVibration = new Timer();
    DatePickerDialog datePickerDialog = null;
    ValueAnimator animator = ValueAnimator.ofInt(0, 100);
    private Map<String, Integer> mapIndisponibleRadio = new HashMap<String, Integer>();
    /**
     * Prevents a second watchdog from starting while one runs. The watchdog's first tick sets it,
     * and the ready state or the timeout clears it.
     */
    boolean isCheckerStarted = false;
    /**
     * Reference of the radio the running watchdog waits for. The ready state cancels the watchdog
     * only when the playing radio has this reference, so reaching the ready state with a different
     * radio leaves it running.
     */
    String referenceRadioToCheck = "";
    /**
     * HLS recorder, created for each recording; stopRecord sets its isInterrupted flag.
     */
    PlaylistDownloader downloader;
    boolean checkRadioAlreadyStarted = false;
    int countCheckedRadio = -1;
    int count = -1;
    int i = 0;
    /**
     * Step sizes for the simulated progress. setProgressSteps fills them with 1 to 5 before the
     * timer reads them, and an entry left null would throw when unboxed.
     */
    Integer[] progressSteps = new Integer[5];
    /**
     * Press and release scale animations, loaded in initMapping and played by _animListener.
     */
    private Animation _animDown, _animUp;
    List<FrameLayout> list = new ArrayList<FrameLayout>();
    FrameLayout frame_fav3, frame_fav2, frame_fav1, frame_fav4, frame_fav5, frame_fav6, frame_fav7, frame_fav8, frame_fav9, frame_fav10, frame_fav11, frame_fav12;
    int progressCheckedRadio;
    /**
     * Shrinks a view on press and restores it on release or cancel.
     */
    private View.OnTouchListener _animListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.startAnimation(_animDown);
                    break;

                case MotionEvent.ACTION_UP:
                    v.startAnimation(_animUp);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    v.startAnimation(_animUp);
                    break;
            }
            // Returning false leaves the event unconsumed, so the click and long-click listeners
            // on the same view still fire.
            return false;
        }
    };
    private DefaultTrackSelector trackSelector;
    private DebugTextViewHelper debugViewHelper;
    /**
     * True when the player exists but has no media source yet. initializePlayer prepares a source
     * only in that case, and onPlayerError sets it again.
     */
    private boolean playerNeedsSource;
    /**
     * Play-when-ready value saved by releasePlayer. initializePlayer sets it to true before
     * applying it, so every new player starts playing.
     */
    private boolean shouldAutoPlay;
    private SimpleExoPlayerView simpleExoPlayerView;
    /**
     * Window index and position saved by releasePlayer through updateResumePosition. A
     * resumeWindow equal to C.INDEX_UNSET means the next prepare starts from the default position.
     */
    private int resumeWindow;
    private long resumePosition;
    private DataSource.Factory mediaDataSourceFactory;
    /**
     * URI and content type of the radio being started, set by startPlayer. contentUri also decides
     * whether a storage permission is needed.
     */
    private Uri contentUri;
    private int contentType;
    private Handler mainHandler;
    /**
     * Data source factory built in onCreate with a user agent from Util.getUserAgent;
     * buildMediaSource passes it to each media source factory.
     */
    private DataSource.Factory dataSourceFactory;
    /**
     * Locks created in onCreate, acquired in onStop and released in onResume and onDestroy. They
     * keep the CPU and Wi-Fi available while the stream plays with the screen hidden.
     */
    private PowerManager.WakeLock mWakeLock;
    private WifiManager.WifiLock mWifiLock;
    private AudioManager mAudioManager;

    @Override
    @SuppressLint("InvalidWakeLockTag")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so static callers reach this instance even if onCreate returns early below.
        instance = this;
        // A launcher intent that arrives on an activity which is not its task root means the app
        // is already running. Finishing here keeps the running instance, and isDestroy makes
        // onDestroy skip its teardown.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                isDestroy = true;
                finish();
                return;
            }
        }
        // An EXIT extra closes the screen before any view is set up. isDestroy stays false here,
        // so onDestroy still stops the shared player and cancels the app's notifications.
        if ((getIntent().getExtras() != null) && (getIntent().getExtras().get("EXIT") != null) && (getIntent().getExtras().get("EXIT").equals(Boolean.TRUE))) {
            finish();
            return;
        }
        AdsSpecificData.dateDemarrage = new Date();
        setContentView(R.layout.activity_main);
        // Must run before anything below that reads pref or writes through edit.
        initSharedPreference();
        initLanguage();
        selectedTheme = pref.getInt("selectedTheme", 1);
        selectedIconeChoice = pref.getInt("selectedIconeChoice", 1);
        selectedAnimationChoice = pref.getInt("selectedAnimationChoice", 1);
        // Reads the background mode once the preferences are open and stores the adjusted value at
        // once.
        initSelectedBackgroundChoice();
        initNetworkListener();
        initAudioFocus();
        initEcouteurListener();
        initServiceKillNotification();
        // Looks up every view and the AudioManager. The seek bar, listener, volume and colour
        // setup that follow all depend on these fields.
        initMapping();
        initPlayerVisibilityListenersAndColors();
        // Builds the no-network dialog now, so alertDialog is not null when checkConnexion runs
        // from onStart.
        initSwitDialogueNetwork();
        initVisibility();
        addRecListener();
        addLongClickListenerToFavoriteBtn();
        addLongClickListenerToDefaultBtn();
        addStopRecordListener();
        addHomePressedListener();
        addOnClickPlayPauseListener();
        addOnClickPreviousListener();
        addOnClickNextListener();
        addListRecordListener();
        addTimerListener();
        addAlarmListener();
        addThemeListener();
        addSettingsListener();
        addChatListener();
        addAddRadioListener();
        addShareRadioListener();
        // The centre slot uses this activity's onClick, as the favourite slots do through
        // addLongClickListenerToFavoriteBtn.
        selectedAudioButton.setOnClickListener(this);
        stream = new StreamingMediaPlayer(getApplicationContext());
        // The mask keeps only the size bits of screenLayout, for example SCREENLAYOUT_SIZE_SMALL.
        screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        pubId = 0L;
        initPub();
        // initVolume runs after the seek bar listener is installed, so the progress it sets is
        // also written to the music stream volume.
        initVolume();
        initNbVisiteRateApp();
        initNewComment();
        // Removes any sleep timer time left in the default preferences.
        PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext())
                .edit()
                .remove(SCHEDULED_TIME_KEY)
                .commit();
        Alarm.getRadioNames();


        // Factory that buildMediaSource uses for every stream type.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "aa"));
        simpleExoPlayerView = findViewById(R.id.player_view);
        simpleExoPlayerView.setControllerVisibilityListener(this);
        simpleExoPlayerView.requestFocus();

        shouldAutoPlay = true;
        // There is no resume position yet, so the first prepare starts at the default position.
        clearResumePosition();
        mediaDataSourceFactory = buildDataSourceFactory(true);
        mainHandler = new Handler();

        // Applies the stored theme; initThemeColor ends by reloading the favourite slots with the
        // new colours.
        initThemeColor();
        //Chargement ancien favoris
        initFavoriteList();
        initBanner();
        isFirstTime = false;
        // The ripple stays stopped until a stream reports the ready state.
        if (rippleBackground != null) {
            rippleBackground.stopRipple();
        }
        vibrateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.vibrate_anim);
        //RESOUCE LOCK
        mWifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "Transistor_wifi_lock");
        // Both locks are only created here; onStop acquires them and onResume and onDestroy
        // release them.
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Transistor_wake_lock");


        // Asks for the birth date when the age screen is enabled; otherwise it configures ads from
        // the stored date.
        showDate();
        SplashScreen.isMainActivityOpened = true;
        SplashScreen.loadNewVersion = false;
    }


    /**
     * Adjusts the background mode to the draw-over-apps permission and saves it. With no stored
     * value, the default is 2 when the permission is granted and 1 otherwise. A stored 2 or 3
     * without the permission becomes 1, and a stored 3 with it becomes 2. Example: a stored 3 with
     * the permission granted gives 2. Other stored values pass through unchanged.
     */
    private void initSelectedBackgroundChoice() {
        //Selection du lancement du fond du player
        selectedBackgroundChoice = pref.getInt("selectedBackgroundChoice", BaseActivity.isSystemAlertPermissionGranted(this) ? 2 : 1);
        if (selectedBackgroundChoice == 2 && !BaseActivity.isSystemAlertPermissionGranted(this))
            selectedBackgroundChoice = 1;
        if (selectedBackgroundChoice == 3 && !BaseActivity.isSystemAlertPermissionGranted(this))
            selectedBackgroundChoice = 1;
        if (selectedBackgroundChoice == 3 && BaseActivity.isSystemAlertPermissionGranted(this))
            selectedBackgroundChoice = 2;
        edit.putInt("selectedBackgroundChoice", selectedBackgroundChoice);
        edit.commit();
    }


    /**
     * Recolours the screen and, on a return from the background, shows a brief loading dialog. It
     * then runs the connection, version, chat and ripple checks.
     */
    @Override
    public void onStart() {
        initThemeColor();
        // The loading dialog appears only when splash ads are allowed, the app was in the
        // background and the return is not from the radio picker. scheduleDismiss closes it 1.5
        // seconds later, and any older dialog is dismissed first so none stays on screen.
        if (SplashScreen.isSplashAdAuthorized(getApplicationContext()) && MyApp.isApplicationOnBackground() && !isBackgroundFromFavorite) {
            if (progressResumeLoading != null) progressResumeLoading.dismiss();
            progressResumeLoading = new SpotsDialog.Builder()
                    .setContext(this)
                    .setCancelable(false)
                    .setMessage(Keys.CHARGEMENT)
                    .build();
            scheduleDismiss();
            progressResumeLoading.show();
        }
        // Consumes the picker marker, so the next return from the background shows the dialog
        // again.
        isBackgroundFromFavorite = false;
        // checkConnexion runs before the version and rating checks, so its dismissal of
        // alertDialog cannot close a dialog those checks open.
        checkConnexion();
        checkNouvelleVersion();
        checkChatEnabled();
        // Restarts the ripple if a stream is ready and not paused.
        highCPU();
        hideSneaker();
        BaseActivity.isBackPressed = isChatOpened = false;

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the ripple while hidden, then holds the wake and Wi-Fi locks so background
        // playback keeps running. The isHeld checks matter because these locks are reference
        // counted by default: a second acquire would need a second release.
        reduceCPU();
        if (mWifiLock != null && !mWifiLock.isHeld()) {
            mWifiLock.acquire();
        }
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        if (isHomeClicked) isHomeClicked = false;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so onResume reads the EXIT and isNotification extras of the
        // newest launch.
        setIntent(intent);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops any navigation still pending from an interstitial.
        intentToOpen = null;
        intentCode = -1;
        // An EXIT extra marks the whole app for shutdown through BaseActivity.killapp before
        // finishing.
        if ((getIntent().getExtras() != null) && (getIntent().getExtras().get("EXIT") != null) && (getIntent().getExtras().get("EXIT").equals(Boolean.TRUE))) {
            BaseActivity.killapp = true;
            finish();
            return;
        }
        BaseActivity.killapp = false;
        instance = this;
        isEnregistrementOpened = false;
        activityVisible = true;
        // With no player, for example after stopPlayer or releasePlayer, playback restarts with
        // the current default radio.
        if (player == null)
            startSelectedAudio(false);
        //Alarm feature
        if ((AlarmAlertBroadcastReciever.startAlarm != null) && (AlarmAlertBroadcastReciever.startAlarm)) {
            if (Rbase.mcontext == null)
                Rbase.mcontext = getApplicationContext();
            // At alarm time a low volume is raised to half of the maximum. With a maximum of 15, a
            // volume of 5 or less (15 / 3) becomes 15 / 2 = 7 through the seek bar, whose listener
            // writes the stream volume.
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= maxVolume / 3)
                volumeSeekbar.setProgress((maxVolume / 2));
            // Looks for an alarm whose time lies strictly within one minute either side of now;
            // the first match wins.
            List<Alarm> alarms = Rbase.getAlarms();
            Date now = new Date();
            Calendar reelTimeMinus = Calendar.getInstance();
            reelTimeMinus.setTime(now);
            reelTimeMinus.add(Calendar.MINUTE, -1);
            Calendar reelTimePlus = Calendar.getInstance();
            reelTimePlus.setTime(now);
            reelTimePlus.add(Calendar.MINUTE, 1);
            Alarm currentAlarm = null;
            for (Alarm alarm : alarms) {
                if ((alarm.alarmTime.after(reelTimeMinus)) && (alarm.alarmTime.before(reelTimePlus))) {
                    currentAlarm = alarm;
                    break;
                }
            }
            // The alarm's radio replaces the default and plays. The alarm flag is cleared only
            // when such a radio with a URL is found.
            if ((currentAlarm != null) && (currentAlarm.getRadioReference() != null)) {
                Radio radioAlarm = getRadioByReferenceName(currentAlarm.getRadioReference());
                if ((radioAlarm != null) && (radioAlarm.getUrl() != null)) {
                    BaseActivity.defaultRadio = radioAlarm;
                    startSelectedAudio(false);
                    AlarmAlertBroadcastReciever.startAlarm = false;
                }
            }
            // From API 26 (O) the alarm work goes through JobScheduler with job id 0, so a new
            // schedule replaces a pending one. The 1 ms override deadline lets the job run even
            // when the idle requirement is not met. Older releases start AlarmService directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ComponentName serviceName = new ComponentName(this, AlarmJobService.class);
                JobInfo.Builder builder = new JobInfo.Builder(0, serviceName);
                builder.setOverrideDeadline(1);
                builder.setRequiresDeviceIdle(true);// sets the service to run when the phone is idle
                JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                jobScheduler.schedule(builder.build());
            } else
                startService(new Intent(this, AlarmService.class));
        }
        // Loads a banner when none exists; otherwise it resumes the one paused in onPause.
        if (AdsSpecificData.adView == null)
            initBanner();
        else
            AdsSpecificData.resumeBanner();
        if (AdsSpecificData.mInterstitialAd == null)
            initPub();
        // A launch from the countdown notification opens CountdownActivity once. The extra is
        // reset to false on the stored intent, so later resumes do not reopen it. A result of 1
        // for this request 2 closes the app.
        if ((getIntent() != null) && (getIntent().getExtras() != null) && (getIntent().getExtras().get("isNotification") != null) && (getIntent().getExtras().get("isNotification").equals(Boolean.TRUE)) && (!BaseActivity.isForgroundServiceStarted)) {
            BaseActivity.isBubbleAdded = false;
            getIntent().putExtra("isNotification", false);
            startActivityForResult(new Intent(this, CountdownActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 2);
        }
        // Back in the foreground, the locks taken in onStop are released.
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
        }
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here so NetworkChangeReceiver treats the screen as hidden; the banner stays
        // paused until onResume.
        activityVisible = false;
        AdsSpecificData.pauseBanner();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The full teardown runs only for an instance that really set itself up; an instance that
        // finished early in onCreate skips it.
        if (!isDestroy) {
            // Releases the shared player first, so no audio outlives the screen.
            stopPlayer();
            // Each receiver and binding is undone only if it exists, matching the registrations
            // made in onCreate.
            if (myReceiver != null)
                unregisterReceiver(myReceiver);
            if (receiver != null)
                unregisterReceiver(receiver);
            if (mConnection != null)
                unbindService(mConnection);
            if ((mHomeWatcher != null) && (mHomeWatcher.getmRecevier() != null)) {
                unregisterReceiver(mHomeWatcher.getmRecevier());
            }
            if (alertDialog != null)
                alertDialog.dismiss();
            if (datePickerDialog != null) datePickerDialog.dismiss();
            if (timerCheckRadio != null) timerCheckRadio.cancel();
            // Removes the sleep timer notification and its stored time.
            CountdownNotifier.get(this).cancelNotification();
            PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext())
                    .edit()
                    .remove(SCHEDULED_TIME_KEY)
                    .commit();
            // Cancelling matches the PendingIntent by request code 0 and an intent for
            // PauseMusicReceiver. From API 31 (S) a mutability flag is required, so FLAG_IMMUTABLE
            // is passed there; older releases get FLAG_ONE_SHOT.
            int flag = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                flag = PendingIntent.FLAG_IMMUTABLE;
            else
                flag = PendingIntent.FLAG_ONE_SHOT;
            ((AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(getApplicationContext(),
                    0, new Intent(getApplicationContext(), PauseMusicReceiver.class), flag));


            if (mWifiLock != null && mWifiLock.isHeld()) {
                mWifiLock.release();
            }
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            // A running foreground service is told to stop through its action string, and then all
            // notifications of the app are cancelled.
            NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (BaseActivity.isForgroundServiceStarted) {
                Intent serviceStop = new Intent(this, ForegroundService.class);
                serviceStop.setAction("radio.action.stopforeground");
                startService(serviceStop);
            }
            if (progressResumeLoading != null) progressResumeLoading.dismiss();
            if (null != nm) {
                nm.cancelAll();
            }
            if (timerRecord != null) timerRecord.cancel();
            if (timerVibration != null) timerVibration.cancel();

        }
        // Banner destruction and the release of audio focus run even for an instance that finished
        // early.
        AdsSpecificData.destroyBanner();
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(this);
        }
        SplashScreen.loadNewVersion = false;
        SplashScreen.reloadAds = true;
    }

    @Override
    public void onClick(View view) {
        // The press-animation listener is attached on the first click, so the scale effect appears
        // from the next touch on.
        view.setOnTouchListener(_animListener);
        //Selection des radios si mode edition lancé
        if (view instanceof ImageView) {
            // Every slot, favourite or centre, is an ImageView. Each such tap counts toward the
            // long-click hint and lets the next prepared stream start a new watchdog.
            countClick++;
            isCheckerStarted = false;
            if ((view.getId() == R.id.fav1) || (view.getId() == R.id.fav2) || (view.getId() == R.id.fav3)
                    || (view.getId() == R.id.fav4) || (view.getId() == R.id.fav5) || (view.getId() == R.id.fav6)
                    || (view.getId() == R.id.fav7) || (view.getId() == R.id.fav8) || (view.getId() == R.id.fav9)
                    || (view.getId() == R.id.fav10) || (view.getId() == R.id.fav11) || (view.getId() == R.id.fav12)) {
                // The slot's content description is its preference key. getRadioByReferenceName
                // never returns null and yields the placeholder reference "vide" for an empty or
                // unknown slot.
                pref = getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE);
                tempRadio = getRadioByReferenceName(pref.getString(view.getContentDescription().toString(), ""));
                // An empty slot, or any slot while edit mode runs, opens the picker for that slot
                // instead of playing.
                if ((tempRadio != null) && (tempRadio.getReference().equals("vide") || (isEditModeStarted))) {
                    // Resets every radio's favourite-list flag and position before the picker
                    // opens.
                    for (Radio radio : SplashScreen.listRadio) {
                        hidePlayer();
                        radio.setAsShownInFavoriteList(false);
                        radio.setPosition(-1L);
                    }
                    // Maps the tapped view to its field, so setFavoriteRadio knows which slot
                    // receives the picked radio; the centre slot is the fallback.
                    longClickedFav = (view.getId() == R.id.fav1 ? fav1 :
                            (view.getId() == R.id.fav2 ? fav2 :
                                    (view.getId() == R.id.fav3 ? fav3 :
                                            (view.getId() == R.id.fav4 ? fav4 :
                                                    (view.getId() == R.id.fav5 ? fav5 :
                                                            (view.getId() == R.id.fav6 ? fav6 :
                                                                    (view.getId() == R.id.fav7 ? fav7 :
                                                                            (view.getId() == R.id.fav8 ? fav8 :
                                                                                    (view.getId() == R.id.fav9 ? fav9 :
                                                                                            (view.getId() == R.id.fav10 ? fav10 :
                                                                                                    (view.getId() == R.id.fav11 ? fav11 :
                                                                                                            (view.getId() == R.id.fav12 ? fav12 : selectedAudioButton))))))))))));
                    // In this branch the view is always a favourite slot, so the picker gets the
                    // favourites titles.
                    headerTitle1 = ((view.getId() == R.id.center_item) ? Keys.RADIO_PAR_DEFAULT : Keys.FAVORIS) + " :";
                    headerTitle2 = ((view.getId() == R.id.center_item) ? Keys.SELECTIONNER_RADIO_PAR_DEFAUT : Keys.SELECTIONNER_RADIO_PREFERE);
                    startRadioFragmentActivity();
                    // Choosing a slot ends edit mode. It stops the shake of every slot and, when
                    // labels are visible, of every label.
                    if (isEditModeStarted) {
                        isEditModeStarted = false;
                        fav1.clearAnimation();
                        fav2.clearAnimation();
                        fav3.clearAnimation();
                        fav4.clearAnimation();
                        fav5.clearAnimation();
                        fav6.clearAnimation();
                        fav7.clearAnimation();
                        fav8.clearAnimation();
                        fav9.clearAnimation();
                        fav10.clearAnimation();
                        fav11.clearAnimation();
                        fav12.clearAnimation();
                        if (fav1Text.getVisibility() == View.VISIBLE) {
                            fav1Text.clearAnimation();
                            fav2Text.clearAnimation();
                            fav3Text.clearAnimation();
                            fav4Text.clearAnimation();
                            fav5Text.clearAnimation();
                            fav6Text.clearAnimation();
                            fav7Text.clearAnimation();
                            fav8Text.clearAnimation();
                            fav9Text.clearAnimation();
                            fav10Text.clearAnimation();
                            fav11Text.clearAnimation();
                            fav12Text.clearAnimation();
                        }
                    }
                    return;
                } else if ((tempRadio != null) && (BaseActivity.defaultRadio != null) && (!tempRadio.getReference().equals(BaseActivity.defaultRadio.getReference()))) {
                    // A filled slot holding a different radio from the current one becomes the
                    // default and starts. An interstitial is tried first when AdsSpecificData
                    // reports that listening has ended. Tapping the slot of the radio already
                    // playing changes nothing.
                    BaseActivity.defaultRadio = tempRadio;
                    if (AdsSpecificData.isUserEndListening())
                        showInterstitial(1);
                    startSelectedAudio(true);
                }
                // While the long click has never been used, every seventh tap shows a 4-second
                // hint, provided a snackbar already exists and is not on screen. All other taps
                // hide the snackbar.
                String longClickStatus = pref.getString("longClickUsed", "");
                if (((longClickStatus == null) || (longClickStatus.equals(""))) && (countClick % 7 == 0)) {
                    if ((snackbar != null) && (!snackbar.isShown())) {
                        showSuccessSneaker("Info", Keys.LONG_CLICK_CHANGE_FAVORITE, 4000);
                    } else hideSneaker();
                } else hideSneaker();
            }
        }
        // The centre button shows the playing radio. When it is empty, it opens the picker for the
        // default slot; the click made after a radio was picked for it starts that radio;
        // otherwise a tap shows the player controls unless a recording runs.
        if (view.getId() == R.id.center_item) {
            pref = getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE);
            tempRadio = getRadioByReferenceName(pref.getString(view.getContentDescription().toString(), ""));
            // A placeholder in the centre slot opens the picker for the default slot.
            if ((tempRadio != null) && (tempRadio.getReference().equals("vide"))) {
                for (Radio radio : SplashScreen.listRadio) {
                    hidePlayer();
                    radio.setAsShownInFavoriteList(false);
                    radio.setPosition(-1L);
                }
                longClickedFav = selectedAudioButton;
                headerTitle1 = ((view.getId() == R.id.center_item) ? Keys.RADIO_PAR_DEFAULT : Keys.FAVORIS) + " :";
                headerTitle2 = ((view.getId() == R.id.center_item) ? Keys.SELECTIONNER_RADIO_PAR_DEFAUT : Keys.SELECTIONNER_RADIO_PREFERE);
                startRadioFragmentActivity();
                return;
            } else if (isAutomaticClickEvent) {
                isAutomaticClickEvent = false;
                startSelectedAudio(true);
            } else if (!record) {
                showPlayer();
            }
        }
        hideSneaker();
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing, so the stream keeps playing;
        // the flag tells other code that back was used.
        moveTaskToBack(true);
        BaseActivity.isBackPressed = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The recordings and alarm screens both use request 1. After the recordings screen, a
        // player that was released meanwhile is rebuilt. On cancel, the seek bar is also resynced
        // with the system volume, which that screen may have changed.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if ((isEnregistrementOpened) && (player == null)) startPlayer();
                isEnregistrementOpened = false;
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                if ((isEnregistrementOpened) && (player == null)) startPlayer();
                isEnregistrementOpened = false;
                if ((audioManager != null) && (volumeSeekbar != null)) {
                    volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    volumeSeekbar.setProgress(volumeLevel);
                }
            }
        } else if (requestCode == 3) {
            // Request 3 is the settings screen. It reapplies the theme and slots, starts the
            // tutorial if settings asked for it, and stops the ripple when animations are turned
            // off (choice 2).
            initThemeColor();
            initFavoriteList();
            if (isStartStepViewerFromSettings) {
                isStartStepViewerFromSettings = false;
                startStepViewer();
            }
            if (selectedAnimationChoice == 2 && rippleBackground != null)
                rippleBackground.stopRipple();
        }
        // A result of 1 from the timer screens (request 2) removes the connected user and closes
        // the app.
        if ((requestCode == 2) && (resultCode == 1)) {
            removeConnectedUserAndKillApp();
        }

        // Result 5 only reloads the slots, and only when a reference came back. Otherwise a picker
        // result (request 4) other than "NONE" either becomes the default radio, in add and share
        // mode, or fills the slot held in longClickedFav.
        if (resultCode == 5) {
            if ((data != null) && (data.getExtras() != null) && (data.getExtras().get("reference") != null)) {
                initFavoriteList();
            }
        } else if ((requestCode == 4) && (data != null) && (data.getExtras() != null) && (data.getExtras().get("reference") != null) && (!data.getExtras().get("reference").equals("NONE"))) {
            if (ADD_RADIO_DIRECTLY || SHARE_RADIO_DIRECTLY)
                setDefaultRadio((String) data.getExtras().get("reference"));
            else setFavoriteRadio((String) data.getExtras().get("reference"));
        }

    }

    private void initSharedPreference() {
        // Opens the radio preferences and keeps one editor for the whole screen; it must run
        // before any method that uses pref or edit.
        pref = getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    public void initAudioFocus() {
        // Requests lasting focus on the music stream with this activity as listener; later gains
        // and losses arrive in onAudioFocusChange.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void initEcouteurListener() {
        // create an instance of the register
        myReceiver = new MusicIntentReceiver();
        // create an instance of an intent filter
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // The headset receiver registered here is unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(myReceiver, filter);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus-change values of zero or below are losses: permanent, transient or ducking. A loss
        // pauses playback and sets isPauseClicked, so highCPU does not restart the ripple and
        // playPause treats the next tap as play.
        if (focusChange <= 0) {//LOSS_AUDIOFOCUS
            pause();
            if (rippleBackground != null) rippleBackground.stopRipple();
            isPauseClicked = true;
            isHeadsetPlugged = false;
        } else if (!isEnregistrementOpened) {
            // A gain resumes the radio unless the recordings screen is open; in that case the
            // recording's own player is resumed below instead.
            play();
        }

        // On a loss the recordings player is paused and isCall records it, so on the next gain
        // only a recording paused by a focus loss is restarted.
        if (focusChange <= 0) {
            if (isEnregistrementOpened) {
                if (EnregistrementActivity.mediaPlayerEnregistrement != null)
                    EnregistrementActivity.mediaPlayerEnregistrement.pause();
                EnregistrementActivity.isCall = true;
            }
        } else if (EnregistrementActivity.isCall && isEnregistrementOpened) {
            if (EnregistrementActivity.mediaPlayerEnregistrement != null)
                EnregistrementActivity.mediaPlayerEnregistrement.start();
            EnregistrementActivity.isCall = false;
        }
    }

    /**
     * Binding with BIND_AUTO_CREATE creates the service. Once connected, the service is also
     * started through its binder, which keeps it alive as a started service after onDestroy
     * unbinds.
     */
    public void initServiceKillNotification() {
        // Initialisation du serviceConnection
        mConnection = new ServiceConnection() {

            // Lorsque l'on se connecte au service
            public void onServiceConnected(ComponentName className, IBinder service) {
                // On récupère le Binder créé lors de l'appel à Context.bindService
                try {
                    ((KillNotificationsService.KillBinder) service).service.startService(new Intent(MainActivity.this,
                            KillNotificationsService.class));
                } catch (Exception e) {
                    // If the plain start throws, for example when background starts are refused
                    // from API 26 (O), a foreground start is tried on those releases.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ((KillNotificationsService.KillBinder) service).service.startForegroundService(new Intent(MainActivity.this,
                                KillNotificationsService.class));
                    } else {
                        ((KillNotificationsService.KillBinder) service).service.startService(new Intent(MainActivity.this,
                                KillNotificationsService.class));
                    }
                }

            }

            // Lorsque l'on se déconnecte du service
            public void onServiceDisconnected(ComponentName arg0) {

            }
        };

        // On se connecte au service
        bindService(new Intent(this, KillNotificationsService.class), mConnection,
                Context.BIND_AUTO_CREATE);

    }

    private void initVolume() {
        // Shows the current music volume on the seek bar. When AppBaseData.IS_USER_AUTHORIZED or
        // AdsSpecificData.IS_DEBUG is set it sets 0, which the seek bar listener also writes to
        // the music stream, muting it.
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekbar.setProgress(streamVolume);
        if ((AppBaseData.IS_USER_AUTHORIZED || AdsSpecificData.IS_DEBUG))
            volumeSeekbar.setProgress(0);
    }

    public void initNbVisiteRateApp() {
        // Adds one visit per onCreate and stores both values at once. For example, a stored 9
        // becomes 10, and with a rating frequency of 5 checkNouvelleVersion would offer the rating
        // dialog on that launch.
        nbVisite = pref.getLong("nbVisite", 0L);
        isApplicationRated = pref.getBoolean("isApplicationRated", false);
        nbVisite++;
        edit.putLong("nbVisite", nbVisite);
        edit.putBoolean("isApplicationRated", isApplicationRated);
        edit.commit();
    }

    public void initSwitDialogueRating() {
        // Builds the rating dialog into alertDialog; the caller shows it.
        alertDialog =
                new SweetAlertDialog(this, -1)
                        .setTitleText(Keys.NOTER_APPLICATION)
                        .setContentText(Keys.AIMER_LAPPLICATION)
                        .setCancelText(Keys.PLUS_TARD)
                        .setConfirmText(Keys.MAINTENANT)
                        .setCustomImage(R.drawable.right_menu_stars)
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // "Later" adds one extra visit. With a frequency of 5, dismissing
                                // at visit 10 stores 11, so the next launches count 12 to 15 and
                                // the prompt returns after four launches instead of five.
                                nbVisite++;
                                edit.putLong("nbVisite", nbVisite);
                                edit.commit();
                                sDialog.dismiss();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                sDialog.dismiss();
                                // Once the user accepts, the rated flag is stored so
                                // checkNouvelleVersion stops offering the prompt, and then the
                                // link in AppSpecificData.LIEN_APPLICATION opens.
                                edit.putBoolean("isApplicationRated", true);
                                edit.commit();
                                isApplicationRated = true;
                                MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppSpecificData.LIEN_APPLICATION)));
                            }
                        });
    }

    public void initSwitDialogueRecordImposible() {
        // Lists every radio that cannot be recorded, one per line. A radio cannot be recorded when
        // it has no recording authorisation and no stream type, or the type "NONE"; the record
        // button applies the same test to the default radio.
        String listRadios = "";
        for (Radio radio : SplashScreen.listRadio) {
            if ((!radio.isRecordAuthorized()) && ((radio.getTypeStream() == null) || radio.getTypeStream().equals("NONE"))) {
                listRadios += radio.getLibelle() + "\n";
            }
        }
        alertDialog =
                new SweetAlertDialog(this, 1)
                        .setTitleText(Keys.RECORD_IMPOSSIBLE_MESSAGE)
                        .setContentText(Keys.RECORD_IMPOSSIBLE_MESSAGE_DETAIL + " " + listRadios)
                        .setConfirmText(Keys.FIN)
                        .showCancelButton(false)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                alertDialog.dismiss();
                            }
                        });
    }

    public void initFavoriteList() {
        // Loads all twelve favourite slots and the centre slot from their stored references and
        // redraws them with the current theme. It runs after every theme change and on returns
        // from settings.
        pref = getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        //FAV1 Mapping
        String favoris = pref.getString("fav1", "");
        // Each slot reads the key favN; when that is empty, initFavoriteByParams fills it with the
        // radio assigned to the slot by default.
        initFavoriteByParams(favoris, editor, fav1, fav1.getContentDescription().toString(), fav1Text);
        //FAV2 Mapping
        favoris = pref.getString("fav2", "");
        initFavoriteByParams(favoris, editor, fav2, fav2.getContentDescription().toString(), fav2Text);
        //FAV3 Mapping
        favoris = pref.getString("fav3", "");
        initFavoriteByParams(favoris, editor, fav3, fav3.getContentDescription().toString(), fav3Text);
        //FAV4 Mapping
        favoris = pref.getString("fav4", "");
        initFavoriteByParams(favoris, editor, fav4, fav4.getContentDescription().toString(), fav4Text);
        //FAV5 Mapping
        favoris = pref.getString("fav5", "");
        initFavoriteByParams(favoris, editor, fav5, fav5.getContentDescription().toString(), fav5Text);
        //FAV6 Mapping
        favoris = pref.getString("fav6", "");
        initFavoriteByParams(favoris, editor, fav6, fav6.getContentDescription().toString(), fav6Text);
        //FAV7 Mapping
        favoris = pref.getString("fav7", "");
        initFavoriteByParams(favoris, editor, fav7, fav7.getContentDescription().toString(), fav7Text);
        //FAV8 Mapping
        favoris = pref.getString("fav8", "");
        initFavoriteByParams(favoris, editor, fav8, fav8.getContentDescription().toString(), fav8Text);
        //FAV9 Mapping
        favoris = pref.getString("fav9", "");
        initFavoriteByParams(favoris, editor, fav9, fav9.getContentDescription().toString(), fav9Text);
        //FAV10 Mapping
        favoris = pref.getString("fav10", "");
        initFavoriteByParams(favoris, editor, fav10, fav10.getContentDescription().toString(), fav10Text);
        //FAV11 Mapping
        favoris = pref.getString("fav11", "");
        initFavoriteByParams(favoris, editor, fav11, fav11.getContentDescription().toString(), fav11Text);
        //FAV12 Mapping
        favoris = pref.getString("fav12", "");
        initFavoriteByParams(favoris, editor, fav12, fav12.getContentDescription().toString(), fav12Text);
        //DEFAULT Mapping
        String defaultFav = pref.getString("default", "");
        // The centre slot reads the "default" key. Without one, it takes the first radio flagged
        // as default, or the placeholder, and stores its reference under the centre view's content
        // description. startPlayer writes "default" each time a radio starts.
        if ((defaultFav == null) || (defaultFav.equals(""))) {
            BaseActivity.defaultRadio = getDefaultRadio();
            editor.putString(selectedAudioButton.getContentDescription().toString(), BaseActivity.defaultRadio.getReference());
            editor.commit();
            BaseActivity.setRadioImage(BaseActivity.defaultRadio, getApplicationContext(), selectedAudioButton, centerItemText);
        } else {
            BaseActivity.defaultRadio = getRadioByReferenceName(defaultFav);
            BaseActivity.setRadioImage(BaseActivity.defaultRadio, getApplicationContext(), selectedAudioButton, centerItemText);
        }
        // Re-tints the seek bar with the current foreground filter.
        changeVolumeSeekbarColor();

    }

    /**
     * Resolves one slot. An empty stored value means first use: the radio whose favourite name
     * equals the slot's content description is chosen, or the placeholder "vide" if none matches,
     * and its reference is stored under that key so later loads read it directly. A stored
     * reference is looked up instead; an unknown one also falls back to the placeholder, without
     * being stored.
     */
    private void initFavoriteByParams(String favoris, SharedPreferences.Editor editor, ImageView fav, String contentDescription, TextView favText) {
        Radio radio;
        if ((favoris == null) || (favoris.equals(""))) {
            radio = getRadioByFavoriteName(contentDescription);
            editor.putString(fav.getContentDescription().toString(), radio.getReference());
            editor.commit();
            BaseActivity.setRadioImage(radio, getApplicationContext(), fav, favText);
        } else {
            radio = getRadioByReferenceName(favoris);
            BaseActivity.setRadioImage(radio, getApplicationContext(), fav, favText);
        }

    }

    public void initPlayerVisibilityListenersAndColors() {
        // The seek bar range equals the music stream's volume range, so one step is one volume
        // step; for example, a maximum of 15 gives positions 0 to 15.
        volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change is written to the music stream with flags 0, so the system volume
                // UI does not appear. That includes changes from touch, the volume keys, the alarm
                // and initVolume.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
        changeVolumeSeekbarColor();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    public void initMapping() {
        drawerLayout = findViewById(R.id.drawer_layout);
        selectedAudioButton = findViewById(R.id.center_item);
        layout_lecteur = findViewById(R.id.layout_lecteur);
        layout_action = findViewById(R.id.layout_action);
        volumeSeekbar = findViewById(R.id.volumeSeekbar);
        fav1 = findViewById(R.id.fav1);
        fav2 = findViewById(R.id.fav2);
        fav3 = findViewById(R.id.fav3);
        fav4 = findViewById(R.id.fav4);
        fav5 = findViewById(R.id.fav5);
        fav6 = findViewById(R.id.fav6);
        fav7 = findViewById(R.id.fav7);
        fav8 = findViewById(R.id.fav8);
        fav9 = findViewById(R.id.fav9);
        fav10 = findViewById(R.id.fav10);
        fav11 = findViewById(R.id.fav11);
        fav12 = findViewById(R.id.fav12);
        rippleBackground = findViewById(R.id.ripple);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        racine = findViewById(R.id.racine);
        admob_layout = findViewById(R.id.admob_layout);
        rec = findViewById(R.id.rec);
        fav1Text = findViewById(R.id.fav1_text);
        fav2Text = findViewById(R.id.fav2_text);
        fav3Text = findViewById(R.id.fav3_text);
        fav4Text = findViewById(R.id.fav4_text);
        fav5Text = findViewById(R.id.fav5_text);
        fav6Text = findViewById(R.id.fav6_text);

        fav7Text = findViewById(R.id.fav7_text);
        fav8Text = findViewById(R.id.fav8_text);
        fav9Text = findViewById(R.id.fav9_text);
        fav10Text = findViewById(R.id.fav10_text);
        fav11Text = findViewById(R.id.fav11_text);
        fav12Text = findViewById(R.id.fav12_text);
        centerItemText = findViewById(R.id.center_item_text);
        text_rec = findViewById(R.id.text_rec);
        frame_fav1 = findViewById(R.id.frame_fav1);
        frame_fav2 = findViewById(R.id.frame_fav2);
        frame_fav3 = findViewById(R.id.frame_fav3);
        frame_fav4 = findViewById(R.id.frame_fav4);
        frame_fav5 = findViewById(R.id.frame_fav5);
        frame_fav6 = findViewById(R.id.frame_fav6);
        frame_fav7 = findViewById(R.id.frame_fav7);
        frame_fav8 = findViewById(R.id.frame_fav8);
        frame_fav9 = findViewById(R.id.frame_fav9);
        frame_fav10 = findViewById(R.id.frame_fav10);
        frame_fav11 = findViewById(R.id.frame_fav11);
        frame_fav12 = findViewById(R.id.frame_fav12);
        // This order is the order in which addLongClickListenerToFavoriteBtn wires the slots. Each
        // frame must hold a RelativeLayout whose first child is the slot view.
        list.add(frame_fav1);
        list.add(frame_fav2);
        list.add(frame_fav3);
        list.add(frame_fav4);
        list.add(frame_fav5);
        list.add(frame_fav6);
        list.add(frame_fav7);
        list.add(frame_fav8);
        list.add(frame_fav9);
        list.add(frame_fav10);
        list.add(frame_fav11);
        list.add(frame_fav12);
        _animDown = AnimationUtils.loadAnimation(this, R.anim.anim_scale_down);
        _animUp = AnimationUtils.loadAnimation(this, R.anim.anim_scale_up);
        shake = AnimationUtils.loadAnimation(this, R.anim.shakeanimation);
        player_play = findViewById(R.id.player_play);
        player_previous = findViewById(R.id.player_previous);
        player_next = findViewById(R.id.player_next);
        player_volume_plus = findViewById(R.id.player_volume_plus);
        player_volume_moins = findViewById(R.id.player_volume_moins);
        theme = findViewById(R.id.theme);
        settings = findViewById(R.id.settings);
        add_radio = findViewById(R.id.add_radio);
        shared_radio = findViewById(R.id.shared_radio);
        chat = findViewById(R.id.chat);
        alarm = findViewById(R.id.alarm);
        timer = findViewById(R.id.timer);
        list_record = findViewById(R.id.list_record);

        // Press feedback for the control buttons. The listener does not consume events, so their
        // click listeners still fire.
        player_play.setOnTouchListener(_animListener);
        player_previous.setOnTouchListener(_animListener);
        player_next.setOnTouchListener(_animListener);
        player_volume_plus.setOnTouchListener(_animListener);
        player_volume_moins.setOnTouchListener(_animListener);
        settings.setOnTouchListener(_animListener);
        add_radio.setOnTouchListener(_animListener);
        shared_radio.setOnTouchListener(_animListener);
        chat.setOnTouchListener(_animListener);
        alarm.setOnTouchListener(_animListener);
        timer.setOnTouchListener(_animListener);
        list_record.setOnTouchListener(_animListener);
        loadingText = findViewById(R.id.center_loading_text);
        mWaveLoadingView = findViewById(R.id.waveLoadingView);
        // Loading wave: 3-second cycle, progress starting at 10 %, colours from the active
        // palette. The loading view stays hidden until the watchdog passes 30 %.
        mWaveLoadingView.setAnimDuration(3000);
        mWaveLoadingView.setAmplitudeRatio(100);
        mWaveLoadingView.setShapeType(WaveLoadingView.ShapeType.RECTANGLE);
        mWaveLoadingView.setBorderWidth(10);
        mWaveLoadingView.setProgressValue(10);
        mWaveLoadingView.setWaveColor(SELECTED_THEME_BACKGROUND);
        mWaveLoadingView.setBorderColor(SELECTED_THEME_FORGROUND);
        mWaveLoadingView.setWaveBgColor(Color.parseColor("#ffffff"));
        findViewById(R.id.loading).setVisibility(View.GONE);
    }

    public void startSettingActivity() {
        // Opens settings with the default radio's reference, so defaultRadio must not be null
        // here. The result comes back as request 3.
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("defaultRadio", BaseActivity.defaultRadio.getReference());
        startActivityForResult(intent, 3);
    }

    public void addLongClickListenerToFavoriteBtn() {
        // Gives every favourite view the shared onClick and a long click that opens the picker for
        // that slot.
        for (FrameLayout fl : list) {
            RelativeLayout rl = (RelativeLayout) fl.getChildAt(0);
            View iv = rl.getChildAt(0);
            iv.setOnClickListener(this);
            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Reports the long click, then stores longClickUsed through
                    // SplashBaseActivity.edit; onClick reads that key before offering the
                    // long-click hint.
                    sendInfo("LongClickFavorite", BaseActivity.defaultRadio.getLibelle(), "LongClickFavorite");
                    if (SplashBaseActivity.edit != null) {
                        SplashBaseActivity.edit.putString("longClickUsed", "true");
                        SplashBaseActivity.edit.commit();
                    }
                    // Resets every radio's favourite flag and position before the picker opens,
                    // and marks the long-pressed view as the slot to fill.
                    for (Radio radio : SplashScreen.listRadio) {
                        if (radio != null) {
                            longClickedFav = (ImageView) v;
                            radio.setAsShownInFavoriteList(false);
                            radio.setPosition(-1L);
                        }
                    }
                    headerTitle1 = Keys.FAVORIS;
                    headerTitle2 = Keys.SELECTIONNER_RADIO_PREFERE;
                    // With IS_USER_AUTHORIZED set, the checked flow in startRadioFragmentActivity
                    // runs. Otherwise the picker opens as request 4 after an interstitial attempt,
                    // and the pending intent stays set when an ad is shown.
                    if (AppBaseData.IS_USER_AUTHORIZED) {
                        startRadioFragmentActivity();
                    } else {
                        SHARE_RADIO_DIRECTLY = ADD_RADIO_DIRECTLY = false;
                        isBackgroundFromFavorite = true;
                        intentToOpen = new Intent(activity, _RadioFragmentActivity.class);
                        intentCode = 4;
                        if (!showInterstitial(1)) {
                            startActivityForResult(intentToOpen, 4);
                            intentToOpen = null;
                            intentCode = -1;
                        }

                    }
                    // Returning true consumes the long click, so no click follows it.
                    return true;
                }
            });
        }

    }

    public void addLongClickListenerToDefaultBtn() {
        // Long-pressing the centre slot chooses a new default radio. The picked radio reaches the
        // centre slot through setFavoriteRadio, which starts it.
        selectedAudioButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                hideSneaker();
                hideSneaker();
                if (edit != null) {
                    edit.putString("longClickUsed", "true");
                    edit.commit();
                }
                for (Radio radio : SplashScreen.listRadio) {
                    if (radio != null) {
                        hidePlayer();
                        longClickedFav = (ImageView) v;
                        radio.setAsShownInFavoriteList(false);
                        radio.setPosition(-1L);
                    }
                }
                headerTitle1 = Keys.RADIO_PAR_DEFAULT + " :";
                headerTitle2 = Keys.SELECTIONNER_RADIO_PAR_DEFAUT;
                // Clears the watchdog guard, so the stream picked next gets a new watchdog.
                isCheckerStarted = false;
                if (AppBaseData.IS_USER_AUTHORIZED) {
                    startRadioFragmentActivity();
                } else {
                    SHARE_RADIO_DIRECTLY = ADD_RADIO_DIRECTLY = false;
                    isBackgroundFromFavorite = true;
                    intentToOpen = new Intent(activity, _RadioFragmentActivity.class);
                    intentCode = 4;
                    if (!showInterstitial(1)) {
                        startActivityForResult(intentToOpen, 4);
                        intentToOpen = null;
                        intentCode = -1;
                    }
                }
                return true;
            }
        });

    }

    public void addHomePressedListener() {
        // A home press sends the task to the background and sets isHomeClicked, which onStop
        // clears. onDestroy unregisters the watcher's receiver.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                moveTaskToBack(true);
                isHomeClicked = true;
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        mHomeWatcher.startWatch();
    }

    public void addRecListener() {
        // Toggles recording. A radio without recording authorisation and without a usable stream
        // type gets the explanatory dialog instead.
        rec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!record) {
                    if (!BaseActivity.defaultRadio.isRecordAuthorized() && ((BaseActivity.defaultRadio.getTypeStream() == null) || BaseActivity.defaultRadio.getTypeStream().equals("NONE"))) {
                        initSwitDialogueRecordImposible();
                        alertDialog.show();
                        sendInfo("RecordImpossible", BaseActivity.defaultRadio.getLibelle(), "RecordImpossible");
                    } else {
                        sendInfo("StartRecord", BaseActivity.defaultRadio.getLibelle(), "StartRecordRadio");
                        startRecord();
                    }

                } else {
                    stopRecord();
                }
            }
        });
    }

    public void checkConnexion() {
        // When the network is gone, marks the connection as lost, stops the ripple and any
        // recording, and shows a newly built no-network dialog. If alertDialog were still null,
        // nothing is shown and the flag is cleared below.
        if (!isNetworkAvailable()) {
            if (alertDialog != null) {
                isConnectionDisabled = true;
                alertDialog.dismiss();
                if (rippleBackground != null) rippleBackground.stopRipple();
                if (record) this.stopRecord();
                initSwitDialogueNetwork();
                alertDialog.show();
                return;
            }
        }
        // When online, clears the flag and dismisses whatever dialog alertDialog holds at this
        // point.
        isConnectionDisabled = false;
        if (alertDialog != null) alertDialog.dismiss();
    }

    public void initSwitDialogueNetwork() {
        // Builds the no-network dialog. Quitting sets killapp and finishes. Retrying while still
        // offline shows the error again with a working quit button; once online, it reruns the
        // onStart checks and reports success.
        alertDialog =
                new SweetAlertDialog(this, 3)
                        .setTitleText(Keys.PAS_CONNEXION)
                        .setContentText(Keys.VERIFIER_CONNEXION)
                        .setCancelText(Keys.QUITER)
                        .setConfirmText(Keys.REESSAYER)
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                BaseActivity.killapp = true;
                                finish();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                if (!isNetworkAvailable()) {
                                    sDialog
                                            .setTitleText(Keys.PAS_CONNEXION + " !")
                                            .showCancelButton(true)
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    BaseActivity.killapp = true;
                                                    finish();
                                                }
                                            })
                                            .changeAlertType(1);
                                } else {
                                    // Releasing first leaves player null, so the onResume call
                                    // below restarts the stream from the default radio.
                                    MainActivity.this.releasePlayer();
                                    checkConnexion();
                                    checkNouvelleVersion();
                                    checkChatEnabled();
                                    highCPU();
                                    hideSneaker();
                                    hideSneaker();
                                    isChatOpened = BaseActivity.isBackPressed = false;
                                    // Called directly to rerun the resume logic: intent extras,
                                    // audio restart, banner and locks.
                                    onResume();
                                    MainActivity.this.initAdMob();
                                    sDialog
                                            .setTitleText(Keys.CONNEXION_ETABLIE)
                                            .setContentText("")
                                            .setConfirmText("OK")
                                            .showCancelButton(false)
                                            .setCancelClickListener(null)
                                            .setConfirmClickListener(null)
                                            .changeAlertType(2);
                                }
                            }
                        });
        // Consumes the back key so the dialog cannot be closed that way; other keys get default
        // handling.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public Radio getRadioByFavoriteName(String favoriteRadioName) {
        // Returns the first radio whose favourite name matches, by a linear search of
        // SplashScreen.listRadio. With no match it builds a placeholder with reference "vide",
        // which onClick treats as an empty slot, coloured with the current theme. Theme 4 and any
        // other value use the fallback colours.
        for (Radio radio : SplashScreen.listRadio) {
            if (favoriteRadioName.equals(radio.getFavoriteName())) {
                return radio;
            }
        }
        String backColor = (selectedTheme == 1) ? AppSpecificData.THEME1_BACKGROUND_COLOR :
                ((selectedTheme == 2) ? AppSpecificData.THEME2_BACKGROUND_COLOR :
                        ((selectedTheme == 3) ? AppSpecificData.THEME3_BACKGROUND_COLOR : "#27AAE1"));
        String forColor = (selectedTheme == 1) ? AppSpecificData.THEME1_FORGROUND_COLOR :
                ((selectedTheme == 2) ? AppSpecificData.THEME2_FORGROUND_COLOR :
                        ((selectedTheme == 3) ? AppSpecificData.THEME3_FORGROUND_COLOR : "#FFFFFF"));
        return new Radio(R.id.r0, "vide", Keys.CLIQUER_ICI, Keys.CLIQUER_ICI, "", "fav1", backColor, forColor, "false", "true", "false", 0L, AppSpecificData.DEFAULT_POST, "false", AppBaseData.RADIO_SERVER, null);
    }

    public Radio getDefaultRadio() {
        // Returns the first radio flagged as default, or else the same placeholder as
        // getRadioByFavoriteName.
        for (Radio radio : SplashScreen.listRadio) {
            if (radio.isDefault()) {
                return radio;
            }
        }
        String backColor = (selectedTheme == 1) ? AppSpecificData.THEME1_BACKGROUND_COLOR :
                ((selectedTheme == 2) ? AppSpecificData.THEME2_BACKGROUND_COLOR :
                        ((selectedTheme == 3) ? AppSpecificData.THEME3_BACKGROUND_COLOR : "#27AAE1"));
        String forColor = (selectedTheme == 1) ? AppSpecificData.THEME1_FORGROUND_COLOR :
                ((selectedTheme == 2) ? AppSpecificData.THEME2_FORGROUND_COLOR :
                        ((selectedTheme == 3) ? AppSpecificData.THEME3_FORGROUND_COLOR : "#FFFFFF"));
        return new Radio(R.id.r0, "vide", Keys.CLIQUER_ICI, Keys.CLIQUER_ICI, "", "fav1", backColor, forColor, "false", "true", "false", 0L, AppSpecificData.DEFAULT_POST, "false", AppBaseData.RADIO_SERVER, null);
    }


    public Radio getRadioByReferenceName(String radioReferenceName) {
        // Delegates to SplashScreen's lookup and never returns null: an unknown reference yields
        // the placeholder radio, so callers get the reference "vide" instead of null.
        Radio radio = SplashScreen.getRadioByReferenceName(radioReferenceName);
        if (radio != null) return radio;
        String backColor = (selectedTheme == 1) ? AppSpecificData.THEME1_BACKGROUND_COLOR :
                ((selectedTheme == 2) ? AppSpecificData.THEME2_BACKGROUND_COLOR :
                        ((selectedTheme == 3) ? AppSpecificData.THEME3_BACKGROUND_COLOR : "#27AAE1"));
        String forColor = (selectedTheme == 1) ? AppSpecificData.THEME1_FORGROUND_COLOR :
                ((selectedTheme == 2) ? AppSpecificData.THEME2_FORGROUND_COLOR :
                        ((selectedTheme == 3) ? AppSpecificData.THEME3_FORGROUND_COLOR : "#FFFFFF"));
        return new Radio(R.id.r0, "vide", Keys.CLIQUER_ICI, Keys.CLIQUER_ICI, "", "fav1", backColor, forColor, "false", "true", "false", 0L, AppSpecificData.DEFAULT_POST, "false", AppBaseData.RADIO_SERVER, null);
    }


    @SuppressLint("NewApi")
    public void changeVolumeSeekbarColor() {
        // Tints track and thumb with PORTER_FORGROUND. That field stays null until the first
        // initThemeColor, and a null filter removes any tint.
        volumeSeekbar.getProgressDrawable().setColorFilter(PORTER_FORGROUND);
        volumeSeekbar.getThumb().setColorFilter(PORTER_FORGROUND);
    }

    public void startSelectedAudio(Boolean startNewRadio) {
        // Starts the default radio only when it has a non-empty URL; otherwise it does nothing.
        if ((BaseActivity.defaultRadio != null) && (BaseActivity.defaultRadio.getUrl() != null) && (!BaseActivity.defaultRadio.getUrl().equals(""))) {
            // A new radio releases the old player first, so the next prepare uses the new URL. A
            // running recording is stopped because it records the previous stream.
            if (startNewRadio) releasePlayer();
            if (record) stopRecord();
            startPlayer();
        }
    }

    public void startPlayer() {
        // racine is null when the views were never mapped, for example when onCreate returned
        // early; the app is then relaunched from its launcher intent instead.
        if (racine == null) {
            isDestroy = false;
            restartActivity();
            return;
        }
        if ((BaseActivity.defaultRadio != null) && (BaseActivity.defaultRadio.getUrl() != null)) {
            // Each start releases the previous player, saves the radio as default and redraws the
            // centre slot and the theme colours.
            releasePlayer();
            edit.putString("default", BaseActivity.defaultRadio.getReference());
            edit.commit();
            if (rippleBackground != null) rippleBackground.stopRipple();
            BaseActivity.setRadioImage(BaseActivity.defaultRadio, getApplicationContext(), selectedAudioButton, centerItemText);
            changeVolumeSeekbarColor();
            initThemeColor();
            AdsSpecificData.dateStartRadio = new Date();
            contentUri = Uri.parse(BaseActivity.defaultRadio.getUrl());
            // contentType is HLS only for URLs ending in m3u8; buildMediaSource infers its own
            // type from the URI.
            contentType = ((BaseActivity.defaultRadio.getUrl() != null) && (BaseActivity.defaultRadio.getUrl().endsWith("m3u8"))) ? C.TYPE_HLS : C.TYPE_OTHER;
            isPauseClicked = false;
            if (player == null) {
                // A local file URI without storage permission triggers a permission request
                // instead of creating the player.
                if (!maybeRequestPermission()) {
                    initializePlayer();
                }
            }

            // Keeps BaseActivity.lastRadioKey equal to the post key of the playing radio in every
            // branch, for use by the chat screens.
            if (BaseActivity.isAuthSuccess && AppBaseData.IS_CHAT_ENABLED) {
                if ((BaseActivity.lastRadioKey != null) && (!BaseActivity.lastRadioKey.equals(BaseActivity.defaultRadio.getPostkey()))) {
                    BaseActivity.lastRadioKey = BaseActivity.defaultRadio.getPostkey();
                } else if (BaseActivity.lastRadioKey == null) {
                    BaseActivity.lastRadioKey = BaseActivity.defaultRadio.getPostkey();
                    BaseActivity.mDatabase.child("posts").child(BaseActivity.defaultRadio.getPostkey());
                }
            } else {
                BaseActivity.lastRadioKey = BaseActivity.defaultRadio.getPostkey();
            }

            // When the app is in the background and not shutting down, not asking for overlay
            // permission and not restarting after a reconnect, the stream moves under the
            // foreground service. From API 26 (O) such a start must use startForegroundService.
            if ((MyApp.isApplicationOnBackground()) && (!BaseActivity.killapp) && (!BaseActivity.requestForDrawOverlay) && (!isConnectionReturned)) {
                Intent startIntent = new Intent(this, ForegroundService.class);
                startIntent.setAction("radio.action.startforeground");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(startIntent);
                } else startService(startIntent);
            }
            // The reconnect marker covers one start only.
            isConnectionReturned = false;
            // Ripple look: stroked squares, 4.5 seconds per wave.
            rippleBackground.setEnableStrokeStyle(true);
            rippleBackground.setRippleShape(new Square());
            rippleBackground.setRippleDuration(4500);
        }
    }

    public void startRecord() {
        // Starts the recording at once through startGrantedRecord, which
        // onRequestPermissionsResult also calls for request 1234.
        startGrantedRecord();
    }

    public void startGrantedRecord() {
        // Does nothing while a recording runs.
        if (!record) {
            recodedSeconde = 0L;
            // A cancelled Timer cannot schedule again, so each recording gets a new one.
            timerRecord = new Timer();
            rec.setBackground(getResources().getDrawable(R.drawable.tra_square_stop_record));
            rec.getBackground().setColorFilter(PORTER_FORGROUND);
            stream = new StreamingMediaPlayer(this);
            record = true;
            text_rec.setVisibility(View.VISIBLE);
            final Handler handler = new Handler();
            // Every second the counter rises on the main thread and the label shows it; for
            // example, 75 seconds shows 01:15.
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            recodedSeconde++;
                            text_rec.setText(formatHHMMSS(recodedSeconde));
                        }
                    });
                }
            };
            timerRecord.schedule(doAsynchronousTask, 0L, 1000);
            try {
                // A stream type of m3u8 is recorded by PlaylistDownloader into <music
                // dir>/<reference>/_dd-MM-yyyy HH-mm-ss.mp3, using the first external files
                // directory. Other radios are recorded from their URL by StreamingMediaPlayer.
                if ((BaseActivity.defaultRadio.getTypeStream() != null) && (BaseActivity.defaultRadio.getTypeStream().equals("m3u8"))) {
                    downloader = new PlaylistDownloader(BaseActivity.defaultRadio.getUrl(), this);
                    String repertoire = getApplicationContext().getExternalFilesDirs(Environment.DIRECTORY_MUSIC)[0].getPath();
                    File folder = new File(repertoire);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    String dossierRadio = repertoire + "/" + BaseActivity.defaultRadio.getReference() + "/";
                    File folderRadio = new File(dossierRadio);
                    if (!folderRadio.exists()) {
                        folderRadio.mkdirs();
                    }
                    DateFormat dft = new SimpleDateFormat("dd-MM-yyyy HH-mm-ss");
                    downloader.isInterrupted = false;
                    downloader.download(dossierRadio + "_" + dft.format(new Date()) + ".mp3");
                } else {
                    stream = new StreamingMediaPlayer(this);
                    stream.startStreaming(BaseActivity.defaultRadio.getUrl(), BaseActivity.defaultRadio.getReference());
                }

            } catch (IOException e) {
                // An I/O failure reports the problem and undoes the recording state.
                sendInfo("alertRecod", BaseActivity.defaultRadio.getLibelle(), "alertRecod");
                stopRecord();
            }
        }
    }

    public void stopRecord() {
        // Acts only while recording: the timer is cancelled and the record button returns to its
        // record look.
        if (record) {
            record = false;
            timerRecord.cancel();
            text_rec.setVisibility(View.GONE);
            rec.setBackground(getResources().getDrawable(R.drawable.tra_square_record));
            rec.getBackground().setColorFilter(PORTER_FORGROUND);
            // The stream is interrupted only when both its input and output are open. Errors while
            // interrupting are ignored. An HLS download stops at its next check of isInterrupted.
            if ((stream != null) && (stream.getInputStream() != null) && (stream.getOut() != null)) {
                try {
                    stream.interrupt();
                } catch (Exception e) {
                }
            }
            if (downloader != null) downloader.isInterrupted = true;
            // One second later, the player controls and slots 1, 5, 7 and 8 are made visible
            // again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPlayer();
                    fav5.setVisibility(View.VISIBLE);
                    fav1.setVisibility(View.VISIBLE);
                    fav7.setVisibility(View.VISIBLE);
                    fav8.setVisibility(View.VISIBLE);
                }
            }, 1000);
        }
    }

    public void startStepViewer() {
        // Starts the tutorial overlay. Ads and ripple are hidden, slots get tutorial labels and
        // colours, and on small screens slots 1, 8 and 9 and their labels are hidden.
        if (rippleBackground != null) rippleBackground.stopRipple();
        admob_layout.setVisibility(View.INVISIBLE);
        isMenuClicked = false;
        racine.setBackgroundColor(SELECTED_THEME_BACKGROUND);
        pref = getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE);
        counter = 0;
        showcaseView =
                new ShowcaseView.Builder(this)
                        .setTarget(Target.NONE)
                        .setContentTitle(SplashScreen.appName)
                        .setContentText(Keys.MERCI_DE_CHOISIR_APPLICATION)
                        .setOnClickListener(this).build();
        showcaseView.getmEndButton().setText(Keys.SUIVANT_1_11);
        showcaseView.getmAnnulerButton().setText(Keys.FIN);
        // The end button jumps the step counter to 12, clicks the overlay's next button and shows
        // the ads again.
        showcaseView.getmAnnulerButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                counter = 12;
                showcaseView.getmEndButton().performClick();
                admob_layout.setVisibility(View.VISIBLE);
            }
        });
        fav1Text.setText(Keys.FAV1_TEXT_STEP_VIEWER);
        fav2Text.setText(Keys.FAV2_TEXT_STEP_VIEWER);
        fav3Text.setText(Keys.FAV3_TEXT_STEP_VIEWER);
        fav4Text.setText(Keys.FAV4_TEXT_STEP_VIEWER);
        fav5Text.setText(Keys.FAV5_TEXT_STEP_VIEWER);
        fav6Text.setText(Keys.FAV6_TEXT_STEP_VIEWER);
        fav7Text.setText(Keys.FAV7_TEXT_STEP_VIEWER);
        fav8Text.setText(Keys.FAV8_TEXT_STEP_VIEWER);
        fav9Text.setText(Keys.FAV9_TEXT_STEP_VIEWER);
        setViewsVisibility(View.VISIBLE, centerItemText, fav1Text, fav2Text, fav3Text, fav4Text, fav5Text, fav6Text, fav7Text, fav8Text, fav9Text);
        centerItemText.setText(Keys.DEFAULT_TEXT_STEP_VIEWER);
        setFavBackColor(SELECTED_THEME_FORGROUND, SELECTED_THEME_BACKGROUND, fav1, fav2, fav3, fav4, fav5, fav6, fav7, fav8, fav9, selectedAudioButton);
        setFavTextColor(SELECTED_THEME_BACKGROUND, fav1Text, fav2Text, fav3Text, fav4Text, fav5Text, fav6Text, fav7Text, fav8Text, fav9Text, centerItemText);

        if (isScreenSmallSize()) {
            setViewsVisibility(View.INVISIBLE, fav1Text, fav8Text, fav9Text, fav1, fav8, fav9);
        }
        hidePlayer();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean maybeRequestPermission() {
        if (requiresPermission(contentUri)) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            return true;
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean requiresPermission(Uri uri) {
        return Util.SDK_INT >= Build.VERSION_CODES.M
                && Util.isLocalFileUri(uri)
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    public Boolean showInterstitial(int impression) {
        // Tries to show an interstitial and returns whether it did. pubId grows by the impression
        // count on every call and by six more when an ad is shown; for example, 0 becomes 1
        // without an ad and 7 with one. An ad is shown only when interstitials are enabled,
        // allowed and loaded, and the app is in the foreground.
        pubId = pubId + impression;
        if ((AppBaseData.IS_INTERTITIAL_ENABLED) && (AdsSpecificData.isPubAllowed()) && (AdsSpecificData.isIntertitialLoaded()) && !MyApp.isApplicationOnBackground()) {
            pubId = pubId + 6;
            AdsSpecificData.showIntertitial(this);
            // The previous impression time becomes the new start time, and the current time
            // becomes the last impression time.
            AdsSpecificData.dateDemarrage = new Date(AdsSpecificData.dateDernierImpression.getTime());
            AdsSpecificData.dateDernierImpression = new Date();
            countIntertitial = 0;
            return true;
        }
        return false;
    }

    public void initPub() {
        // Loads an interstitial starting at level 1, with three ad unit levels (high, medium,
        // minimum) taken from AppSpecificData.
        if (AppBaseData.IS_INTERTITIAL_ENABLED) {
            AdsSpecificData.INTERTITIAL_LEVEL = 1L;
            Map<Long, String> intertitial = new HashMap<>();
            intertitial.put(1L, AppSpecificData.INTERTITIAL_HIGH_LEVEL);
            intertitial.put(2L, AppSpecificData.INTERTITIAL_MEDIUM_LEVEL);
            intertitial.put(3L, AppSpecificData.INTERTITIAL_MIN_LEVEL);
            AdsSpecificData.loadInterstitial(this, intertitial);
        }
    }

    public void initAdMob() {
        // Same interstitial load as initPub, but skipped in the background and followed by the
        // banner.
        if ((AppBaseData.IS_INTERTITIAL_ENABLED) && !MyApp.isApplicationOnBackground()) {
            AdsSpecificData.INTERTITIAL_LEVEL = 1L;
            Map<Long, String> intertitial = new HashMap<>();
            intertitial.put(1L, AppSpecificData.INTERTITIAL_HIGH_LEVEL);
            intertitial.put(2L, AppSpecificData.INTERTITIAL_MEDIUM_LEVEL);
            intertitial.put(3L, AppSpecificData.INTERTITIAL_MIN_LEVEL);
            AdsSpecificData.loadInterstitial(this, intertitial);
        }
        initBanner();
    }

    public void initBanner() {
        // Loads the banner into admob_layout at level 1 of three, only in the foreground.
        if ((AppBaseData.IS_BANNER_ENABLED) && !MyApp.isApplicationOnBackground()) {
            AdsSpecificData.BANNER_LEVEL = 1L;//1 Haute - 2 moyen - 3 Bas
            Map<Long, String> banner = new HashMap<>();
            banner.put(1L, AppSpecificData.BANNER_HIGH_LEVEL);
            banner.put(2L, AppSpecificData.BANNER_MEDIUM_LEVEL);
            banner.put(3L, AppSpecificData.BANNER_MIN_LEVEL);
            AdsSpecificData.loadBanner(this, admob_layout, banner);
        }

    }

    public void reduceCPU() {
        if (rippleBackground != null) rippleBackground.stopRipple();
    }

    public void highCPU() {
        // Restarts the ripple only when a player exists and is ready, not paused, with animations
        // on; showPlayer is called in every case.
        if ((rippleBackground != null) && (player != null) && (!isPauseClicked) && (playerState == Player.STATE_READY)
                && (selectedAnimationChoice != 2))
            rippleBackground.startRipple();
        showPlayer();
    }

    public Boolean isScreenSmallSize() {
        return (screenSize != null) && (screenSize.equals(Configuration.SCREENLAYOUT_SIZE_SMALL));
    }

    public void startRadioFragmentActivity() {
        if (AppBaseData.IS_USER_AUTHORIZED) {
            // The radiosChecked preference records whether the radio list has already been checked
            // once.
            Boolean checkInList = pref.getBoolean("radiosChecked", false);
            checkRadioAlreadyStarted = false;
            // Until the radio list has been checked once, a progress dialog that cannot be
            // cancelled is shown. isCheckingRadios stays true, which makes the overload below
            // return without opening the picker.
            if (!checkInList) {
                isCheckingRadios = true;
                setProgressSteps();
                // Resets the check state: counters, SplashScreen's list of unavailable radios, and
                // progress at 1 %.
                countCheckedRadio = -1;
                count = -1;
                SplashScreen.listIndisponible = new ArrayList<>();
                i = 0;
                progressCheckedRadio = 1;
                radioFragmentActivityOpened = false;
                if (progressCheckRadios != null) progressCheckRadios.dismiss();
                progressCheckRadios = new SpotsDialog.Builder()
                        .setContext(this)
                        .setCancelable(false)
                        .setMessage(Keys.CHARGEMENT)
                        .build();
                final Handler handler = new Handler();
                // The old progress timer is cancelled and replaced, since a cancelled Timer cannot
                // schedule again.
                if (timerCheckRadio != null) timerCheckRadio.cancel();
                timerCheckRadio = new Timer();
                TimerTask doAsynchronousTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Simulated progress: each second adds 1 to 5, picked at random
                                // from progressSteps, capped at 100. Math.random() * 5 truncates
                                // to an index from 0 to 4. Starting at 1, a pick of 3 then a pick
                                // of 5 shows 4 % and then 9 %.
                                progressCheckedRadio = progressCheckedRadio + progressSteps[(int) (Math.random() * progressSteps.length)];
                                if (progressCheckedRadio > 100) progressCheckedRadio = 100;
                                progressCheckRadios.setMessage(Keys.CHARGEMENT + " " + progressCheckedRadio + "%");
                            }
                        });
                    }
                };
                timerCheckRadio.schedule(doAsynchronousTask, 0, 1000);
                progressCheckRadios.show();
            } else isCheckingRadios = false;
            startRadioFragmentActivity(null);
        } else {
            // Without IS_USER_AUTHORIZED the picker opens at once as request 4, in favourite mode.
            SHARE_RADIO_DIRECTLY = ADD_RADIO_DIRECTLY = false;
            isBackgroundFromFavorite = true;
            startActivityForResult(new Intent(this, _RadioFragmentActivity.class), 4);
        }
    }

    public void startRadioFragmentActivity(Integer index) {
        // Opens the picker as request 4, in favourite mode, at most once. It returns while the
        // radio check runs and while isBackgroundFromFavorite is set; onStart clears that flag
        // after the return.
        if (isCheckingRadios) return;
        SHARE_RADIO_DIRECTLY = ADD_RADIO_DIRECTLY = false;
        if (isBackgroundFromFavorite) return;
        isBackgroundFromFavorite = true;
        startActivityForResult(new Intent(this, _RadioFragmentActivity.class), 4);
    }

    Intent getActivityIntent(Date now, Date scheduled) {
        // Chooses the sleep timer screen. A scheduled time later than now opens the countdown;
        // anything else, including null, opens the timer setup. For example, a timer 10 minutes
        // ahead gives CountdownActivity, and the isNotification extra is reset so onResume does
        // not open the countdown a second time.
        if (scheduled != null && scheduled.getTime() > now.getTime()) {
            if ((getIntent() != null) && (getIntent().getExtras() != null) && (getIntent().getExtras().get("isNotification") != null))
                getIntent().putExtra("isNotification", false);
            return new Intent(this, CountdownActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            return new Intent(this, SetTimerActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }


    public void initNetworkListener() {
        // Listens for connectivity broadcasts; onDestroy unregisters the receiver.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, filter);
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Turns connectivity broadcasts into dialog and playback actions, depending on whether the
         * app is in the background and whether this screen is visible.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {

            String status = NetworkUtil.getConnectivityStatusString(context);
            // The offline state is recognised by this exact text from NetworkUtil.
            if ("Not connected to Internet".equals(status)) {
                checkConnexion();
            } else if (MyApp.isApplicationOnBackground() && !isEnregistrementOpened) {
                // In the background, a restart after a lost connection sets isConnectionReturned,
                // so startPlayer does not start the foreground service again.
                if (isConnectionDisabled && isNetworkAvailable()) {
                    if (alertDialog != null) alertDialog.dismiss();
                    isConnectionReturned = true;
                    startSelectedAudio(true);
                    isConnectionDisabled = false;
                }
            } else if (isConnectionDisabled && isNetworkAvailable() && !isEnregistrementOpened) {
                // With the screen visible, runs the same refresh as the dialog's retry button,
                // ending in a resume that rebuilds the player.
                if (isActivityVisible()) {
                    releasePlayer();
                    checkConnexion();
                    checkNouvelleVersion();
                    checkChatEnabled();
                    highCPU();
                    hideSneaker();
                    hideSneaker();
                    BaseActivity.isBackPressed = isChatOpened = false;
                    onResume();
                    isEnregistrementOpened = false;
                    initAdMob();
                    isConnectionDisabled = false;
                } else {
                    // With the app in the foreground but this screen hidden, dismisses the dialog
                    // and restarts the stream.
                    if (alertDialog != null) alertDialog.dismiss();
                    startSelectedAudio(true);
                    isConnectionDisabled = false;
                }
            }

        }
    }

    public static void stopPlayer() {
        // Releases the shared player and sets it to null without saving a resume position, unlike
        // releasePlayer; it is static so other classes can stop playback.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void checkNouvelleVersion() {
        // On the first call per process, compares the installed version code with the remote one
        // in SplashScreen.versions; later calls only check for the rating prompt.
        if (firstAcess) {
            firstAcess = false;
            PackageManager manager = getApplicationContext().getPackageManager();
            PackageInfo info = null;
            Integer currentVersion = null;
            try {
                info = manager.getPackageInfo(
                        getApplicationContext().getPackageName(), 0);
                currentVersion = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            versionCodeCounter = pref.getLong("versionCodeCount", 1L);
            Integer dernierVersion = pref.getInt("versionCode", 0);
            // First run: stores the installed version and starts the reminder counter at 1.
            if ((dernierVersion == null) || (dernierVersion.equals(0))) {
                edit.putInt("versionCode", currentVersion);
                edit.putLong("versionCodeCount", 1L);
                versionCodeCounter = 1L;
                edit.commit();
                dernierVersion = currentVersion;
            }
            // An update is offered only when the remote version is newer than both the installed
            // one and the last version stored by the dialog. The counter rises on each such
            // launch, and the dialog shows when it is a multiple of FREQUENCE_NEW_VERSION; with a
            // frequency of 3, counters 1 and 2 pass and 3 shows it.
            if ((currentVersion != null) && (SplashScreen.versions != null) && (SplashScreen.versions.getVersionApk() > currentVersion) && (SplashScreen.versions.getVersionApk() > dernierVersion)) {
                if (versionCodeCounter % AppBaseData.FREQUENCE_NEW_VERSION.intValue() == 0) {
                    initSwitDialogueNewVersion();
                    alertDialog.show();
                }
                versionCodeCounter++;
                edit.putLong("versionCodeCount", versionCodeCounter);
                edit.commit();
            } else if ((nbVisite != null) && (nbVisite % AppBaseData.FREQUENCE_RATE_APP == 0) && (!isApplicationRated)) {
                // With no update to offer, the rating prompt shows on visit multiples until the
                // app is rated.
                initSwitDialogueRating();
                alertDialog.show();
            }
        } else if ((nbVisite != null) && (nbVisite % AppBaseData.FREQUENCE_RATE_APP == 0) && (!isApplicationRated)) {
            initSwitDialogueRating();
            alertDialog.show();
        }
    }

    public void initSwitDialogueNewVersion() {
        // Builds the update dialog. Accepting stores the remote version (or -1 when unknown) and
        // resets the counter, so no reminder appears until an even newer version exists, and then
        // opens the app link.
        alertDialog =
                new SweetAlertDialog(this, -1)
                        .setTitleText(Keys.NEW_VERSION)
                        .setContentText(Keys.NEW_VERSION_DETAIL)
                        .setCancelText(Keys.PLUS_TARD)
                        .setConfirmText(Keys.MAINTENANT)
                        .setCustomImage(R.drawable.right_menu_stars)
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                alertDialog.dismiss();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                edit.putInt("versionCode", (SplashScreen.versions != null && SplashScreen.versions.getVersionApk() != null) ? SplashScreen.versions.getVersionApk() : -1);
                                edit.putLong("versionCodeCount", 1L);
                                edit.commit();
                                MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppSpecificData.LIEN_APPLICATION)));
                                alertDialog.dismiss();
                            }
                        });
    }

    public void checkChatEnabled() {
        // Only once per process, and only while chat is enabled and the chat has never been
        // opened, updates the hint counter. The hint shows when the counter is a multiple of
        // FREQUENCE_CHAT_ENABLED.
        if (firstAcessChatEnabled && AppBaseData.IS_CHAT_ENABLED) {
            firstAcessChatEnabled = false;
            if (!pref.getBoolean("chatEnabled", false)) {
                Long counterChatEnabled = pref.getLong("counterChatEnabled", 1L);
                if ((counterChatEnabled != null) && (!counterChatEnabled.equals(1))) {
                    counterChatEnabled++;
                    edit.putLong("counterChatEnabled", counterChatEnabled);
                    edit.commit();
                } else {
                    edit.putLong("counterChatEnabled", 1L);
                    edit.commit();
                }
                if (counterChatEnabled % AppBaseData.FREQUENCE_CHAT_ENABLED.intValue() == 0) {
                    showSuccessSneaker(Keys.CHAT_ENABLED_TITLE, Keys.CHAT_ENABLED_DETAIL, AppBaseData.SENAKER_ERROR_DURATION);
                }
            }
        }
    }

    public void setViewsVisibility(int visibility, View... views) {
        for (View view : views)
            view.setVisibility(visibility);
    }

    public void initNewComment() {
        // With chat on and authentication done, fetches the comment count of the radio in each of
        // the twelve slots.
        if (AppBaseData.IS_CHAT_ENABLED && BaseActivity.isAuthSuccess) {
            //FAV1 Mapping
            String favoris = pref.getString("fav1", "");
            initNewCommentFav(favoris);
            //FAV2 Mapping
            favoris = pref.getString("fav2", "");
            initNewCommentFav(favoris);
            //FAV3 Mapping
            favoris = pref.getString("fav3", "");
            initNewCommentFav(favoris);
            //FAV4 Mapping
            favoris = pref.getString("fav4", "");
            initNewCommentFav(favoris);
            //FAV5 Mapping
            favoris = pref.getString("fav5", "");
            initNewCommentFav(favoris);
            //FAV6 Mapping
            favoris = pref.getString("fav6", "");
            initNewCommentFav(favoris);
            //FAV7 Mapping
            favoris = pref.getString("fav7", "");
            initNewCommentFav(favoris);
            //FAV8 Mapping
            favoris = pref.getString("fav8", "");
            initNewCommentFav(favoris);
            //FAV9 Mapping
            favoris = pref.getString("fav9", "");
            initNewCommentFav(favoris);
            //FAV10 Mapping
            favoris = pref.getString("fav10", "");
            initNewCommentFav(favoris);
            //FAV11 Mapping
            favoris = pref.getString("fav11", "");
            initNewCommentFav(favoris);
            //FAV12 Mapping
            favoris = pref.getString("fav12", "");
            initNewCommentFav(favoris);
        }
    }

    public void initNewCommentFav(String favoris) {
        // Skips empty slots and radios that already have a comment count, so a known count is not
        // read again.
        if (AppBaseData.IS_CHAT_ENABLED && BaseActivity.isAuthSuccess && ((favoris != null) && (!favoris.equals("")))) {
            Radio radio = getRadioByReferenceName(favoris);
            if ((radio.getNewComment() == null)) {
                initComment(BaseActivity.mDatabase.child("posts").child(radio.getPostkey()), favoris);
            }
        }
    }

    private void initComment(DatabaseReference postReference, String ref) {
        // Read the comment count of the post through a transaction
        postReference.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // Firebase may run doTransaction more than once, the first time with locally
                // cached data that can be null; returning the data unchanged writes no new value.
                // The count is copied only for the post whose author is this radio's reference,
                // and only if none is set yet.
                Post post = mutableData.getValue(Post.class);
                if (post == null) {
                    return Transaction.success(mutableData);
                }
                Radio radio = getRadioByReferenceName(ref);
                if ((radio != null) && (radio.getReference() != null) && (radio.getReference().equals(post.author))) {
                    if ((post.commentCount != null) && (radio.getNewComment() == null)) {
                        radio.setNewComment(post.commentCount);
                    }
                }
                return Transaction.success(mutableData);
            }

            // The outcome of the transaction is not used.
            @Override
            public void onComplete(DatabaseError databaseError, boolean committed,
                                   DataSnapshot currentData) {
            }
        });

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // See whether the player view wants to handle media or DPAD keys events.
        simpleExoPlayerView.showController();
        // Every key shows the player controller. The activity handles the key first, so volume
        // keys reach onKeyDown, and the player view gets only the media keys the activity did not
        // consume.
        return super.dispatchKeyEvent(event) || simpleExoPlayerView.dispatchMediaKeyEvent(event);
    }

    private void initializePlayer() {
        // Creates the shared player once, attaches it to the view and starts DebugTextViewHelper,
        // whose polling reports the playback state back to this activity.
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(this);
            player.addListener(this);
            if (simpleExoPlayerView == null) {
                simpleExoPlayerView = findViewById(R.id.player_view);
            }
            if (simpleExoPlayerView != null) {
                simpleExoPlayerView.setPlayer(player);
            }
            shouldAutoPlay = true;
            player.setPlayWhenReady(shouldAutoPlay);
            // The helper writes to the TextView with id aa; when that view is missing, no state
            // polling happens.
            debugViewHelper = new DebugTextViewHelper(player, findViewById(R.id.aa));
            debugViewHelper.start();
            playerNeedsSource = true;
        }
        // A source is prepared only when one is needed: after creation or after an error.
        if (playerNeedsSource) {
            Uri[] uris = new Uri[]{Uri.parse(BaseActivity.defaultRadio.getUrl())};

            // While a storage permission is being requested, preparation stops here.
            if (Util.maybeRequestReadExternalStoragePermission(this, uris)) {
                // The player will be reinitialized if the permission is granted.
                return;
            }
            MediaSource mediaSource = buildMediaSource(uris[0]);
            // After releasePlayer a window index is saved, so the next prepare seeks there; a live
            // stream that cannot seek stores C.TIME_UNSET as the position. With no saved index,
            // prepare resets the position.
            boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
            if (haveResumePosition) {
                player.seekTo(resumeWindow, resumePosition);
            }
            player.prepare(mediaSource, !haveResumePosition, false);
            playerNeedsSource = false;
            updateButtonVisibilities();
            // Only one watchdog runs at a time. isCheckerStarted stays true from the first tick
            // until the radio is ready or the timeout passes. A tap on a favourite or the centre,
            // a long-click on the centre button and next/previous clear it, so a radio the user
            // picks gets a fresh watchdog.
            if (!isCheckerStarted) {
                // Starts the watchdog for this radio and resets its counter, the wave to 10 % and
                // the centre view.
                referenceRadioToCheck = BaseActivity.defaultRadio.getReference();
                if (timerRadioIndisponible != null) {
                    timerRadioIndisponible.cancel();
                }
                timerRadioIndisponible = new Timer();
                final Handler handler = new Handler();
                compteur = 0;
                mWaveLoadingView.setProgressValue(10);
                loadingText.setText("");
                findViewById(R.id.center).setVisibility(View.VISIBLE);
                findViewById(R.id.loading).setVisibility(View.GONE);
                TimerTask doAsynchronousTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Each tick adds one second and 10 % of wave progress, capped at
                                // 100. Starting at 10 %, the ticks give 20, 30 and 40; at 40 % the
                                // loading view with the radio name replaces the centre view.
                                compteur += 1000;
                                isCheckerStarted = true;
                                if ((mWaveLoadingView.getProgressValue() + 10) <= 100)
                                    mWaveLoadingView.setProgressValue(mWaveLoadingView.getProgressValue() + 10);
                                if (mWaveLoadingView.getProgressValue() > 30) {
                                    loadingText.setTextColor(SELECTED_THEME_BACKGROUND);
                                    loadingText.setTextColor(SELECTED_THEME_FORGROUND);
                                    loadingText.setText(BaseActivity.defaultRadio.getLibelle() + " " + mWaveLoadingView.getProgressValue() + " %");
                                    findViewById(R.id.center).setVisibility(View.GONE);
                                    findViewById(R.id.loading).setVisibility(View.VISIBLE);
                                }
                                // After 4 seconds, retry with the other scheme (http/https)
                                if (compteur == 4000) {
                                    if (BaseActivity.defaultRadio.getUrl().startsWith("https")) {
                                        BaseActivity.defaultRadio.setUrl(BaseActivity.defaultRadio.getUrl().replace("https", "http"));
                                    } else if (BaseActivity.defaultRadio.getUrl().startsWith("http")) {
                                        BaseActivity.defaultRadio.setUrl(BaseActivity.defaultRadio.getUrl().replace("http", "https"));
                                    }
                                    // The swap happens once, at exactly 4000 ms. startPlayer then
                                    // prepares the changed URL while this watchdog keeps counting.
                                    startPlayer();
                                }
                                // Past INDISPONIBILITE_RADIO milliseconds the radio is reported
                                // unavailable: the centre view comes back, an error snackbar
                                // appears and the watchdog stops.
                                if (compteur > AppBaseData.INDISPONIBILITE_RADIO) {
                                    findViewById(R.id.center).setVisibility(View.VISIBLE);
                                    findViewById(R.id.loading).setVisibility(View.GONE);
                                    showErrorSneaker("Error!!", BaseActivity.defaultRadio.getLibelle() + " " + Keys.RADIO_NEST_PAS_DISPONIBLE, AppBaseData.SENAKER_ERROR_DURATION);
                                    isCheckerStarted = false;
                                    timerRadioIndisponible.cancel();
                                }
                            }
                        });
                    }
                };
                timerRadioIndisponible.schedule(doAsynchronousTask, 0L, 1000L);
            }

        }
    }


    private MediaSource buildMediaSource(Uri uri) {
        // Util.inferContentType uses the URI's extension: .mpd gives DASH, .ism SmoothStreaming
        // and .m3u8 HLS. Anything else, such as a plain stream URL, gives a progressive source.
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);

            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    private void releasePlayer() {
        // Stops the debug helper, which listens to this player, and saves playWhenReady and the
        // resume position before releasing; afterwards player is null.
        if (player != null) {
            if (debugViewHelper != null) debugViewHelper.stop();
            debugViewHelper = null;
            shouldAutoPlay = player.getPlayWhenReady();
            updateResumePosition();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    private void updateResumePosition() {
        // Needs a live player. A seekable window stores its position, never below 0; a live window
        // stores C.TIME_UNSET.
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
                : C.TIME_UNSET;
    }

    private void clearResumePosition() {
        // An unset index makes the next prepare start from the default position.
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * Returns a new DataSource factory.
     *
     * @param useBandwidthMeter Whether to set {@link #BANDWIDTH_METER} as a listener to the new
     *                          DataSource factory.
     * @return A new DataSource factory.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return ((MyApp) getApplication())
                .buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    // Player.EventListener

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // A stream that ends brings the controls back.
        if (playbackState == Player.STATE_ENDED) {
            showPlayer();
        }
        updateButtonVisibilities();
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
            }
        }
        // Any error leaves the player needing a new source. Falling behind the live window
        // restarts at the live edge at once. Other errors keep the position and show the controls,
        // and the source is prepared again on the next initializePlayer call.
        playerNeedsSource = true;
        if (isBehindLiveWindow(e)) {
            clearResumePosition();
            initializePlayer();
        } else {
            updateResumePosition();
            updateButtonVisibilities();
            showPlayer();
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        updateButtonVisibilities();
    }

    // User controls

    private void updateButtonVisibilities() {
    }

    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        // True when a source error has a BehindLiveWindowException anywhere in its cause chain.
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    public void addStopRecordListener() {
    }

    public void hidePlayer() {
    }

    public void showPlayer() {
    }

    public void initVisibility() {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Do nothing.
    }

    public void addOnClickPlayPauseListener() {
        player_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPause();

            }
        });
    }

    public void addOnClickNextListener() {
        player_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextRadio();

            }
        });
    }

    public void addOnClickPreviousListener() {
        player_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previousRadio();
            }
        });
    }

    public void addListRecordListener() {
        // Opens the recordings screen as request 1 with the default radio's reference, after an
        // interstitial attempt; onActivityResult rebuilds the player on return if needed.
        list_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToOpen = new Intent(activity, EnregistrementActivity.class);
                intentToOpen.putExtra("defaultRadio", BaseActivity.defaultRadio.getReference());
                intentCode = 1;
                if (!showInterstitial(1)) {
                    if (intentToOpen != null) activity.startActivityForResult(intentToOpen, 1);
                    intentToOpen = null;
                    intentCode = -1;
                }
            }
        });
    }

    public void addTimerListener() {
        // Opens the countdown or the timer setup (see getActivityIntent) as request 2; a result of
        // 1 from it closes the app.
        timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInfo("StartTimer", BaseActivity.defaultRadio.getLibelle(), "Timer");
                Date date = TimerManager.get(activity).getScheduledTime();
                intentToOpen = getActivityIntent(new Date(), date);
                intentCode = 2;
                if (!showInterstitial(1)) {
                    activity.startActivityForResult(intentToOpen, 2);
                    intentToOpen = null;
                    intentCode = -1;
                }
            }
        });
    }

    public void addSettingsListener() {
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInfo("settings", BaseActivity.defaultRadio.getLibelle(), "settings");
                startSettingActivity();
            }
        });
    }


    public void addAddRadioListener() {
        // Opens the picker in add mode: the chosen radio becomes the default and plays.
        add_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADD_RADIO_DIRECTLY = true;
                SHARE_RADIO_DIRECTLY = false;
                intentToOpen = new Intent(activity, _RadioFragmentActivity.class);
                intentCode = 4;
                if (!showInterstitial(1)) {
                    startActivityForResult(intentToOpen, 4);
                    intentToOpen = null;
                    intentCode = -1;
                }
            }
        });
    }

    public void addChatListener() {
        // Opening chat stores chatEnabled as true, which stops the hints from checkChatEnabled.
        // With chat off, the flag is stored as false and an error snackbar explains why.
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppBaseData.IS_CHAT_ENABLED) {
                    edit.putBoolean("chatEnabled", true);
                    edit.commit();
                    intentToOpen = new Intent(activity, SignInActivity.class);
                    intentCode = 15;
                    if (!showInterstitial(1)) {
                        startActivityForResult(intentToOpen, 4);
                        intentToOpen = null;
                        intentCode = -1;
                    }
                } else {
                    edit.putBoolean("chatEnabled", false);
                    edit.commit();
                    MainActivity.this.showErrorSneaker(Keys.CHAT_DISABLED_TITLE, Keys.CHAT_DISABLED_DETAIL, AppBaseData.SENAKER_ERROR_DURATION);
                }

            }
        });
    }

    public void addShareRadioListener() {
        // Opens the picker in share mode; as in add mode, the result becomes the default radio.
        shared_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHARE_RADIO_DIRECTLY = true;
                ADD_RADIO_DIRECTLY = false;
                intentToOpen = new Intent(activity, _RadioFragmentActivity.class);
                intentCode = 4;
                if (!showInterstitial(1)) {
                    startActivityForResult(intentToOpen, 4);
                    intentToOpen = null;
                    intentCode = -1;
                }
            }
        });
    }

    public void addThemeListener() {
        // Cycles the stored theme 1, 2, 3, 4, 1, updating the button image and recolouring
        // everything; for example, a stored 4 becomes 1 and the theme 1 colours are applied.
        theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTheme = SplashBaseActivity.pref.getInt("selectedTheme", 1);
                switch (selectedTheme) {
                    case 1:
                        theme.setBackground(getResources().getDrawable(R.drawable.tra_square_two));
                        SplashBaseActivity.edit.putInt("selectedTheme", 2);
                        SplashBaseActivity.edit.commit();
                        selectedTheme = 2;
                        initFavoriteList();
                        initThemeColor();
                        break;
                    case 2:
                        theme.setBackground(getResources().getDrawable(R.drawable.tra_square_tree));
                        SplashBaseActivity.edit.putInt("selectedTheme", 3);
                        SplashBaseActivity.edit.commit();
                        selectedTheme = 3;
                        initFavoriteList();
                        initThemeColor();
                        break;
                    case 3:
                        theme.setBackground(getResources().getDrawable(R.drawable.tra_square_one));
                        SplashBaseActivity.edit.putInt("selectedTheme", 4);
                        SplashBaseActivity.edit.commit();
                        selectedTheme = 4;
                        initFavoriteList();
                        initThemeColor();
                        break;
                    case 4:
                        theme.setBackground(getResources().getDrawable(R.drawable.tra_square_one));
                        SplashBaseActivity.edit.putInt("selectedTheme", 1);
                        SplashBaseActivity.edit.commit();
                        selectedTheme = 1;
                        initFavoriteList();
                        initThemeColor();
                        break;
                }

            }
        });
    }

    public void addAlarmListener() {
        // Opens the alarm screen as request 1 with the default radio's reference, after an
        // interstitial attempt.
        alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInfo("AlarmeRadio", BaseActivity.defaultRadio.getLibelle(), "Alarme");
                intentToOpen = new Intent(activity, AlarmActivity.class);
                intentToOpen.putExtra("defaultRadio", BaseActivity.defaultRadio.getReference());
                if (!showInterstitial(1)) {
                    startActivityForResult(intentToOpen, 1);
                    intentToOpen = null;
                    intentCode = -1;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys move the seek bar by one step, and its listener sets the music volume.
        // Returning true stops the system from changing the volume a second time. The seek bar
        // stays within its range, so at 0 or at the maximum nothing changes.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeLevel = volumeSeekbar.getProgress();
            volumeSeekbar.setProgress(volumeLevel + 1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeLevel = volumeSeekbar.getProgress();
            volumeSeekbar.setProgress(volumeLevel - 1);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void initThemeColor() {
        // Sets the active palette from selectedTheme and paints the root, player bar and action
        // bar. A value outside 1 to 4 keeps the previous palette.
        switch (selectedTheme) {
            case 1:
                SELECTED_THEME_BACKGROUND = THEME1_BACKGROUND;
                SELECTED_THEME_FORGROUND = THEME1_FORGROUND;
                SELECTED_THEME_COLOR3 = THEME1_COLOR3;
                racine.setBackground(getResources().getDrawable(R.drawable.back_theme1));
                layout_lecteur.setBackgroundColor(SELECTED_THEME_BACKGROUND);
                layout_action.setBackgroundColor(SELECTED_THEME_BACKGROUND);
                theme.setBackground(getResources().getDrawable(R.drawable.tra_square_one));
                break;
            case 2:
                SELECTED_THEME_BACKGROUND = THEME2_BACKGROUND;
                SELECTED_THEME_FORGROUND = THEME2_FORGROUND;
                SELECTED_THEME_COLOR3 = THEME2_COLOR3;
                racine.setBackground(getResources().getDrawable(R.drawable.back_theme2));
                layout_lecteur.setBackgroundColor(SELECTED_THEME_BACKGROUND);
                layout_action.setBackgroundColor(SELECTED_THEME_BACKGROUND);
                MainActivity.rippleBackground.setEnableRandomColor(true, SELECTED_THEME_BACKGROUND, SELECTED_THEME_FORGROUND);
                theme.setBackground(getResources().getDrawable(R.drawable.tra_square_two));

                break;
            case 3:
                SELECTED_THEME_BACKGROUND = THEME3_BACKGROUND;
                SELECTED_THEME_FORGROUND = THEME3_FORGROUND;
                SELECTED_THEME_COLOR3 = THEME3_COLOR3;
                racine.setBackground(getResources().getDrawable(R.drawable.back_theme3));
                layout_action.setBackgroundColor(SELECTED_THEME_BACKGROUND);
                layout_lecteur.setBackgroundColor(SELECTED_THEME_BACKGROUND);
                theme.setBackground(getResources().getDrawable(R.drawable.tra_square_tree));
                break;
            case 4:
                // Theme 4 follows the playing radio, or the first listed radio when none is set,
                // with its colours swapped: the radio's foreground becomes the palette background
                // and its background colour becomes the foreground.
                if (BaseActivity.defaultRadio == null) BaseActivity.defaultRadio = SplashScreen.listRadio.get(0);
                SELECTED_THEME_BACKGROUND = Color.parseColor(BaseActivity.defaultRadio.getForeground());
                SELECTED_THEME_FORGROUND = Color.parseColor(BaseActivity.defaultRadio.getBackgroundColor());
                SELECTED_THEME_COLOR3 = THEME3_COLOR3;
                racine.setBackgroundColor(SELECTED_THEME_FORGROUND);
                layout_lecteur.setBackgroundColor(SELECTED_THEME_BACKGROUND);
                layout_action.setBackgroundColor(SELECTED_THEME_BACKGROUND);
                theme.setBackground(getResources().getDrawable(R.drawable.tra_square_four));
                break;
        }
        mWaveLoadingView.setWaveColor(SELECTED_THEME_BACKGROUND);
        mWaveLoadingView.setBorderColor(SELECTED_THEME_FORGROUND);
        mWaveLoadingView.setWaveBgColor(Color.parseColor("#ffffff"));
        MainActivity.rippleBackground.setEnableRandomColor(true, SELECTED_THEME_BACKGROUND, SELECTED_THEME_BACKGROUND);
        // SRC_IN tints every opaque pixel of a drawable with the colour. The filters are rebuilt
        // here and applied to all control buttons and the seek bar.
        PORTER_BACKGROUND = new PorterDuffColorFilter(SELECTED_THEME_BACKGROUND, PorterDuff.Mode.SRC_IN);
        PORTER_FORGROUND = new PorterDuffColorFilter(SELECTED_THEME_FORGROUND, PorterDuff.Mode.SRC_IN);
        PORTER_COLOR3 = new PorterDuffColorFilter(SELECTED_THEME_COLOR3, PorterDuff.Mode.SRC_IN);
        player_previous.getBackground().setColorFilter(PORTER_FORGROUND);
        player_play.setBackground(getResources().getDrawable(R.drawable.tra_square_pause));
        player_play.getBackground().setColorFilter(PORTER_FORGROUND);
        player_next.getBackground().setColorFilter(PORTER_FORGROUND);
        player_volume_plus.getBackground().setColorFilter(PORTER_FORGROUND);
        player_volume_moins.getBackground().setColorFilter(PORTER_FORGROUND);
        rec.getBackground().setColorFilter(PORTER_FORGROUND);
        theme.getBackground().setColorFilter(PORTER_FORGROUND);
        settings.getBackground().setColorFilter(PORTER_FORGROUND);
        add_radio.getBackground().setColorFilter(PORTER_FORGROUND);
        shared_radio.getBackground().setColorFilter(PORTER_FORGROUND);
        chat.getBackground().setColorFilter(PORTER_FORGROUND);
        timer.getBackground().setColorFilter(PORTER_FORGROUND);
        alarm.getBackground().setColorFilter(PORTER_FORGROUND);
        list_record.getBackground().setColorFilter(PORTER_FORGROUND);
        changeVolumeSeekbarColor();

        // Hands the palette over as the consent screen colours.
        AppSpecificData.THEME1_GDPR_COLOR_BACKGROUND = SELECTED_THEME_BACKGROUND;
        AppSpecificData.THEME1_GDPR_COLOR_FORGROUND = SELECTED_THEME_FORGROUND;
        // Ends by reloading all slots, so each theme change redraws the favourites.
        initFavoriteList();
    }

    public void initLanguage() {
        // Reads the stored language (default AppSpecificData.LANGUAGE), publishes it in
        // SplashScreen.prop, and reloads the text keys and the alarm radio names.
        AppSpecificData.LANGUAGE = pref.getInt("language", AppSpecificData.LANGUAGE);
        SplashScreen.prop.put("LANGUAGE", AppSpecificData.LANGUAGE);
        Keys.changeLanguageProperties(SplashScreen.languageProp1, SplashScreen.languageProp2, SplashScreen.languageProp3, SplashScreen.languageProp4);
        Alarm.getRadioNames();
    }

    public void setFavBackColor(int backColor, int forColor, ImageView... imageViews) {
        // Gives each view a new oval background filled with backColor and a 3-pixel stroke in
        // forColor. The cast requires tumblr_menu_oval to be a shape drawable.
        for (ImageView imageView : imageViews) {
            imageView.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.tumblr_menu_oval));
            ((GradientDrawable) imageView.getBackground()).setColor(backColor);
            ((GradientDrawable) imageView.getBackground()).setStroke(3, forColor);
        }
    }

    public void setFavTextColor(int colorText, TextView... textViews) {
        // Colours each label and makes it bold.
        for (TextView textView : textViews) {
            textView.setTextColor(colorText);
            textView.setTypeface(null, Typeface.BOLD);
        }
    }

    public static MainActivity getInstance() {
        return instance;
    }

    public void playPause() {
        // For a radio with a URL, toggles between play and pause, swaps the button image and
        // re-tints it.
        if ((BaseActivity.defaultRadio != null) && (BaseActivity.defaultRadio.getUrl() != null)) {
            if (isPauseClicked) {
                isPauseClicked = false;
                player_play.setBackground(getResources().getDrawable(R.drawable.tra_square_pause));
                play();
            } else {
                isPauseClicked = true;
                player_play.setBackground(getResources().getDrawable(R.drawable.tra_square_play));
                pause();
                rippleBackground.stopRipple();
            }
            if (BaseActivity.defaultRadio != null) player_play.getBackground().setColorFilter(PORTER_FORGROUND);
            startForgroundService();
        }

    }

    public void nextRadio() {
        // Stops any recording playback, then moves to the next radio in SplashScreen.listRadio,
        // wrapping to the first; with no default radio, the first is chosen. With 5 radios, index
        // 4 gives 5, which is not below 5, so index 0 plays. A radio missing from the list gives
        // indexOf -1 + 1 = 0, the first radio.
        if ((EnregistrementActivity.mediaPlayerEnregistrement != null) && (EnregistrementActivity.mediaPlayerEnregistrement.isPlaying()))
            EnregistrementActivity.mediaPlayerEnregistrement.stop();
        if ((BaseActivity.defaultRadio == null) && (SplashScreen.listRadio != null)
                && (SplashScreen.listRadio.size() > 0))
            BaseActivity.defaultRadio = SplashScreen.listRadio.get(0);
        else {
            int index = SplashScreen.listRadio.indexOf(BaseActivity.defaultRadio) + 1;
            if (index < SplashScreen.listRadio.size())
                BaseActivity.defaultRadio = SplashScreen.listRadio.get(index);
            else if ((SplashScreen.listRadio != null) && (SplashScreen.listRadio.size() > 0)) {
                BaseActivity.defaultRadio = SplashScreen.listRadio.get(0);
            }

        }
        // Lets the newly chosen radio get a new watchdog.
        isCheckerStarted = false;
        startSelectedAudio(true);
    }

    public void previousRadio() {
        // Mirror of nextRadio: index 0 gives -1 and wraps to the last radio, and a radio missing
        // from the list gives -2, which also selects the last.
        if (EnregistrementActivity.mediaPlayerEnregistrement != null && EnregistrementActivity.mediaPlayerEnregistrement.isPlaying())
            EnregistrementActivity.mediaPlayerEnregistrement.stop();
        if ((BaseActivity.defaultRadio == null) && (SplashScreen.listRadio != null)
                && (SplashScreen.listRadio.size() > 0))
            BaseActivity.defaultRadio = SplashScreen.listRadio.get(SplashScreen.listRadio.size() - 1);
        else {
            int index = SplashScreen.listRadio.indexOf(BaseActivity.defaultRadio) - 1;
            if (index >= 0)
                BaseActivity.defaultRadio = SplashScreen.listRadio.get(index);
            else if ((SplashScreen.listRadio != null) && (SplashScreen.listRadio.size() > 0)) {
                BaseActivity.defaultRadio = SplashScreen.listRadio.get(SplashScreen.listRadio.size() - 1);
            }

        }
        // Lets the newly chosen radio get a new watchdog.
        isCheckerStarted = false;
        startSelectedAudio(true);
    }

    public void play() {
        // Resumes an existing player, or builds one from the default radio's URL when none exists.
        if (player != null) {
            player.setPlayWhenReady(true);
            isPauseClicked = false;
        } else if ((BaseActivity.defaultRadio != null) && (BaseActivity.defaultRadio.getUrl() != null) && (!BaseActivity.defaultRadio.getUrl().equals(""))) {
            startPlayer();
            isPauseClicked = false;
        }
    }

    public void pause() {
        // Keeps the player and its buffer; only playWhenReady changes.
        if (player != null)
            player.setPlayWhenReady(false);
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1234 starts the recording.
        if (requestCode == 1234) {
            startGrantedRecord();
        }
    }

    @Override
    public void onStartDownload(String fileName) {

    }

    @Override
    public void onProgressUpdate(int progress) {

    }


    private class MusicIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals(
                    Intent.ACTION_HEADSET_PLUG)) {
                // The state extra of ACTION_HEADSET_PLUG is 0 for unplugged and 1 for plugged. An
                // unplug pauses, stops the ripple and marks the pause as the pause button would,
                // but only after a plug has been seen.
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        if (isHeadsetPlugged) {
                            pause();
                            if (rippleBackground != null) rippleBackground.stopRipple();
                            isPauseClicked = true;
                            isHeadsetPlugged = false;
                        }
                        break;
                    case 1:
                        isHeadsetPlugged = true;
                        Log.d("PlayerActivity", "Headset is plugged");
                        break;
                    default:
                        Log.d("PlayerActivity", "I have no idea what the headset state is");
                }
            }
        }
    }

    public String formatHHMMSS(long secondsCopy) {
        // Splits seconds into hours, minutes and seconds with two-digit padding, dropping the
        // hours when they are zero. For 3725: seconds 5, minutes 3720 / 60 = 62, and 62 % 60 = 2,
        // hours (62 - 2) / 60 = 1, giving 01:02:05. For 75 it gives 01:15.
        long seconds = secondsCopy % 60;
        long minutes = (secondsCopy - seconds) / 60 % 60;
        long hours = (((secondsCopy - seconds) / 60) - minutes) / 60;
        if (hours == 0)
            return (minutes < 10 ? "0" + minutes : minutes) + ":"
                    + (seconds < 10 ? "0" + seconds : seconds);
        return "" + (hours < 10 ? "0" + hours : hours) + ":"
                + (minutes < 10 ? "0" + minutes : minutes) + ":"
                + (seconds < 10 ? "0" + seconds : seconds);
    }


    /**
     * Polls the player every second through its TextView and on every state change. Besides
     * writing the state text, getPlayerStateString records the activity's playerState, stops the
     * watchdog when the watched radio is ready, and starts or stops the ripple, so detecting
     * readiness depends on this helper running.
     */
    public final class DebugTextViewHelper implements Runnable, Player.EventListener {

        private final SimpleExoPlayer player;
        private final TextView textView;

        private boolean started;

        public DebugTextViewHelper(SimpleExoPlayer player, TextView textView) {
            this.player = player;
            this.textView = textView;
        }

        /**
         * Starts periodic updates of the {@link TextView}.
         * <p>
         * Must be called from the application's main thread.
         */
        public void start() {
            // Calling start twice adds neither a second listener nor a second polling loop.
            if (started) {
                return;
            }
            started = true;
            player.addListener(this);
            updateAndPost();
        }

        /**
         * Stops periodic updates of the {@link TextView}.
         * <p>
         * Must be called from the application's main thread.
         */
        public void stop() {
            // Removes the listener and the pending poll; calling it when already stopped does
            // nothing.
            if (!started) {
                return;
            }
            started = false;
            player.removeListener(this);
            textView.removeCallbacks(this);
        }

        // Player.EventListener implementation

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // Do nothing.
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // A state change refreshes at once instead of waiting for the next poll.
            updateAndPost();
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
                                    TrackSelectionArray trackSelections) {
            // Do nothing.
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Do nothing.
        }

        // Runnable implementation

        @Override
        public void run() {
            updateAndPost();
        }

        // Private methods

        private void updateAndPost() {
            if (textView != null) {
                textView.setText(getPlayerStateString() + getPlayerWindowIndexString() + getVideoString()
                        + getAudioString());
                // Removing pending callbacks before posting keeps exactly one polling loop, even
                // when state changes also call this.
                textView.removeCallbacks(this);
                textView.postDelayed(this, 1000);
            }
        }

        private String getPlayerStateString() {
            String text = "playWhenReady:" + player.getPlayWhenReady() + " playbackState:";
            // Buffering and stream end stop the ripple; idle only records the state.
            switch (player.getPlaybackState()) {
                case Player.STATE_BUFFERING:
                    playerState = Player.STATE_BUFFERING;
                    if (rippleBackground != null) rippleBackground.stopRipple();
                    break;
                case Player.STATE_ENDED:
                    playerState = Player.STATE_ENDED;
                    if (rippleBackground != null) rippleBackground.stopRipple();
                    break;
                case Player.STATE_IDLE:
                    playerState = Player.STATE_IDLE;
                    break;
                // This branch runs again on every one-second poll while the player stays ready, as
                // well as on state changes.
                case Player.STATE_READY:
                    // Only the radio the watchdog waits for stops it; the guard is cleared so the
                    // next radio gets a new watchdog.
                    if ((BaseActivity.defaultRadio != null) && (BaseActivity.defaultRadio.getReference().equals(referenceRadioToCheck))) {
                        if (timerRadioIndisponible != null) timerRadioIndisponible.cancel();
                        isCheckerStarted = false;
                    }
                    playerState = Player.STATE_READY;
                    hideSneaker();
                    sendInfo("startedRadio", BaseActivity.defaultRadio.getLibelle(), "SelectedRadio");
                    if (!record) showPlayer();
                    // The isStopped check keeps a running ripple from being restarted at every
                    // poll.
                    if (!isPauseClicked && rippleBackground != null && rippleBackground.isStopped() && selectedAnimationChoice != 2)
                        rippleBackground.startRipple();
                    findViewById(R.id.center).setVisibility(View.VISIBLE);
                    findViewById(R.id.loading).setVisibility(View.GONE);
                    if ((snackbar != null) && (snackbar.isShown())) snackbar.dismiss();
                    break;
                default:
                    playerState = -1;
                    break;
            }
            return text;
        }

        private String getPlayerWindowIndexString() {
            return " window:" + player.getCurrentWindowIndex();
        }

        /**
         * Empty for audio-only streams, which have no video format.
         */
        private String getVideoString() {
            Format format = player.getVideoFormat();
            if (format == null) {
                return "";
            }
            return "\n" + format.sampleMimeType + "(id:" + format.id + " r:" + format.width + "x"
                    + format.height + getDecoderCountersBufferCountString(player.getVideoDecoderCounters())
                    + ")";
        }

        private String getAudioString() {
            Format format = player.getAudioFormat();
            if (format == null) {
                return "";
            }
            return "\n" + format.sampleMimeType + "(id:" + format.id + " hz:" + format.sampleRate + " ch:"
                    + format.channelCount
                    + getDecoderCountersBufferCountString(player.getAudioDecoderCounters()) + ")";
        }

        private String getDecoderCountersBufferCountString(DecoderCounters counters) {
            if (counters == null) {
                return "";
            }
            // ensureUpdated makes the counters written on the playback thread visible here before
            // they are read.
            counters.ensureUpdated();
            return " rb:" + counters.renderedOutputBufferCount + " sb:" + counters.skippedOutputBufferCount;
        }

    }


    public void showDate() {
        // When the neutral age screen is enabled, asks once for a birth date and configures ads
        // from it.
        if (AppBaseData.IS_NEUTRAL_AGE_SCREEN_VISIBLE) {
            int year = pref.getInt("userAgeYear", -1);
            int month = pref.getInt("userAgeMonth", -1);
            int day = pref.getInt("userAgeDay", -1);
            // If any part of the stored date is missing, the spinner date picker opens at today's
            // date.
            if ((year == -1) || (month == -1) || (day == -1)) {

                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                datePickerDialog = new SpinnerDatePickerDialogBuilder()
                        .context(this)
                        .spinnerTheme(R.style.DatePickerSpinner)
                        .defaultDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
                        .build();
                // Shows the picker, then hides the view that holds its negative button, so the
                // date is confirmed through the validate button.
                datePickerDialog.show();
                ((View) datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getParent()).setVisibility(View.GONE);
                datePickerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return false;
                    }
                });
                datePickerDialog.getmDatePicker()
                        .getCoppaValidate()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Validation works only once a birth date is chosen: the date is
                                // stored, ads are configured with it and then loaded.
                                if (datePickerDialog.getmDatePicker().isDateNaissanceSelected()) {
                                    datePickerDialog.dismiss();
                                    edit.putInt("userAgeYear", datePickerDialog.getmDatePicker().getYear());
                                    edit.putInt("userAgeMonth", datePickerDialog.getmDatePicker().getMonth());
                                    edit.putInt("userAgeDay", datePickerDialog.getmDatePicker().getDay());
                                    edit.commit();
                                    MainBaseActivity.setConfiguration(datePickerDialog.getmDatePicker().getYear(), datePickerDialog.getmDatePicker().getMonth(), datePickerDialog.getmDatePicker().getDay());
                                    MainActivity.this.initAdMob();
                                }
                            }
                        });
            } else {
                // A stored date configures ads directly.
                MainBaseActivity.setConfiguration(year, month, day);
                initAdMob();
            }
        }
    }


    public void setDefaultRadio(String radioreference) {
        // The null check always passes, since getRadioByReferenceName never returns null.
        // startPlayer commits the "default" key through edit, so the reference is stored through
        // that path.
        Radio radio = getRadioByReferenceName(radioreference);
        if (radio != null) {
            SplashBaseActivity.edit.putString("default", radio.getReference());
            BaseActivity.defaultRadio = radio;
            startPlayer();
        }

    }

    public void setFavoriteRadio(String radioreference) {
        // Stores a radio chosen in the picker in the slot held by longClickedFav.
        hidePlayer();
        if (longClickedFav == null) return;
        // For a favourite slot, the reference is stored under the slot's content description and
        // the slot shakes.
        if ((longClickedFav.getId() == R.id.fav1) || (longClickedFav.getId() == R.id.fav2) || (longClickedFav.getId() == R.id.fav3)
                || (longClickedFav.getId() == R.id.fav4) || (longClickedFav.getId() == R.id.fav5) || (longClickedFav.getId() == R.id.fav6)
                || (longClickedFav.getId() == R.id.fav7) || (longClickedFav.getId() == R.id.fav8) || (longClickedFav.getId() == R.id.fav9)
                || (longClickedFav.getId() == R.id.fav10) || (longClickedFav.getId() == R.id.fav11) || (longClickedFav.getId() == R.id.fav12)) {
            edit.putString(longClickedFav.getContentDescription().toString(), radioreference);
            edit.commit();
            Radio radio = getRadioByReferenceName(radioreference);
            BaseActivity.setRadioImage(radio, getApplicationContext(), longClickedFav, null);
            if (vibrateFav != null) vibrateFav.clearAnimation();
            vibrateFav = longClickedFav;
            vibrateFav.startAnimation(vibrateAnimation);
            countVibration = 0L;
            final Handler handler = new Handler();
            timerVibration = new Timer();
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            countVibration += 1;
                            if (countVibration >= 3) {
                                timerVibration.cancel();
                                if (vibrateFav != null) vibrateFav.clearAnimation();
                            }
                        }
                    });
                }
            };
            // The shake timer ticks at 0, 1 and 2 seconds. At the third tick it cancels itself and
            // clears the shake, about two seconds after it began.
            timerVibration.schedule(doAsynchronousTask, 0, 1000);

            // Redraws the matching slot again, this time with its label.
            switch (longClickedFav.getId()) {
                case R.id.fav1:
                    BaseActivity.setRadioImage(radio, getApplicationContext(), fav1, fav1Text);
                    break;
                case R.id.fav2:
                    BaseActivity.setRadioImage(radio, getApplicationContext(), fav2, fav2Text);
                    break;
                case R.id.fav3:
                    BaseActivity.setRadioImage(radio, getApplicationContext(), fav3, fav3Text);
                    break;
                case R.id.fav4:
                    BaseActivity.setRadioImage(radio, getApplicationContext(), fav4, fav4Text);
                    break;
                case R.id.fav5:
                    BaseActivity.setRadioImage(radio, getApplicationContext(), fav5, fav5Text);
                    break;
                case R.id.fav6:
                    BaseActivity.setRadioImage(radio, getApplicationContext(), fav6, fav6Text);
                    break;
                case R.id.fav7:
                    BaseActivity.setRadioImage(radio, getApplicationContext(), fav7, fav7Text);
                    break;
                case R.id.fav8:
                    BaseActivity.setRadioImage(radio, getApplicationContext(), fav8, fav8Text);
                    break;
                case R.id.fav9:
                    BaseActivity.setRadioImage(radio, getApplicationContext(), fav9, fav9Text);
                    break;
                case R.id.fav10:
                    BaseActivity.setRadioImage(radio, getApplicationContext(), fav10, fav10Text);
                    break;
                case R.id.fav11:
                    BaseActivity.setRadioImage(radio, getApplicationContext(), fav11, fav11Text);
                    break;
                case R.id.fav12:
                    BaseActivity.setRadioImage(radio, getApplicationContext(), fav12, fav12Text);
                    break;
            }
            showPlayer();
        } else if (longClickedFav.getId() == selectedAudioButton.getId()) {
            // For the centre slot, the radio becomes the default. A click made from code with
            // isAutomaticClickEvent set makes onClick start it, and a placeholder opens the picker
            // instead.
            edit.putString(longClickedFav.getContentDescription().toString(), radioreference);
            edit.commit();
            BaseActivity.defaultRadio = getRadioByReferenceName(radioreference);
            isAutomaticClickEvent = true;
            selectedAudioButton.performClick();
            BaseActivity.setRadioImage(BaseActivity.defaultRadio, getApplicationContext(), selectedAudioButton, centerItemText);
        }
        // Fetches the comment count for the radio just placed.
        initNewCommentFav(radioreference);
    }

    public void hideSneaker() {
        if ((snackbar != null) && (snackbar.isShown()))
            snackbar.dismiss();
    }

    public void showErrorSneaker(String title, String message, int duration) {
        sendInfo("alert", BaseActivity.defaultRadio.getLibelle(), "Alert");
        snackbar = Snacky.builder()
                .setActivity(MainActivity.this)
                .error();
        snackbar.setDuration(duration);
        snackbar.setText(message);
        snackbar.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    public void showSuccessSneaker(String title, String message, int duration) {

        snackbar = Snacky.builder()
                .setActivity(MainActivity.this)
                .success();
        snackbar.setDuration(duration);
        snackbar.setText(message);
        snackbar.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();

    }


    public void restartActivity() {
        // Relaunches the app's launcher activity in a new task and clears the activities above it.
        Intent mStartActivity = getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(getApplicationContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    private void scheduleDismiss() {
        // Closes progressResumeLoading 1.5 seconds later, dismissing whichever dialog the field
        // holds at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressResumeLoading.dismiss();
            }
        }, 1500);
    }

    public void setProgressSteps() {
        // With steps of 1 to 5 the check progress grows by 3 per second on average, so from 1 % it
        // reaches 100 % after about 33 seconds.
        progressSteps[0] = 1;
        progressSteps[1] = 2;
        progressSteps[2] = 3;
        progressSteps[3] = 4;
        progressSteps[4] = 5;
    }

}
