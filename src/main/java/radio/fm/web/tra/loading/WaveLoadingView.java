/*
 * Draws a shape (circle, square or rectangle) clipped to the view, fills it with the background
 * colour, and paints a sine wave whose water line sits progressValue percent up from the bottom,
 * then strokes a border. Each onDraw rebuilds both paths from the current size and settings. It
 * then asks for the next animation frame, so drawing repeats and the wave's phase keeps moving
 * with the clock. The setters only store a value and request a redraw.
 */
package radio.fm.web.tra.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shape filled with a moving wave up to progressValue percent of its height, in waveColor over
 * waveBgColor, inside a border. The wave moves one length every animDuration milliseconds.
 */
public class WaveLoadingView extends View {

    /**
     * CIRCLE and SQUARE use the smaller side of the view, centred. RECTANGLE fills the whole view.
     */
    public enum ShapeType {
        CIRCLE, SQUARE, RECTANGLE
    }

    /**
     * A single paint serves both the wave fill and the border stroke, so its style, colour and
     * width are set again before each use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The same path is the clip for the fill and the outline for the border, so the border always
     * follows the edge of the wave area.
     */
    private final Path shape = new Path();
    private final Path wave = new Path();
    private ShapeType shapeType = ShapeType.CIRCLE;
    private long animDuration = 2000;
    private int amplitudeRatio = 50;
    private float borderWidth = 0;
    private int progressValue = 50;
    private int waveColor = Color.parseColor("#4FC3F7");
    private int waveBgColor = Color.WHITE;
    private int borderColor = Color.parseColor("#0277BD");

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does not invalidate; the frame that onDraw already schedules picks up the new duration. Zero
     * or negative values act as 1 ms in the phase calculation.
     */
    public void setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
    }

    /** Wave height, from 1 (flat) to 100 (a tenth of the view's height). */
    public void setAmplitudeRatio(int amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    /** Water level in percent, 0 to 100. */
    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setWaveBgColor(int waveBgColor) {
        this.waveBgColor = waveBgColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shape is inset by half the border width because a stroke is centred on its path.
        // Without the inset, the outer half of the border would fall outside the view.
        float half = borderWidth / 2;
        float w = getWidth(), h = getHeight();
        shape.reset();
        if (shapeType == ShapeType.RECTANGLE) {
            shape.addRect(half, half, w - half, h - half, Path.Direction.CW);
        } else {
            // Example: a 300x200 view with a 10 px border gives side 190, so the circle has radius
            // 95 and is centred at (150,100).
            float side = Math.min(w, h) - borderWidth;
            if (shapeType == ShapeType.CIRCLE) {
                shape.addCircle(w / 2, h / 2, side / 2, Path.Direction.CW);
            } else {
                shape.addRect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2, Path.Direction.CW);
            }
        }
        // The save/restore pair limits the clip to the fill. The border is drawn after restore, so
        // the outer half of its stroke is not cut off.
        canvas.save();
        canvas.clipPath(shape);
        canvas.drawColor(waveBgColor);
        // The phase follows the clock, so the wave moves as long as the view keeps drawing.
        double phase = 2 * Math.PI * (SystemClock.uptimeMillis() % Math.max(1, animDuration)) / Math.max(1, animDuration);
        // Example: h=400 with amplitudeRatio 50 gives an amplitude of 20 px above and below the
        // water line.
        float amplitude = h * amplitudeRatio / 1000f;
        // Measured from the top of the view: progress 0 puts the line at h (empty), 100 at 0
        // (full), and 50 with h=400 at 200.
        float level = h * (100 - progressValue) / 100f;
        wave.reset();
        // The path starts at the bottom-left, follows the wave, then goes to the bottom-right and
        // closes, so the region below the wave is filled. One full sine period spans the view's
        // width. Math.max(1, w) avoids dividing by zero when the width is 0.
        wave.moveTo(0, h);
        // The wave is sampled every 4 px; the last sample is at the largest multiple of 4 that is
        // at most w, and the lineTo(w, h) after the loop closes the remaining gap.
        for (int x = 0; x <= w; x += 4) {
            wave.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / Math.max(1, w) + phase));
        }
        wave.lineTo(w, h);
        wave.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(waveColor);
        canvas.drawPath(wave, paint);
        canvas.restore();
        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            canvas.drawPath(shape, paint);
        }
        // Scheduling the next frame here keeps the wave moving without a timer, for as long as the
        // view keeps being drawn.
        postInvalidateOnAnimation();
    }
}
