/*
 * Turns touches on an ImageView into changes of its image matrix. onTouch feeds every event to a
 * tap detector and to TouchGestureDetector, which call back onDrag, onScale and onFling. Each
 * gesture edits suppMatrix, and applyMatrix then clamps it with checkBounds and draws baseMatrix
 * followed by suppMatrix. Layout changes call update, which refits baseMatrix and clears
 * suppMatrix. A fling runs as a FlingRunnable that reposts itself each animation frame until the
 * scroller stops or a new touch cancels it.
 */
package gesture;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * Gives an ImageView pinch zoom, drag, fling and double-tap zoom. The image is first fitted to the
 * view and centred; user zoom lies between 1x and 3x of that fit. A single tap is passed on as a
 * click of the view, so its OnClickListener still works.
 */
public class ImageZoomAttacher implements GestureListener, View.OnTouchListener, View.OnLayoutChangeListener {

    private static final float MIN_SCALE = 1.0f;
    /**
     * A double tap zooms to this scale from anything below it, and goes back to MIN_SCALE from
     * this scale or above.
     */
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final TouchGestureDetector touchDetector;
    private final GestureDetector tapDetector;

    /** Fits the drawable into the view. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and pan on top of the fit. */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * getDisplayRect returns this same instance, so each call overwrites the rect an earlier call
     * returned.
     */
    private final RectF displayRect = new RectF();
    /**
     * A scratch array that getScale reuses, so reading the scale allocates nothing.
     */
    private final float[] matrixValues = new float[9];

    /**
     * The fling started last, kept so the next ACTION_DOWN can stop it; null before any fling and
     * after a cancel.
     */
    private FlingRunnable currentFling;

    public ImageZoomAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        // setImageMatrix only takes effect with the MATRIX scale type; with any other type the
        // view places the drawable itself.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        touchDetector = new TouchGestureDetector(imageView.getContext(), this);
        tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // GestureDetector reports a confirmed single tap only after the double-tap timeout
                // passes with no second tap, so a double tap does not also click.
                ImageZoomAttacher.this.imageView.performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                // For example, at scale 1.4 the target is 2, so the factor is 2 / 1.4 ≈ 1.43
                // around the tap point; at 2.5 the target is 1 and the factor is 0.4.
                onScale(target / getScale(), e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * Fits a new drawable (or the same drawable in a new view size) and drops the user's zoom.
     */
    public void update() {
        // The fit must be rebuilt before applyMatrix, because checkBounds measures the image
        // through baseMatrix.
        updateBaseMatrix();
        suppMatrix.reset();
        applyMatrix();
    }

    private float getScale() {
        suppMatrix.getValues(matrixValues);
        // Zoom is always uniform, since postScale gets equal factors, so the x scale stands for
        // both axes. Because baseMatrix is left out, 1 means the fitted size at any image size,
        // and translation does not change the value.
        return matrixValues[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // With no drawable, an unmeasured view, or a drawable that reports no intrinsic size,
            // baseMatrix stays the identity.
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // CENTER scales uniformly to fit inside the view and centres the result. A 1000x500 image
        // in a 500x500 view becomes 500x250, moved down 125.
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    private void applyMatrix() {
        // The clamp edits suppMatrix before the draw matrix is built, so the frame shown already
        // keeps the bounds.
        checkBounds();
        drawMatrix.set(baseMatrix);
        // Base is applied first and supp after it, so drag deltas and zoom focus points in
        // suppMatrix are in view pixels.
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    /**
     * Keeps the image from leaving gaps: a side smaller than the view is centred, a larger one may
     * not be pulled past the view's edge.
     */
    private void checkBounds() {
        // Works on a copy, so baseMatrix itself is left unchanged.
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect(matrix);
        if (rect == null) {
            return;
        }
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        float deltaX = 0;
        float deltaY = 0;
        if (rect.width() <= viewWidth) {
            // View width 500 with an image 300 wide at left 50 gives 100 - 50 = 50, which moves
            // the left edge to 100.
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            // The image is wider than the view but its left edge sits inside the view; for example
            // a left edge at 20 is moved back by 20.
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        // The correction is written into suppMatrix, so the next gesture starts from the clamped
        // position.
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    @Override
    public void onDrag(float dx, float dy) {
        // During a pinch, pointer movement only zooms and does not also pan.
        if (touchDetector.isScaling()) {
            return;
        }
        // checkBounds, run inside applyMatrix, can take back part of this move at an edge.
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
        // At 1x the image cannot move, so a surrounding pager may take the swipe.
        ViewParent parent = imageView.getParent();
        // This releases the hold that onTouch takes on ACTION_DOWN.
        if (parent != null && getScale() <= MIN_SCALE) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // At scale 2.5, a factor of 1.5 would give 3.75, which is clamped to 3, so the applied
        // factor becomes 1.2.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
        // postScale multiplies the current scale, so it needs the ratio and not the target.
        float factor = target / scale;
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        currentFling = new FlingRunnable();
        // The casts to int drop the fractional part of each velocity.
        currentFling.start((int) velocityX, (int) velocityY);
        imageView.post(currentFling);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no drawable the event goes to neither detector, and returning false leaves the
        // view's own touch handling in place.
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = v.getParent();
            if (parent != null) {
                // Keeps a parent such as a pager or scroll view from taking the gesture until
                // onDrag at 1x gives it back.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            if (currentFling != null) {
                // A new touch stops a running fling at its current position.
                currentFling.cancel();
                currentFling = null;
            }
        }
        tapDetector.onTouchEvent(event);
        touchDetector.onTouchEvent(event);
        // Every event is consumed, so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of bounds refits the image; a new drawable in the same bounds needs an
        // explicit update().
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    /**
     * Moves the image along a fling, one animation frame at a time, within the image bounds.
     */
    private class FlingRunnable implements Runnable {

        private final OverScroller scroller = new OverScroller(imageView.getContext());
        private int currentX;
        private int currentY;

        /**
         * The velocities come negated from the detector, so the scroller runs over the image from
         * the view's current offset.
         */
        void start(int velocityX, int velocityY) {
            Matrix matrix = new Matrix(baseMatrix);
            matrix.postConcat(suppMatrix);
            RectF rect = getDisplayRect(matrix);
            if (rect == null) {
                return;
            }
            int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            // The scroll offset is the negated left edge: an image whose left edge is at -300
            // starts at 300.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            // The limit is how far the image is wider than the view. An image 1500 wide in a 500
            // view gives 1000, so the fling stops with an image edge at the view's edge.
            int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
            int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
            currentX = startX;
            currentY = startY;
            // The two trailing zeros allow no overscroll past the limits.
            scroller.fling(startX, startY, velocityX, velocityY, 0, maxX, 0, maxY, 0, 0);
        }

        void cancel() {
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            // Returning without reposting ends the frame loop.
            if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                return;
            }
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            // A growing offset moves the image the other way. currentX 300 and newX 340 translate
            // by -40.
            suppMatrix.postTranslate(currentX - newX, currentY - newY);
            applyMatrix();
            currentX = newX;
            currentY = newY;
            // Runs the next step on the next animation frame.
            imageView.postOnAnimation(this);
        }
    }
}
