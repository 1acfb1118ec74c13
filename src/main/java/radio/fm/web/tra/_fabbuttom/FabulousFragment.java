package radio.fm.web.tra._fabbuttom;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Dialog opened from a FloatingActionButton: the button is hidden while the dialog is up. The
 * subclass supplies the content view. Closing with closeFilter, or cancelling (result
 * "swiped_down"), reports the result and then closeFab to the callbacks.
 */
public class FabulousFragment extends DialogFragment {

    /**
     * Told the result when the dialog closes, then that the button is back.
     */
    public interface Callbacks {
        void onResult(Object result);

        void closeFab();
    }

    private FloatingActionButton parentFab;
    private Callbacks callbacks;

    public void setParentFab(FloatingActionButton parentFab) {
        this.parentFab = parentFab;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (parentFab != null) parentFab.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (parentFab != null) parentFab.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (callbacks != null) {
            callbacks.onResult("swiped_down");
            callbacks.closeFab();
        }
    }

    /** Reports the result, closes the dialog and tells the callbacks the button is back. */
    protected void closeFilter(Object result) {
        if (callbacks != null) callbacks.onResult(result);
        dismiss();
        if (callbacks != null) callbacks.closeFab();
    }
}
