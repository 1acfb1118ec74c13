/*
 * Collects a context, an optional theme and a start date through chained setters that each return
 * the builder, and build turns them into a DatePickerDialog.
 */
package radio.fm.web.tra.coppa.dialog;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * Builds a DatePickerDialog whose spinners use the given theme and show the given date first.
 */
public class SpinnerDatePickerDialogBuilder {
    private Context context;
    /**
     * 0 means no theme, and the spinners then use the plain context.
     */
    private int spinnerTheme;
    /**
     * All three stay 0 unless defaultDate is called.
     */
    private int year, month, day;

    public SpinnerDatePickerDialogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder spinnerTheme(int spinnerTheme) {
        this.spinnerTheme = spinnerTheme;
        return this;
    }

    /** month is 0-based. */
    public SpinnerDatePickerDialogBuilder defaultDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        return this;
    }

    public DatePickerDialog build() {
        // The theme wraps only the spinners' context; the dialog itself keeps the given context.
        Context pickerContext = spinnerTheme == 0 ? context : new ContextThemeWrapper(context, spinnerTheme);
        return new DatePickerDialog(context, pickerContext, year, month, day);
    }
}
