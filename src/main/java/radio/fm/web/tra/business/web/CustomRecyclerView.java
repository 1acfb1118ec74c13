/*
 * Extends RecyclerView to decide, per touch gesture, whether the list or its parent handles
 * vertical drags. On touch-down it blocks the parent from intercepting. Each move checks whether
 * the list can still scroll opposite to the finger's travel; once it cannot, the parent is allowed
 * to intercept for the rest of the gesture. Up or cancel resets the state.
 */
package radio.fm.web.tra.business.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {
    private float startY;
    private boolean isParentScrolling = false;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The down position is the reference for every later move in the same
                            // gesture.
                            startY = ev.getY();
                            getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float currentY = ev.getY();
                            float dy = currentY - startY;
                            // The direction is the negated finger travel: with startY 100 and
                            // currentY 140, dy is 40, and canScrollVertically(-40) asks whether
                            // the list can move toward its top.
                            if (!isParentScrolling && canScrollVertically((int) -dy)) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            } else {
                                // Latches for the rest of the gesture once the list cannot scroll
                                // further that way, and hands the gesture back to the parent.
                                isParentScrolling = true;
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                            break;
                        case MotionEvent.ACTION_UP:

                        // ACTION_UP falls through here, so both ending actions clear the latch and
                        // release the parent.
                        case MotionEvent.ACTION_CANCEL:
                            isParentScrolling = false;
                            getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }


        // Always passes the event on, so the list's own scrolling and clicks still run.
        return super.dispatchTouchEvent(ev);
    }
}
