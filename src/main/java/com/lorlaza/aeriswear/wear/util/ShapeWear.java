package com.lorlaza.aeriswear.wear.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowInsets;

/**
 * Finds the shape of the watch screen and tells the listener.
 */
public class ShapeWear {

    /**
     * MOTO_ROUND is a round screen with a flat bottom.
     */
    public enum ScreenShape {
        UNDETECTED,
        ROUND,
        MOTO_ROUND,
        RECTANGLE
    }

    public interface OnShapeChangeListener {
        void shapeDetected(ScreenShape screenShape);
    }

    private static ScreenShape shape = ScreenShape.UNDETECTED;
    private static OnShapeChangeListener onShapeChangeListener;

    public static void setOnShapeChangeListener(OnShapeChangeListener listener) {
        onShapeChangeListener = listener;
    }

    /**
     * Round comes from the configuration. A round screen is MOTO_ROUND when the window has a
     * bottom inset or the display is wider than high. The shape is kept and the listener told.
     */
    public static void initShapeWear(Activity activity) {
        if (activity.getResources().getConfiguration().isScreenRound()) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            if ((insets != null && insets.getSystemWindowInsetBottom() > 0)
                    || metrics.heightPixels < metrics.widthPixels) {
                shape = ScreenShape.MOTO_ROUND;
            } else {
                shape = ScreenShape.ROUND;
            }
        } else {
            shape = ScreenShape.RECTANGLE;
        }

        if (onShapeChangeListener != null) {
            onShapeChangeListener.shapeDetected(shape);
        }
    }
}
