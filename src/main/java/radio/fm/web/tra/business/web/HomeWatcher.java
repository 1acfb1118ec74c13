/*
 * Callers set a listener and call startWatch, which registers an InnerReceiver for the
 * close-system-dialogs broadcast; the receiver maps the reason "homekey" to onHomePressed and
 * "recentapps" to onHomeLongPressed.
 */
package radio.fm.web.tra.business.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Watches the home and recent-apps keys through the system's close-system-dialogs broadcast,
 * whose "reason" extra names the key.
 */
public class HomeWatcher {

    private final Context mContext;
    private final IntentFilter mFilter;
    /**
     * Read on each broadcast, so it can be set or replaced after startWatch.
     */
    private OnHomePressedListener mListener;
    private InnerReceiver mRecevier;

    public HomeWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    /**
     * Registers the receiver. The caller unregisters it through getmRecevier().
     */
    public void startWatch() {
        mRecevier = new InnerReceiver();
        // From TIRAMISU on, a receiver registered at runtime must say whether other apps may send
        // to it, so RECEIVER_NOT_EXPORTED is passed; older versions take the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mRecevier, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mRecevier, mFilter);
        }
    }

    /**
     * Null until startWatch has run.
     */
    public BroadcastReceiver getmRecevier() {
        return mRecevier;
    }

    class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // A broadcast without a reason, or one that arrives before a listener is set, is
            // dropped; any other reason is ignored below.
            if (reason == null || mListener == null) {
                return;
            }
            if (reason.equals("homekey")) {
                mListener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                mListener.onHomeLongPressed();
            }
        }
    }
}
