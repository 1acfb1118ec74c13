package radio.fm.web.tra.ripple;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Square ripple: its half side is the ripple radius.
 */
public class Square extends BaseShape {

    @Override
    public void draw(Canvas canvas, int x, int y, float radius, int color, Paint paint) {
        paint.setColor(color);
        canvas.drawRect(x - radius, y - radius, x + radius, y + radius, paint);
    }
}
