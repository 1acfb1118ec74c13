/*
 * Places a progress bar and a text view side by side inside an AlertDialog. Only Builder reaches
 * the private constructor, after gathering the context, the cancelable flag and the message.
 * setMessage is overridden to write into that text view.
 */
package radio.fm.web.tra.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import radio.algerie.fm.web.R;

/**
 * Progress dialog: a spinning indicator beside a message. setMessage changes the message, also
 * while the dialog is shown.
 */
public class SpotsDialog extends AlertDialog {
    private final TextView messageView;

    private SpotsDialog(Context context, boolean cancelable, String message) {
        super(context);
        // 24 dp converted to pixels, e.g. 48 at a density of 2.0, used around the row and between
        // the indicator and the text.
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setId(R.id.lib_spots_message);
        messageView.setPadding(padding, 0, 0, 0);
        messageView.setTextSize(16);
        layout.addView(messageView);
        setView(layout);
        setCancelable(cancelable);
        // Called only after messageView is assigned, since the override writes into it; a null
        // message leaves the text empty.
        setMessage(message);
    }

    @Override
    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * Builds a SpotsDialog from a context, a cancelable flag and a message.
     */
    public static class Builder {
        private Context context;
        /**
         * Cancelable unless setCancelable(false) is called before build.
         */
        private boolean cancelable = true;
        private String message;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AlertDialog build() {
            return new SpotsDialog(context, cancelable, message);
        }
    }
}
