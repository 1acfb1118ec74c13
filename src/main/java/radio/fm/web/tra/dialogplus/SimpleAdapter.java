/*
 * Supplies grid cells for a list of radios, inflating a grid item layout per position and filling
 * its image and text through BaseActivity.setRadioImage. Radios are bound to positions lazily:
 * getRadio returns the radio already holding a position, otherwise claims the first radio not yet
 * shown and records the position on it. This changes the Radio objects themselves, so their shown
 * flag and position outlast each call. A touch listener plays press and release animations on a
 * view.
 */
package radio.fm.web.tra.dialogplus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import radio.algerie.fm.web.R;
import radio.fm.web.tra.autofittextview.AutofitTextView;
import radio.fm.web.tra.business.web.BaseActivity;
import radio.fm.web.tra.model.Radio;

public class SimpleAdapter extends BaseAdapter {
    Context context;
    Animation _animDown, _animUp;

    private List<Radio> listRadio = new ArrayList<Radio>();
    private boolean isGrid;
    private LayoutInflater layoutInflater;

    public SimpleAdapter(Context context, boolean isGrid, List<Radio> listRadio) {
        super();
        this.layoutInflater = LayoutInflater.from(context);
        this.isGrid = isGrid;
        this.listRadio = listRadio;
        this.context = context;
    }

    public int getCount() {
        return listRadio.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, not the Radio at it.
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View view, ViewGroup parent) {
        view = layoutInflater.inflate((R.layout.dialog_plus_simple_grid_item), parent, false);

        ImageView imageView = view.findViewById(R.id.image_view);
        AutofitTextView textView = view.findViewById(R.id.image_view_text);

        Context context = parent.getContext();

        Radio radio = getRadio(position);

        // getRadio gives null when no radio holds this position and none is left unshown; the cell
        // then keeps its layout defaults.
        if (radio != null) {
            imageView.setContentDescription(radio.getReference());
            BaseActivity.setRadioImage(radio, context, imageView, textView);
        }

        return view;
    }

    // Returns the radio already placed at this position, otherwise assigns the next unshown radio to it.
    public Radio getRadio(int position) {
        // First pass: a radio bound by an earlier call, such as getView(0), is returned again
        // unchanged for the same position.
        for (Radio radio : listRadio) {
            if (radio != null && (radio.getPosition() == position))
                return radio;
        }

        for (Radio radio : listRadio) {
            if (radio != null && !radio.isAlreadyShownInFavoriteList()) {
                radio.setAsShownInFavoriteList(true);
                // Stores the int position as a Long through its decimal string, so position 3
                // becomes 3L.
                radio.setPosition(Long.valueOf("" + position));
                return radio;
            }
        }
        return null;
    }

    private View.OnTouchListener _animListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.startAnimation(_animDown);
                    // Returning false leaves the event unconsumed, so the view's click handling
                    // still receives it.
                    return false;
                case MotionEvent.ACTION_CANCEL:
                    view.startAnimation(_animUp);
                    return false;
                case MotionEvent.ACTION_UP:
                    view.startAnimation(_animUp);
                    return false;
            }

            return false;
        }
    };
}
