// Stand-in for the Appnext ad SDK's MediaView (not served here): a plain container that plays nothing.
package com.appnext.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoPLay(boolean autoPlay) {
    }
}
