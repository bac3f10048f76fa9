/*
 * Callback invoked with the ImageView that was tapped by the user.
 */
package gesture;

import android.widget.ImageView;

public interface ImageTapListener {
    void onImageTap(ImageView view);
}
