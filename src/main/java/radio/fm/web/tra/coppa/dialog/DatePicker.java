package radio.fm.web.tra.coppa.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

import radio.algerie.fm.web.R;

/**
 * Birth date picker: year, month (0-based, shown by name) and day spinners above a validate
 * button. The button stays disabled until the user changes one of the spinners.
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private static final int MIN_YEAR = 1900;

    private final NumberPicker yearPicker, monthPicker, dayPicker;
    private final Button coppaValidate;
    private boolean dateNaissanceSelected;

    public DatePicker(Context context, int year, int month, int day) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout spinners = new LinearLayout(context);
        spinners.setGravity(Gravity.CENTER);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        yearPicker = addPicker(spinners, R.id.lib_coppa_year, MIN_YEAR, Math.max(thisYear, year), year);
        monthPicker = addPicker(spinners, R.id.lib_coppa_month, Calendar.JANUARY, Calendar.DECEMBER, month);
        monthPicker.setDisplayedValues(new DateFormatSymbols().getShortMonths());
        dayPicker = addPicker(spinners, R.id.lib_coppa_day, 1, 31, day);
        updateDayRange();
        addView(spinners);
        coppaValidate = new Button(context);
        coppaValidate.setId(R.id.lib_coppa_validate);
        coppaValidate.setText(android.R.string.ok);
        coppaValidate.setEnabled(false);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(coppaValidate, params);
    }

    private NumberPicker addPicker(LinearLayout parent, int id, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setId(id);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setOnValueChangedListener(this);
        parent.addView(picker);
        return picker;
    }

    /** Limits the day spinner to the length of the selected month. */
    private void updateDayRange() {
        dayPicker.setMaxValue(new GregorianCalendar(getYear(), getMonth(), 1).getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Called by the spinners when the user changes one: a date now counts as chosen. */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        updateDayRange();
        dateNaissanceSelected = true;
        coppaValidate.setEnabled(true);
    }

    /** The validate button; its click listener is set by the caller. */
    public Button getCoppaValidate() {
        return coppaValidate;
    }

    public boolean isDateNaissanceSelected() {
        return dateNaissanceSelected;
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    /** 0 for January. */
    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getDay() {
        return dayPicker.getValue();
    }
}
