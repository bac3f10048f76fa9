package com.android.gift.utils.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import gesture.ImageZoomAttacher;

/**
 * ImageView that shows its picture fitted and centred, and lets the user zoom and pan it.
 */
public class PhotoView extends AppCompatImageView {

    private ImageZoomAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAttacher = new ImageZoomAttacher(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable from XML before the attacher exists.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }
}
