/*
 * Callback carrying the horizontal and vertical distance of one scroll.
 */
package gesture;

public interface ScrollListener {


    void onScroll(float dx, float dy);

}
