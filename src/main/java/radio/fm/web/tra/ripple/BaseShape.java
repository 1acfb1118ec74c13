package radio.fm.web.tra.ripple;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Shape of one ripple of ShapeRipple, drawn around its centre.
 */
public abstract class BaseShape {

    /**
     * Draws the shape centred on (x, y), reaching radius pixels from the centre, with the paint
     * already set to the style the ripple uses.
     */
    public abstract void draw(Canvas canvas, int x, int y, float radius, int color, Paint paint);
}
