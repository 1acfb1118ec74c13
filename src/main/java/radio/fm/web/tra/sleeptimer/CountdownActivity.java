/*
 * Polls the sleep timer's scheduled end from TimerManager on the main thread. updateTimeLeft shows
 * the rounded-up time left and posts tick one second later, and tick calls it again. onResume
 * starts this loop and onPause removes the pending tick, so nothing runs while the screen is
 * hidden. The screen finishes by itself once no end time is set or the end has passed.
 */
package radio.fm.web.tra.sleeptimer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Date;
import java.util.Locale;

import radio.algerie.fm.web.R;
import radio.fm.web.tra.business.web.BaseActivity;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.utils.Keys;

/**
 * Shows the time left on the sleep timer, refreshed every second, and closes when it is up.
 * Cancel removes the timer and returns RESULT_CANCELED; quit returns 1, on which MainActivity
 * closes the app.
 */
public class CountdownActivity extends BaseActivity {

    /**
     * Uses the main looper, so tick runs on the UI thread, where timeLeft may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView timeLeft;
    /**
     * The Runnable is kept in a field because removeCallbacks matches the same instance.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateTimeLeft();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown);
        setTitle(Keys.MINUTEUR_ARRET);

        TextView label = findViewById(R.id.countdown_label);
        label.setText(Keys.ARRET_AUTOMATIQUE);
        label.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        timeLeft = findViewById(R.id.countdown_time_left);
        timeLeft.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);

        Button cancel = findViewById(R.id.countdown_cancel);
        cancel.setText(Keys.ANNULER);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is cancelled first and then its notification, so the notification does
                // not stay up for a timer that no longer exists.
                TimerManager.get(CountdownActivity.this).cancelTimer();
                CountdownNotifier.get(CountdownActivity.this).cancelNotification();
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        Button quit = findViewById(R.id.countdown_quit);
        quit.setText(Keys.QUITER);
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(1);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTimeLeft();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without this, the tick would keep reposting itself after the screen is hidden.
        handler.removeCallbacks(tick);
    }

    /**
     * Shows the time left as HH:mm:ss and asks again in one second; finishes once no time is left.
     */
    private void updateTimeLeft() {
        // Removes any pending tick first, so a call from onResume and one from tick never leave
        // two loops running.
        handler.removeCallbacks(tick);
        Date end = TimerManager.get(this).getScheduledTime();
        // With no scheduled time, left is 0 and the screen finishes.
        long left = end == null ? 0 : end.getTime() - System.currentTimeMillis();
        if (left <= 0) {
            finish();
            return;
        }
        // Rounds up to whole seconds: 1500 ms gives 2 s and 999 ms gives 1 s, so 00:00:00 is never
        // shown while time remains.
        long secondes = (left + 999) / 1000;
        // For 3725 s this gives 01:02:05; hours are not wrapped, so 100 hours shows as 100.
        timeLeft.setText(String.format(Locale.US, "%02d:%02d:%02d", secondes / 3600, secondes / 60 % 60, secondes % 60));
        handler.postDelayed(tick, 1000);
    }
}
