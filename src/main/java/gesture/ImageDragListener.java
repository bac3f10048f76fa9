/*
 * Callback reporting how far an ImageView was dragged, as deltas.
 */
package gesture;

import android.widget.ImageView;

public interface ImageDragListener {
    void onImageDrag(ImageView view, float dx, float dy);
}
