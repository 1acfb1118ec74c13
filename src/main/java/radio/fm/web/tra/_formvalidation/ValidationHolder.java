package radio.fm.web.tra._formvalidation;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * A field that failed a check and the message to show on it.
 */
public class ValidationHolder {
    private final TextInputLayout textInputLayout;
    private final String errMsg;

    public ValidationHolder(TextInputLayout textInputLayout, String errMsg) {
        this.textInputLayout = textInputLayout;
        this.errMsg = errMsg;
    }

    /** The EditText inside the TextInputLayout. */
    public EditText getEditText() {
        return textInputLayout.getEditText();
    }

    public TextInputLayout getTextInputLayout() {
        return textInputLayout;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
