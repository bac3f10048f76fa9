/*
 * Callback for one scale step: the factor plus its focus point.
 */
package gesture;

public interface ScaleListener {
    void onScale(float scaleFactor, float focusX, float focusY);
}
