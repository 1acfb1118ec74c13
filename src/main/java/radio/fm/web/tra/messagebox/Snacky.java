package radio.fm.web.tra.messagebox;

import android.app.Activity;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import radio.algerie.fm.web.R;

/**
 * Makes coloured Snackbars on an activity's content view: red for errors, green for successes.
 * The caller sets the text and the duration, then shows it.
 */
public class Snacky {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Activity activity;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Snackbar error() {
            return make(R.color.lib_snacky_error);
        }

        public Snackbar success() {
            return make(R.color.lib_snacky_success);
        }

        private Snackbar make(int colorRes) {
            return Snackbar.make(activity.findViewById(android.R.id.content), "", Snackbar.LENGTH_LONG)
                    .setBackgroundTint(ContextCompat.getColor(activity, colorRes))
                    .setTextColor(Color.WHITE);
        }
    }
}
