package radio.fm.web.tra.ripple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Draws ripples that grow from the view's centre to its edge and fade out, one after the other,
 * while started. Each ripple takes rippleDuration milliseconds; with random colours, each one
 * that starts takes one of the two given colours at random.
 */
public class ShapeRipple extends View {
    private static final int RIPPLE_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final int[] rippleColors = new int[RIPPLE_COUNT];
    private final long[] rippleRounds = new long[RIPPLE_COUNT];
    private BaseShape rippleShape = new Square();
    private int rippleDuration = 1500;
    private int rippleColor = Color.parseColor("#90CAF9");
    private boolean randomColor;
    private int[] randomColors;
    private boolean stopped = true;
    private long startTime;

    public ShapeRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void startRipple() {
        stopped = false;
        startTime = SystemClock.uptimeMillis();
        for (int i = 0; i < RIPPLE_COUNT; i++) rippleRounds[i] = -1;
        invalidate();
    }

    public void stopRipple() {
        stopped = true;
        invalidate();
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Outlines instead of filled shapes. */
    public void setEnableStrokeStyle(boolean enable) {
        paint.setStyle(enable ? Paint.Style.STROKE : Paint.Style.FILL);
    }

    public void setRippleShape(BaseShape shape) {
        rippleShape = shape;
    }

    public void setRippleDuration(int duration) {
        rippleDuration = duration;
    }

    /** With enable, each new ripple picks color1 or color2 at random. */
    public void setEnableRandomColor(boolean enable, int color1, int color2) {
        randomColor = enable;
        randomColors = new int[]{color1, color2};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stopped || rippleDuration <= 0) return;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        float maxRadius = Math.max(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Ripple i starts i thirds of a duration after ripple 0.
            long t = elapsed - (long) i * rippleDuration / RIPPLE_COUNT;
            if (t < 0) continue;
            long round = t / rippleDuration;
            if (round != rippleRounds[i]) {
                rippleRounds[i] = round;
                rippleColors[i] = randomColor ? randomColors[random.nextInt(randomColors.length)] : rippleColor;
            }
            float fraction = (t % rippleDuration) / (float) rippleDuration;
            int color = rippleColors[i];
            int faded = (Math.round(Color.alpha(color) * (1 - fraction)) << 24) | (color & 0x00FFFFFF);
            rippleShape.draw(canvas, getWidth() / 2, getHeight() / 2, fraction * maxRadius, faded, paint);
        }
        postInvalidateOnAnimation();
    }
}
