/*
 * Base class for the app's activities: it opens a static preferences handle, keeps a playback
 * foreground service running while the app is out of view, and offers helpers for radio icons,
 * permissions, progress dialogs, network checks and analytics. onStop starts ForegroundService
 * with the start action unless killapp is set or the overlay-settings screen is open. onResume
 * sends the stop action once the process is back in the foreground. Static flags such as
 * defaultRadio, isForgroundServiceStarted and requestForDrawOverlay are shared with
 * ForegroundService and the permission callbacks. removeConnectedUserAndKillApp lowers a chat post
 * counter in Firebase before closing the app.
 */
package radio.fm.web.tra.business.web;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import radio.algerie.fm.web.R;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.SweetAlert.SweetAlertDialog;
import radio.fm.web.tra.alarm.AlarmServiceBroadcastReciever;
import radio.fm.web.tra.chat.Post;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.utils.Keys;

public class BaseActivity extends AppCompatActivity {
    /**
     * Editor and preferences for AppSpecificData.RADIO_PREFS are static, so other classes reach
     * them without an activity; every activity's onCreate reassigns both through
     * initSharedPreference.
     */
    public static SharedPreferences.Editor edit1;
    public static SharedPreferences pref1;
    public static FirebaseAuth mAuth;
    public static DatabaseReference mDatabase;
    public static Radio defaultRadio;
    /**
     * Every Boolean flag below is initialised from this value, so all of them start as false.
     */
    private static Boolean closeBubble = false;
    public static Boolean isBubbleAdded = closeBubble;
    public static Boolean isAuthSuccess = closeBubble;
    public static Boolean isAuthFailed = closeBubble;
    public static Boolean isDisconnected = closeBubble;
    protected static Boolean isBackPressed = closeBubble;
    public static String lastRadioKey = null;
    ActivityManager activityManager;
    public static Boolean isForgroundServiceStarted = closeBubble;
    public static Boolean killapp = closeBubble;
    public static Boolean isMainActivityStarted = closeBubble;
    /**
     * True while the overlay-permission settings screen is open; onStop checks it so that leaving
     * for that screen does not start the foreground service, and onActivityResult clears it on
     * return.
     */
    public static Boolean requestForDrawOverlay = closeBubble;
    /**
     * Decoded logo cache keyed by radio reference, shared by all activities; nothing in this class
     * removes entries, so each logo is decoded at most once per process.
     */
    static Map<String, Bitmap> mapBitMap = new HashMap<String, Bitmap>();
    /**
     * Used on API 33 and up, where POST_NOTIFICATIONS is a runtime permission; it is the older
     * list plus that one entry.
     */
    public static final String[] ALL_PERMISSIONS_TIRAMISU = { Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.VIBRATE, Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK,Manifest.permission.RECEIVE_BOOT_COMPLETED,Manifest.permission.POST_NOTIFICATIONS};
    public static final String[] ALL_PERMISSIONS_LOLLIPOP_MR1 = { Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.VIBRATE, Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK,Manifest.permission.RECEIVE_BOOT_COMPLETED};

    public SweetAlertDialog alertDialog;
    public NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so pref1 and edit1 are set before any subclass code
        // that follows its own super.onCreate call.
        initSharedPreference();

        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with MyApp.activityStopped in onStop, so MyApp sees every visible-activity
        // transition of subclasses.
        MyApp.activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApp.activityStopped();
        // On API 33 and up the service starts on every stop, including moves between activities,
        // as long as killapp and requestForDrawOverlay are false; below that it also needs MyApp
        // to report the app as backgrounded.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){

            if(!killapp && !requestForDrawOverlay){
                startForgroundService();
            }
        }else{
            if (MyApp.isApplicationOnBackground()&&!killapp && !requestForDrawOverlay) {
                startForgroundService();
            }
        }


    }


    /**
     * From API 26 a background start must go through startForegroundService, and the service must
     * then call startForeground; ForegroundService does that when it gets this start action.
     */
    public void startForgroundService(){
        Intent startIntent = new Intent(this, ForegroundService.class);
        startIntent.setAction("radio.action.startforeground");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(startIntent);
        } else {
            startService(startIntent);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Stops the service only if a start was recorded (the flag is set in
        // ForegroundService.buildNotification) and a radio is selected.
        if(isForgroundServiceStarted){
            if(defaultRadio!=null){
                List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
                // Importance values get smaller as a process gets more important, so "<=
                // IMPORTANCE_FOREGROUND" means foreground or higher; only the first entry of the
                // returned list is checked.
                if(runningAppProcessInfoList!=null && runningAppProcessInfoList.get(0).importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    Intent stopIntent = new Intent(this, ForegroundService.class);
                    stopIntent.setAction("radio.action.stopforeground");
                    // The stop action makes ForegroundService clear isForgroundServiceStarted and
                    // stop itself, so a later onResume does not send it again.
                    this.startService(stopIntent);
                }
            }

        }
    }

    /**
     * Sends an explicit broadcast to AlarmServiceBroadcastReciever with no receiver permission
     * required.
     */
    protected void callAlarmScheduleService() {
        Intent myIntent = new Intent(this, AlarmServiceBroadcastReciever.class);
        sendBroadcast(myIntent, null);
    }

    /**
     * Shows a radio either as its stored logo or as its label on a coloured oval, always drawing
     * into imageViewIcon; radio_text may be null, and then only the icon changes.
     */
    public static void setRadioImage(Radio radio, Context context, ImageView imageViewIcon, TextView radio_text) {
        String iconeString = null;
        if (radio.isLogoVisible())
            iconeString = SplashBaseActivity.pref.getString(radio.getReference()+"_bitmap",null);

        try {
            // The logo path needs all four conditions; selectedIconeChoice equal to 2, the
            // reference "vide", a hidden logo or a missing string all lead to the label branch
            // instead.
            if ((MainActivity.selectedIconeChoice != 2)&& radio.isLogoVisible() && !radio.getReference().equals("vide")&& iconeString != null) {
                    if (radio.isLogoVisible()) {

                        if(radio_text!=null) {
                            radio_text.clearAnimation();
                            radio_text.setVisibility(View.GONE);
                        }

                        imageViewIcon.setImageResource(0);
                        imageViewIcon.setImageDrawable(null);
                        // The first call for reference "abc" decodes the string and caches the
                        // bitmap; later calls for "abc" reuse the cached bitmap without decoding
                        // it again.
                        if(mapBitMap.get(radio.getReference())!=null){
                            Bitmap bmp = mapBitMap.get(radio.getReference());
                            int color = getDominantColor(bmp);
                            // Tints the view's existing background with the logo's average colour,
                            // so the area behind the rounded image matches it.
                            imageViewIcon.getBackground().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bmp);
                            roundedBitmapDrawable.setCornerRadius(15.f);
                            imageViewIcon.setImageDrawable(roundedBitmapDrawable);

                        }else {
                            Bitmap bmp = getBitMapFromString(iconeString);

                            mapBitMap.put(radio.getReference(), bmp);
                            int color = getDominantColor(bmp);
                            imageViewIcon.getBackground().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bmp);
                            roundedBitmapDrawable.setCornerRadius(15.f);
                            imageViewIcon.setImageDrawable(roundedBitmapDrawable);
                        }
                    }

                } else {
                // Label mode: bold text in the radio's foreground colour, or the theme foreground
                // for "vide".
                if(radio_text!=null){
                    radio_text.setVisibility(View.VISIBLE);
                    radio_text.setText(radio.getLibelle());
                    radio_text.setTypeface(null, Typeface.BOLD);
                    if (radio.getReference().equals("vide")) {
                        radio_text.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
                    } else {
                        radio_text.setTextColor(Color.parseColor(radio.getForeground()));
                    }
                }

                imageViewIcon.setImageResource(0);
                imageViewIcon.setImageDrawable(null);
                // Replaces the background with a fresh oval drawable before the GradientDrawable
                // cast; the tinted logo background from earlier calls is not reused.
                imageViewIcon.setBackground(context.getResources().getDrawable(R.drawable.tumblr_menu_oval));
                GradientDrawable drawable = (GradientDrawable) imageViewIcon.getBackground();

                if (radio.getReference().equals("vide")) {
                    // "vide" entries take the theme background and foreground; other radios parse
                    // their own colour strings, and Color.parseColor throws
                    // IllegalArgumentException on an unknown format.
                    drawable.setColor(MainActivity.SELECTED_THEME_BACKGROUND);
                }else{
                    drawable.setColor(Color.parseColor(radio.getBackgroundColor()));
                }

                drawable = (GradientDrawable) imageViewIcon.getBackground();

                if (radio.getReference().equals("vide")) {
                    // Stroke width is 3 pixels in the chosen foreground colour.
                    drawable.setStroke(3,MainActivity.SELECTED_THEME_FORGROUND);
                } else {
                    drawable.setStroke(3,Color.parseColor(radio.getForeground()));
                }
            }

            }catch(Exception ex){
            // Any exception in the try, such as a failed logo decode or a colour string that
            // cannot be parsed, falls back to label mode using SELECTED_THEME_COLOR3 for the text
            // and the radio's own colours for the oval.
            if(radio_text!=null){
                radio_text.setVisibility(View.VISIBLE);
                radio_text.setText(radio.getLibelle());
                radio_text.setTypeface(null, Typeface.BOLD);
                radio_text.setTextColor(MainActivity.SELECTED_THEME_COLOR3);
            }

            imageViewIcon.setImageResource(0);
            imageViewIcon.setImageDrawable(null);
            imageViewIcon.setBackground(context.getResources().getDrawable(R.drawable.tumblr_menu_oval));
            GradientDrawable drawable = (GradientDrawable) imageViewIcon.getBackground();
            drawable.setColor(Color.parseColor(radio.getBackgroundColor()));
            drawable = (GradientDrawable) imageViewIcon.getBackground();
            drawable.setStroke(3,Color.parseColor(radio.getForeground()));
        }
    }


    /**
     * Returns false when there is no active network, and also when one exists but is not yet
     * connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The event name is also the bundle key and the key argument is its value; nothing is sent
     * unless analytics is enabled in AppBaseData.
     */
    public void sendInfo(String event, String key, String value){
        if(AppBaseData.IS_FIREBASE_ANALYTICS_ENABLED){
            Bundle bundle = new Bundle();
            bundle.putString(event, key);
            MyApp.firebaseAnalyticstracker().logEvent(event, bundle);
        }
    }

    private ProgressDialog mProgressDialog;

    /**
     * Creates one non-cancelable dialog lazily and reuses it on later calls, so show and hide
     * always work on the same instance.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Loading...");
        }

        mProgressDialog.show();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public String getUid() {
        // Reads the user from the FirebaseAuth instance, not from the static mAuth field.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }



    /**
     * With chat enabled, an authenticated user and a default radio that has a post key, playback
     * stops and the app closes only after the post counter update finishes. In every other case
     * the app closes at once.
     */
    public void removeConnectedUserAndKillApp(){
        if(BaseActivity.isAuthSuccess&&AppBaseData.IS_CHAT_ENABLED){
            if(defaultRadio!=null&&defaultRadio.getPostkey()!=null){
                DatabaseReference postRef =  mDatabase.child("posts").child(defaultRadio.getPostkey());
                MainActivity.stopPlayer();
                // A Firebase transaction may run doTransaction more than once when the value
                // changes concurrently, so the decrement is applied to whatever is current at each
                // attempt.
                postRef.runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData mutableData) {
                        Post p = mutableData.getValue(Post.class);
                        // A missing post is committed unchanged rather than recreated.
                        if (p == null) {
                            return Transaction.success(mutableData);
                        }

                        p.starCount--;
                        // Clamps at zero, so a counter of 0 stays 0 instead of becoming -1.
                        if(p.starCount<0){
                            p.starCount=0;
                        }
                        // Set value and report transaction success
                        mutableData.setValue(p);
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(DatabaseError error, boolean committed,
                                           DataSnapshot snapshot) {
                        // Closes the app whatever the outcome, including errors and uncommitted
                        // transactions.
                        Utils.closeApp(getApplicationContext());
                    }
                });

            }else{
                Utils.closeApp(getApplicationContext());
            }
        }else{
            Utils.closeApp(getApplicationContext());
        }

    }
    private void initSharedPreference() {
        pref1=getSharedPreferences(AppSpecificData.RADIO_PREFS, Context.MODE_PRIVATE);
        edit1=pref1.edit();
    }

    /**
     * Below API 23 overlay permission is granted at install time, so the method returns true
     * without asking.
     */
    public static boolean isSystemAlertPermissionGranted(Context context) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = Settings.canDrawOverlays(context);
        }
        return result;
    }

    public void checkDrawOverlayPerms() {
        // Strictly greater than LOLLIPOP_MR1 (API 22) means API 23 and up, where overlay
        // permission is granted from a settings screen.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!Settings.canDrawOverlays(this)) {
                requestForDrawOverlay = true;
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // Request code 1235 is matched in onActivityResult to clear requestForDrawOverlay.
                startActivityForResult(intent, 1235);
            }

        }
    }

    /**
     * On the first missing permission the whole list is requested once, with code 1234, and the
     * loop stops; API 22 and below request nothing.
     */
    public void checkPerms() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            for (String perm : ALL_PERMISSIONS_TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this,
                        perm) != PackageManager.PERMISSION_GRANTED) {

                    // The rationale check always looks at POST_NOTIFICATIONS, whichever permission
                    // was found missing; the dialog's OK button then requests the full list.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.POST_NOTIFICATIONS)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(Keys.PERMISSION_NOTIFICATION_MESSAGE);
                        builder.setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(BaseActivity.this,
                                                ALL_PERMISSIONS_TIRAMISU,
                                                1234);
                                    }
                                });

                        builder.create().show();
                    } else {
                        requestPermissions(ALL_PERMISSIONS_TIRAMISU,1234);
                    }

                    // Stops the loop so at most one request or dialog comes from a single call.
                    break;

                }
            }

        }else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            // API 23 to 32 use the list without POST_NOTIFICATIONS and skip the rationale dialog.
            for (String perm : ALL_PERMISSIONS_LOLLIPOP_MR1) {
                if (checkSelfPermission(perm) == PackageManager.PERMISSION_DENIED) {

                    requestPermissions(ALL_PERMISSIONS_LOLLIPOP_MR1,1234);
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Returning from the overlay settings screen clears the flag, so later onStop calls may
        // start the service again.
        if (requestCode == 1235) {
            requestForDrawOverlay = false;
        }
        // Request code 101 restarts the foreground service when that result comes back.
        if (requestCode == 101) {
            startForgroundService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Permission results for code 1234 are not acted on here; only the default handling runs.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory returns
     * null when the bytes are not an image.
     */
    public static Bitmap getBitMapFromString(String imageString) {
        //decode base 64 String to image
        byte[] decodedString = Base64.decode(imageString, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    /**
     * Filtered scaling to 1x1 blends the image into one pixel, whose ARGB value is taken as the
     * image's overall colour; the temporary bitmap is recycled right away, and the input bitmap is
     * left unchanged.
     */
    public static int getDominantColor(Bitmap bitmap) {
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        final int color = newBitmap.getPixel(0, 0);
        newBitmap.recycle();
        return color;
    }
}
