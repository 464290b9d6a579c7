/*
 * Draws a white filled circle whose radius grows from zero to half the shorter side of the bounds
 * while it fades to transparent, repeating without end after startAnimation. The animator's update
 * listener stores the eased progress in a shared field and calls invalidateSelf, and draw combines
 * that progress with the base alpha given through setAlpha. stopAnimation cancels the animator,
 * and the last stored progress stays in the field.
 */
package com.lorlaza.aeriswear.wear.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

/**
 * A filled circle that grows from the centre and fades out, over and over, while the animation
 * runs.
 */
public class PulseDrawable extends Drawable {

    /**
     * Length of one grow-and-fade cycle; on each repeat the animated value starts again at 0.
     */
    private static final long PULSE_MS = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator;
    /**
     * Base opacity from setAlpha, 0 to 255; draw scales it down as the pulse grows.
     */
    private int alpha = 255;
    /**
     * Animator progress from 0 to 1, written on each frame and read in draw; at 0 the circle has
     * zero radius.
     */
    private float fraction = 0f;

    public PulseDrawable() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PULSE_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Decelerate easing makes the circle expand quickly at first and slowly near full size.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    public void startAnimation() {
        animator.start();
    }

    public void stopAnimation() {
        animator.cancel();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Example: 100 by 60 bounds at fraction 0.5 give 60 / 2 * 0.5 = 15 px.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f * fraction;
        // At alpha 255 and fraction 0.5 this gives (int) 127.5 = 127; at fraction 1 it is 0, so
        // the circle is invisible at full size.
        paint.setAlpha((int) (alpha * (1f - fraction)));
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the circle fades and leaves the corners of the bounds
        // unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
