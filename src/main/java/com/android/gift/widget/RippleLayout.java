/*
 * Vertical LinearLayout that draws its own press feedback. A filled background fades between a
 * base and a pressed color, and on release a circle grows from a minimum to a maximum radius while
 * its color fades from the border color into the base color. setPressed starts both animations,
 * onSizeChanged supplies the bounds, drawableHotspotChanged records the touch point, and onDraw
 * paints from the shared fields the animators update. Clicks go to a ClickListener set through
 * setClickListener.
 */
package com.android.gift.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.android.gift.R;

public class RippleLayout extends LinearLayout implements View.OnClickListener {
    private int touchX = 0, touchY = 0;
    private int rippleRadius = 0;
    private int viewWidth, viewHeight;
    private int rippleDuration = 500;
    /**
     * Field initializers run after the LinearLayout constructor, so getResources() is already
     * usable here.
     */
    private int minRadius = dpToPx(50);
    private int maxRadius = dpToPx(160);
    private int baseColor = Color.parseColor("#FFFFFF");
    private int pressedColor = Color.parseColor("#F2F3F4");
    private int currentColor;
    private int borderColor = Color.parseColor("#E2E2E2");
    /**
     * Starts at 0, a fully transparent color, and rippleRadius also starts at 0, so no circle
     * shows until the first release.
     */
    private int circleColor;
    private boolean centered = true;
    private boolean stretchRadius = false;
    /**
     * Computed once in init; when true, setPressed skips the color animation entirely.
     */
    private boolean colorsMatch;
    private Paint paint;
    private Rect bounds;
    private ClickListener clickListener;
    private Handler handler;
    private ValueAnimator colorAnimator;
    private ValueAnimator radiusAnimator;
    private ArgbEvaluator colorEvaluator;
    private ArgbEvaluator releaseEvaluator;

    public RippleLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RippleView, defStyle, 0);
        // Each attribute falls back to the field's default when the RippleView style does not set
        // it.
        minRadius = a.getDimensionPixelSize(6, minRadius);
        maxRadius = a.getDimensionPixelSize(5, maxRadius);
        centered = a.getBoolean(4, centered);
        stretchRadius = a.getBoolean(0, stretchRadius);
        baseColor = a.getColor(1, baseColor);
        pressedColor = a.getColor(7, pressedColor);
        borderColor = a.getColor(2, borderColor);
        rippleDuration = a.getInt(3, rippleDuration);
        a.recycle();

        // The Handler binds to the looper of the thread running the constructor, and the animators
        // are created and started on that thread.
        handler = new Handler();
        colorEvaluator = new ArgbEvaluator();
        releaseEvaluator = new ArgbEvaluator();
        currentColor = baseColor;
        colorsMatch = currentColor == pressedColor;
        paint = new Paint();
        paint.setColor(baseColor);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // The layout registers itself as its own click listener, so a later setOnClickListener
        // call replaces the forwarding. Outside code should use setClickListener instead.
        setOnClickListener(this);
        setOrientation(LinearLayout.VERTICAL);
        // A non-null divider makes LinearLayout clear its will-not-draw flag, so onDraw is called
        // even without a background.
        setDividerDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void animateColor(final boolean pressed) {
        // The old animator loses its listeners before cancel, so no late update can overwrite
        // currentColor.
        if (colorAnimator != null) {
            colorAnimator.removeAllListeners();
            colorAnimator.cancel();
        }
        // The new animator is created in a posted task, so it starts on a later turn of the
        // message loop. A release runs from 1 to 0, so it begins at the full pressed color even if
        // the press fade had not finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pressed) {
                    colorAnimator = ValueAnimator.ofFloat(0, 1);
                } else {
                    colorAnimator = ValueAnimator.ofFloat(1, 0);
                }
                colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = (float) animation.getAnimatedValue();
                        currentColor = (int) colorEvaluator.evaluate(fraction, baseColor, pressedColor);
                        invalidate();
                    }
                });
                colorAnimator.setDuration(200);
                colorAnimator.start();
            }
        });
    }

    private void animateRadius() {
        if (radiusAnimator != null) {
            radiusAnimator.removeAllListeners();
            radiusAnimator.cancel();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                radiusAnimator = ValueAnimator.ofInt(minRadius, maxRadius);
                radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = animation.getAnimatedFraction();
                        rippleRadius = (int) animation.getAnimatedValue();
                        // The circle's color uses the same fraction as the radius, so it reaches
                        // baseColor, matching the fill, as the circle reaches maxRadius.
                        circleColor = (int) releaseEvaluator.evaluate(fraction, borderColor, baseColor);
                        invalidate();
                    }
                });

                radiusAnimator.setInterpolator(new DecelerateInterpolator());
                radiusAnimator.setDuration(rippleDuration);
                radiusAnimator.start();
            }
        });
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        touchX = (int) x;
        touchY = (int) y;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(currentColor);
        // bounds is created in onSizeChanged, so this draw relies on that having run first.
        canvas.drawRect(bounds, paint);
        if (!isPressed()) {
            // The circle is drawn only while not pressed. With centered true (the default) or a
            // hotspot outside the view, it is centered, e.g. at (150, 60) in a 300 by 120 view.
            if (touchX < 0 || touchX > viewWidth || touchY < 0 || touchY > viewHeight || centered)
            {
                touchX = viewWidth/2;
                touchY = viewHeight/2;
            }
            paint.setColor(circleColor);
            canvas.drawCircle(touchX, touchY, rippleRadius, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        if (stretchRadius)
        {
            // With stretchRadius set, the largest radius follows the height: a view 120 px high
            // gives 180.
            maxRadius = (int) (viewHeight * 1.5F);
        }
        bounds = new Rect(0, 0, viewWidth, viewHeight);
    }

    public int dpToPx(float dp) {
        // Adds 0.5 before truncating, which rounds to nearest: 50dp at density 2.75 gives 137.5 +
        // 0.5 = 138 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Every press change fades the fill, and each release also restarts the ripple from
        // minRadius.
        if (!colorsMatch) {
            animateColor(pressed);
        }
        if (!pressed) {
            animateRadius();
        }
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface ClickListener {
        void onClick(View view);
    }
}
