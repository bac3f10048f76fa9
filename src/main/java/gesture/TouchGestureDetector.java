/*
 * Turns raw MotionEvents into drag, pinch-scale and fling callbacks on a GestureListener. Each
 * event from onTouchEvent goes first to a ScaleGestureDetector, which forwards only finite scale
 * factors, then to handleTouchEvent, which follows one active pointer, starts a drag once movement
 * passes the touch slop, and on lift reports a fling if the tracked velocity is high enough. The
 * pointer index, last position and drag flag carry over between calls, so events must arrive in
 * their normal down, move, up order.
 */
package gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class TouchGestureDetector {

    private static final int INVALID_POINTER_ID = -1;

    private final float touchSlop;
    private final float minFlingVelocity;
    private GestureListener listener;
    private VelocityTracker velocityTracker;
    private boolean isDragging;
    private float lastTouchX;
    private float lastTouchY;

    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Index of the active pointer in the latest event, recomputed after every event; it is -1 when
     * findPointerIndex cannot find the id, and the getActiveX/Y fallbacks then apply.
     */
    private int activePointerIndex = 0;
    private final ScaleGestureDetector scaleDetector;

    TouchGestureDetector(Context context, GestureListener listener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        this.listener = listener;

        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {


            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();

                // A NaN or infinite factor is dropped and the listener is not called.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;

                TouchGestureDetector.this.listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector go on to deliver onScale calls for this
                // gesture.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        };
        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    /**
     * Reads x at the active pointer index, falling back to the event's first pointer if getX
     * rejects that index, for example -1.
     */
    private float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    private boolean handleTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = ev.getPointerId(0);

                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }

                lastTouchX = getActiveX(ev);
                lastTouchY = getActiveY(ev);
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastTouchX, dy = y - lastTouchY;

                // Until the drag starts, lastTouch stays at the down point, so the distance is
                // cumulative: with a slop of 8, a position of (6,6) from the down point gives
                // about 8.49 and starts the drag, which then stays set until the next down.
                if (!isDragging) {
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                // The first drag callback carries the whole distance covered while under the slop,
                // and velocity is sampled only while dragging.
                if (isDragging) {
                    listener.onDrag(dx, dy);
                    lastTouchX = x;
                    lastTouchY = y;

                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            // Cancel drops the tracker without any fling; isDragging keeps its value until the
            // next down.
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = INVALID_POINTER_ID;

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                activePointerId = INVALID_POINTER_ID;
                if (isDragging) {
                    if (velocityTracker != null) {
                        lastTouchX = getActiveX(ev);
                        lastTouchY = getActiveY(ev);

                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                                .getYVelocity();

                        // Either axis alone reaching the minimum is enough; both velocities are
                        // negated before being passed to onFling.
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
                        }
                    }
                }

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = GestureUtils.getPointerIndex(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);
                // If the lifted pointer was the tracked one, tracking moves to the other of the
                // first two pointers and lastTouch jumps to its position, so the next move does
                // not report the gap between fingers as a drag.
                if (pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                }
                break;
        }
        // Recomputed for every event because a pointer's index can change between events while its
        // id stays fixed; with no active pointer it looks up id 0.
        activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        return true;
    }

    public boolean isDragging() {
        return isDragging;
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    /**
     * The scale detector sees each event before drag handling. An IllegalArgumentException from
     * either skips the rest of that event, which is still reported as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        try {
            scaleDetector.onTouchEvent(event);
            return handleTouchEvent(event);
        } catch (IllegalArgumentException e) {

        }

        return true;
    }
}
