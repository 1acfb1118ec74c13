package radio.fm.web.tra.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import radio.algerie.fm.web.R;

/**
 * Alert dialog with a type icon, a title, a content text and cancel/confirm buttons. Types:
 * -1 custom image, 1 error, 2 success, 3 warning. Every setter returns the dialog and also
 * applies while it is shown.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Called when the cancel or confirm button is tapped.
     */
    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView iconView, titleView, contentView;
    private final ImageView imageView;
    private final Button cancelButton, confirmButton;
    private OnSweetClickListener cancelListener, confirmListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_sweet_alert);
        iconView = findViewById(R.id.lib_sweet_icon);
        imageView = findViewById(R.id.lib_sweet_image);
        titleView = findViewById(R.id.lib_sweet_title);
        contentView = findViewById(R.id.lib_sweet_content);
        cancelButton = findViewById(R.id.lib_sweet_cancel);
        confirmButton = findViewById(R.id.lib_sweet_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        setTitleText(null);
        setContentText(null);
        changeAlertType(alertType);
    }

    /**
     * Shows the icon of the type: a coloured ring with a sign for error, success and warning,
     * the custom image for -1, nothing for any other value.
     */
    public void changeAlertType(int alertType) {
        imageView.setVisibility(alertType == -1 ? View.VISIBLE : View.GONE);
        String sign;
        int colorRes;
        switch (alertType) {
            case 1:
                sign = "\u2715";
                colorRes = R.color.lib_sweet_error;
                break;
            case 2:
                sign = "\u2713";
                colorRes = R.color.lib_sweet_success;
                break;
            case 3:
                sign = "!";
                colorRes = R.color.lib_sweet_warning;
                break;
            default:
                iconView.setVisibility(View.GONE);
                return;
        }
        int color = ContextCompat.getColor(getContext(), colorRes);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke(Math.round(3 * getContext().getResources().getDisplayMetrics().density), color);
        iconView.setBackground(ring);
        iconView.setTextColor(color);
        iconView.setText(sign);
        iconView.setVisibility(View.VISIBLE);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    /** The image shown by the custom image type (-1). */
    public SweetAlertDialog setCustomImage(int drawableRes) {
        imageView.setImageResource(drawableRes);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /** A null listener makes the button dismiss the dialog. */
    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /** A null listener makes the button dismiss the dialog. */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        OnSweetClickListener listener = v == cancelButton ? cancelListener : confirmListener;
        if (listener != null) listener.onClick(this);
        else dismiss();
    }
}
