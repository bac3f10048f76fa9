/*
 * Callback reporting a dragged View and its horizontal and vertical deltas.
 */
package gesture;

import android.view.View;

public interface ViewDragListener {
    void onViewDrag(View X, float dx, float dy);
}
