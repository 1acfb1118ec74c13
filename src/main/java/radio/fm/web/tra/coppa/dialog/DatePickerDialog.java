package radio.fm.web.tra.coppa.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog holding a birth date DatePicker, with a cancel (negative) button.
 */
public class DatePickerDialog extends AlertDialog {
    private final DatePicker mDatePicker;

    /**
     * pickerContext styles the spinners; year, month (0-based) and day are the date shown first.
     */
    DatePickerDialog(Context context, Context pickerContext, int year, int month, int day) {
        super(context);
        mDatePicker = new DatePicker(pickerContext, year, month, day);
        setView(mDatePicker);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public DatePicker getmDatePicker() {
        return mDatePicker;
    }
}
