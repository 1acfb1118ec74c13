/*
 * Three NumberPickers and their unit labels sit in a horizontal row, and a progress bar is painted
 * under them. Each value change invalidates the view, and dispatchDraw redraws the bar from the
 * current picker values. The static colours are applied to the labels and pickers when the view is
 * attached to a window, and to the bar on every draw. Callers call startTimer, then read getHour,
 * getMinute and getSecondes.
 */
package radio.fm.web.tra.timer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import radio.algerie.fm.web.R;

/**
 * Sleep timer selector: hour (0 to 9), minute and second spinners, with a bar below them whose
 * filled part is the chosen time out of the longest one. The colours are static, so they apply
 * to every Timer and are read when a Timer is attached and drawn.
 */
public class Timer extends LinearLayout implements NumberPicker.OnValueChangeListener {
    public static int DEFAULT_PASS_COLOR = Color.parseColor("#FF7043");
    public static int DEFAULT_REMAIN_COLOR_1 = Color.parseColor("#E0E0E0");
    public static int DEFAULT_TEXT_COLOR = Color.parseColor("#212121");
    /**
     * 35999 seconds, the largest value the pickers can show (9 h 59 min 59 s), so the bar is full
     * only when every picker is at its maximum.
     */
    private static final int MAX_SECONDS = 9 * 3600 + 59 * 60 + 59;

    private final NumberPicker hourPicker, minutePicker, secondePicker;
    private final TextView[] labels = new TextView[3];
    private final Paint barPaint = new Paint();
    private final float barHeight;

    public Timer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // 6 dp in pixels. For example, density 2 gives a 12 px bar and 24 px of bottom padding,
        // which leaves room under the spinners for the bar.
        barHeight = 6 * context.getResources().getDisplayMetrics().density;
        setPadding(0, 0, 0, Math.round(2 * barHeight));
        hourPicker = addPicker(R.id.lib_timer_hour, 9, "h", 0);
        minutePicker = addPicker(R.id.lib_timer_minute, 59, "min", 1);
        secondePicker = addPicker(R.id.lib_timer_seconde, 59, "s", 2);
    }

    private NumberPicker addPicker(int id, int max, String label, int index) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setId(id);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setOnValueChangedListener(this);
        addView(picker);
        labels[index] = new TextView(getContext());
        labels[index].setText(label);
        labels[index].setPadding(8, 0, 24, 0);
        addView(labels[index]);
        return picker;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (TextView label : labels) label.setTextColor(DEFAULT_TEXT_COLOR);
        // NumberPicker.setTextColor exists only from Android 10 (Q). On older versions the spinner
        // digits keep the theme colour, and only the labels are recoloured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hourPicker.setTextColor(DEFAULT_TEXT_COLOR);
            minutePicker.setTextColor(DEFAULT_TEXT_COLOR);
            secondePicker.setTextColor(DEFAULT_TEXT_COLOR);
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Redraws the whole view so the bar follows the new value while the user scrolls.
        invalidate();
    }

    /** Commits a value still being typed in a spinner, so the getters return it. */
    public void startTimer() {
        hourPicker.clearFocus();
        minutePicker.clearFocus();
        secondePicker.clearFocus();
        invalidate();
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        return minutePicker.getValue();
    }

    public int getSecondes() {
        return secondePicker.getValue();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The bar spans from 1.5 to 0.5 bar heights above the bottom edge, which centres it in the
        // 2-bar-height padding set in the constructor.
        float top = getHeight() - 1.5f * barHeight;
        // Example: 1 h 30 min 0 s is 5400 s. With a width of 1000 px, filled = 1000 * 5400 / 35999
        // ≈ 150 px.
        float filled = getWidth() * (getHour() * 3600 + getMinute() * 60 + getSecondes()) / (float) MAX_SECONDS;
        barPaint.setColor(DEFAULT_REMAIN_COLOR_1);
        // The remaining part is drawn from filled to the right edge, then the passed part from 0
        // to filled, so the two rectangles never overlap.
        canvas.drawRect(filled, top, getWidth(), top + barHeight, barPaint);
        barPaint.setColor(DEFAULT_PASS_COLOR);
        canvas.drawRect(0, top, filled, top + barHeight, barPaint);
    }
}
