/*
 * Lets the user pick a sleep-timer length and schedule it, then closes with RESULT_OK. onCreate
 * loads the last saved lengths from SharedPreferences into three NumberPickers and colours the
 * widgets with MainActivity's static theme values. On small screens it hides the custom Timer view
 * and shows the pickers instead. startTimer reads whichever input is visible and rejects a zero
 * length. It then saves hours and minutes as the next defaults, cancels the pause-music
 * notification, sets the timer on TimerManager and posts a countdown notification for the
 * scheduled time.
 */
package radio.fm.web.tra.sleeptimer;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import java.lang.reflect.Field;

import radio.algerie.fm.web.R;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.business.web.BaseActivity;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.timer.Timer;
import radio.fm.web.tra.utils.Keys;

public class SetTimerActivity extends BaseActivity {

    private CountdownNotifier countdownNotifier;
    private TimerManager timerManager;
    private SharedPreferences sharedPreferences;
    private PauseMusicNotifier pauseMusicNotifier;
    private NumberPicker hoursPicker;
    private NumberPicker minutesPicker;
    private NumberPicker secondesPicker;
    private TextView minute;
    private TextView heure;
    private TextView seconde;

    TableLayout smallScreenView;
    private Integer screenSize;
    private LinearLayout admob_layout;
    private static final String LOG_TAG = SetTimerActivity.class.getName();
    /**
     * The keys are prefixed with MainActivity's class name, not this class's, so the stored
     * defaults live under that name in the default SharedPreferences.
     */
    private static final String HOURS_KEY = MainActivity.class.getName() + ".hours";
    private static final String MINUTES_KEY = MainActivity.class.getName() + ".minutes";
    private static final String SECONDES_KEY = MainActivity.class.getName() + ".secondes";

    RelativeLayout racine;
    Timer timer;
    private Toolbar toolbar;
    private TextView arretAuto;
    Button startTimerButon;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each collaborator comes from its static get(this) and is handed to the overload, which
        // does all the setup and stores them in the fields.
        onCreate(savedInstanceState,
                TimerManager.get(this),
                PreferenceManager.getDefaultSharedPreferences(this),
                CountdownNotifier.get(this),
                PauseMusicNotifier.get(this));
    }

    protected void onCreate(Bundle savedInstanceState,
                            TimerManager timerManager,
                            SharedPreferences sharedPreferences,
                            CountdownNotifier countdownNotifier,
                            PauseMusicNotifier pauseMusicNotifier) {
        setContentView(R.layout.activity_set_timer);
        admob_layout = findViewById(R.id.admob_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        hoursPicker = findViewById(R.id.hours_picker);
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(9);
        // With nothing stored, the pickers start at 1 hour, 0 minutes and 0 seconds. The hour
        // range 0–9 caps a picked timer at 9h 59m 59s.
        hoursPicker.setValue(sharedPreferences.getInt(HOURS_KEY, 1));

        minutesPicker = findViewById(R.id.minutes_picker);
        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);
        minutesPicker.setValue(sharedPreferences.getInt(MINUTES_KEY, 0));

        secondesPicker = findViewById(R.id.seconde_picker);
        secondesPicker.setMinValue(0);
        secondesPicker.setMaxValue(59);
        secondesPicker.setValue(sharedPreferences.getInt(SECONDES_KEY, 0));

        minute = findViewById(R.id.minute);
        heure = findViewById(R.id.heure);
        seconde = findViewById(R.id.seconde);

        smallScreenView = findViewById(R.id.small_screen_view);
        //Set colors
        setNumberPickerTextColor(minutesPicker, MainActivity.SELECTED_THEME_BACKGROUND);
        setNumberPickerTextColor(hoursPicker, MainActivity.SELECTED_THEME_BACKGROUND);
        setNumberPickerTextColor(secondesPicker, MainActivity.SELECTED_THEME_BACKGROUND);

        setDividerColor(hoursPicker, MainActivity.SELECTED_THEME_BACKGROUND);
        setDividerColor(minutesPicker, MainActivity.SELECTED_THEME_BACKGROUND);
        setDividerColor(secondesPicker, MainActivity.SELECTED_THEME_BACKGROUND);

        minute.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        heure.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        seconde.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);


        this.timerManager = timerManager;
        this.sharedPreferences = sharedPreferences;
        this.countdownNotifier = countdownNotifier;
        this.pauseMusicNotifier = pauseMusicNotifier;

        timer = findViewById(R.id.id_timer);
        toolbar = findViewById(R.id.toolbar);
        arretAuto = findViewById(R.id.arretAuto);
        startTimerButon = findViewById(R.id.start_timer_button);
        toolbar.setTitle(Keys.MINUTEUR_ARRET);
        toolbar.setTitleTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        toolbar.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        setSupportActionBar(toolbar);

        arretAuto.setText(Keys.ARRET_AUTOMATIQUE);
        arretAuto.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        startTimerButon.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        startTimerButon.setText(Keys.START);
        startTimerButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTimer(view);
            }
        });
        // setStroke takes pixels, so the border is 5 px at any density. The cast needs the
        // button's background to be a GradientDrawable, or it throws ClassCastException.
        int strokeWidth = 5;
        GradientDrawable drawable = (GradientDrawable) startTimerButon.getBackground();
        drawable.setStroke(strokeWidth, MainActivity.SELECTED_THEME_FORGROUND);
        startTimerButon.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);
        // Masking keeps only the size bits of screenLayout. Only SCREENLAYOUT_SIZE_SMALL swaps the
        // Timer view for the picker table; normal, large and xlarge keep the Timer view.
        screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (isScreenSmallSize()) {
            timer.setVisibility(View.GONE);
            smallScreenView.setVisibility(View.VISIBLE);

        }

        // These are static fields on Timer, so the theme colours apply to Timer across the whole
        // process, not just this screen's instance.
        Timer.DEFAULT_PASS_COLOR = MainActivity.SELECTED_THEME_BACKGROUND;
        Timer.DEFAULT_REMAIN_COLOR_1 = MainActivity.SELECTED_THEME_BACKGROUND;
        Timer.DEFAULT_TEXT_COLOR = MainActivity.SELECTED_THEME_BACKGROUND;

        racine = findViewById(R.id.racine);
        // Only themes 1 to 3 get a background here; any other value keeps the layout's own
        // background.
        switch (MainActivity.selectedTheme) {
            case 1:
                racine.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.back_theme1_2));
                break;
            case 2:
                racine.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.back_theme2_2));
                break;
            case 3:
                racine.setBackground(getApplicationContext().getResources().getDrawable(
                        R.drawable.back_theme3_2));
                break;

        }
        // Must run after racine is found above, since it sets the layout direction on that view.
        changeOrientation();

    }


    public void startTimer(View clickedView) {
        Log.d(LOG_TAG, "Sleep timer started by view " + clickedView.getId());
        int hoursSelected;
        int minutesSelected;
        int secondesSelected;
        // Visibility of the table, set in onCreate from the screen size, decides which input is
        // the source of the chosen length.
        if (smallScreenView.getVisibility() == View.VISIBLE) {
            // Clearing focus makes a picker take in any number still being typed in its edit
            // field, so getValue returns what the user sees.
            this.hoursPicker.clearFocus();
            this.minutesPicker.clearFocus();
            this.secondesPicker.clearFocus();
            hoursSelected = this.hoursPicker.getValue();
            minutesSelected = this.minutesPicker.getValue();
            secondesSelected = this.secondesPicker.getValue();
        } else {
            // On the large-screen path, the three values come from the Timer view's getters after
            // its startTimer call.
            timer.startTimer();
            hoursSelected = timer.getHour();
            minutesSelected = timer.getMinute();
            secondesSelected = timer.getSecondes();
        }

        // An all-zero length shows a toast and returns. Nothing is saved, no timer is set, and the
        // activity stays open.
        if (hoursSelected == 0 && minutesSelected == 0 && secondesSelected==0) {
            Toast.makeText(this, Keys.DEFINIR_PERIODE, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only hours and minutes are written back. For example, 1h 30m 15s stores 1 and 30, and
        // the stored seconds are left untouched.
        setDefaultTimerLength(hoursSelected, minutesSelected);

        this.pauseMusicNotifier.cancelNotification();
        // The timer is set before getScheduledTime is read, so the notification shows the time
        // just scheduled.
        this.timerManager.setTimer(hoursSelected, minutesSelected, secondesSelected);
        this.countdownNotifier.postNotification(this.timerManager.getScheduledTime());

        setResult(RESULT_OK);
        finish();
    }

    /**
     * commit() writes synchronously on the calling thread, so the defaults are stored before
     * finish() runs.
     */
    private void setDefaultTimerLength(int hours, int minutes) {
        sharedPreferences
                .edit()
                .putInt(HOURS_KEY, hours)
                .putInt(MINUTES_KEY, minutes).commit();
    }

    /**
     * Colours both the wheel paint, which draws the neighbouring numbers, and the EditText showing
     * the current value. It reaches the private mSelectorWheelPaint field by reflection. It
     * returns true after the first EditText child is coloured, or false if there is no EditText
     * child or every reflective attempt throws; the exceptions are swallowed.
     */
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    // The lookup uses the picker's runtime class, so a NumberPicker subclass,
                    // which would not declare the field itself, makes this throw
                    // NoSuchFieldException and the method return false.
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                } catch (IllegalAccessException e) {
                } catch (IllegalArgumentException e) {
                }
            }
        }
        return false;
    }


    /**
     * Replaces the private mSelectionDivider drawable, found by scanning NumberPicker's declared
     * fields, with a flat ColorDrawable of the given colour. It stops at the first match; if no
     * field has that name, the picker is left unchanged.
     */
    private void setDividerColor(NumberPicker picker, int color) {

        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(color));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public Boolean isScreenSmallSize() {
        // screenSize stays null until onCreate sets it, so before then this reports false instead
        // of throwing on unboxing.
        return this.screenSize != null && this.screenSize.equals(Configuration.SCREENLAYOUT_SIZE_SMALL);
    }

    public void changeOrientation() {
        // The direction is set on racine, so its whole view tree is mirrored for the right-to-left
        // case and reset to left-to-right otherwise.
        if (AppSpecificData.LANGUAGE == 1) {
            // right-to-left language
            ViewCompat.setLayoutDirection(racine, ViewCompat.LAYOUT_DIRECTION_RTL);
        } else {
            ViewCompat.setLayoutDirection(racine, ViewCompat.LAYOUT_DIRECTION_LTR);
        }


    }
}
