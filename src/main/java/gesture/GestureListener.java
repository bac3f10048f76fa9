/*
 * Callbacks TouchGestureDetector invokes for drag deltas, pinch scaling and flings.
 */
package gesture;

interface GestureListener {
    void onDrag(float dx, float dy);
    void onScale(float scaleFactor, float focusX, float focusY);
    void onFling(float startX, float startY, float velocityX, float velocityY);
}
