package app.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface CanvasRenderer {
    /**
     * Sets the drawing bounds.
     * @param bounds the bounds
     */
    void setBounds(Rect bounds);

    /**
     * Draws on the given canvas using the supplied paint object.
     * @param canvas the canvas to draw to.
     * @param paint the paint object to draw with
     * @param remote the bitmap
     */
    void draw(Canvas canvas, Paint paint, Bitmap remote);

}
