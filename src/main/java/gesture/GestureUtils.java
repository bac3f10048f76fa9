package gesture;

import android.view.MotionEvent;

/**
 * Small helpers for reading MotionEvent actions.
 */
class GestureUtils {

    /**
     * The index of the pointer an ACTION_POINTER_DOWN or ACTION_POINTER_UP action refers to.
     */
    static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
