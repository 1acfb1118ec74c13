package radio.fm.web.tra.showcaseview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import radio.algerie.fm.web.R;
import radio.fm.web.tra.showcaseview.targets.Target;

/**
 * Dark overlay over the whole activity with a title, a text, an end button and a cancel
 * ("annuler") button. The end button runs the click listener given to the Builder and then
 * removes the overlay; the cancel button removes it.
 */
public class ShowcaseView extends FrameLayout {
    private final TextView titleView, textView;
    private final Button mEndButton, mAnnulerButton;
    private View.OnClickListener onClickListener;

    private ShowcaseView(Activity activity) {
        super(activity);
        setBackgroundColor(ContextCompat.getColor(activity, R.color.lib_showcase_background));
        // Touches stop here, so the screen below cannot be used while the overlay is up.
        setClickable(true);
        int padding = Math.round(24 * activity.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(padding, padding, padding, padding);
        titleView = addText(box, R.id.lib_showcase_title, 22);
        textView = addText(box, R.id.lib_showcase_text, 16);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        mAnnulerButton = new Button(activity);
        mAnnulerButton.setId(R.id.lib_showcase_annuler);
        mAnnulerButton.setText(android.R.string.cancel);
        mAnnulerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        mEndButton = new Button(activity);
        mEndButton.setId(R.id.lib_showcase_end);
        mEndButton.setText(android.R.string.ok);
        mEndButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) onClickListener.onClick(v);
                hide();
            }
        });
        buttons.addView(mAnnulerButton);
        buttons.addView(mEndButton);
        box.addView(buttons);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static TextView addText(LinearLayout box, int id, int sizeSp) {
        TextView text = new TextView(box.getContext());
        text.setId(id);
        text.setTextColor(Color.WHITE);
        text.setTextSize(sizeSp);
        text.setPadding(0, 0, 0, sizeSp);
        box.addView(text);
        return text;
    }

    /** Removes the overlay from the window. */
    public void hide() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    public Button getmEndButton() {
        return mEndButton;
    }

    public Button getmAnnulerButton() {
        return mAnnulerButton;
    }

    /**
     * Builds the overlay and adds it on top of the activity's window.
     */
    public static class Builder {
        private final Activity activity;
        private final ShowcaseView showcaseView;

        public Builder(Activity activity) {
            this.activity = activity;
            showcaseView = new ShowcaseView(activity);
        }

        /** Only Target.NONE exists, so no view is highlighted. */
        public Builder setTarget(Target target) {
            return this;
        }

        public Builder setContentTitle(String title) {
            showcaseView.titleView.setText(title);
            return this;
        }

        public Builder setContentText(String text) {
            showcaseView.textView.setText(text);
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            showcaseView.onClickListener = listener;
            return this;
        }

        public ShowcaseView build() {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(showcaseView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return showcaseView;
        }
    }
}
