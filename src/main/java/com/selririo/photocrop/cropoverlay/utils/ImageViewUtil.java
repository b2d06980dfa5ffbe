/*
 * Computes where a source of a given size sits inside a target when fitted centerInside-style. The
 * source shrinks, keeping its aspect ratio, only when it is larger than the target, and is then
 * centred. Both overloads delegate to one helper.
 */
package com.selririo.photocrop.cropoverlay.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class ImageViewUtil {

    /**
     * Get the rectangle of a bitmap displayed on ImageView with centerInside scale type.
     */
    public static Rect getBitmapRectCenterInside(Bitmap bitmap, View view) {
        return getBitmapRectCenterInsideHelper(bitmap.getWidth(), bitmap.getHeight(), view.getWidth(), view.getHeight());
    }

    /**
     * Get the rectangle of a source rectangle displayed on ImageView with centerInside scale type.
     */
    public static Rect getBitmapRectCenterInside(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
        return getBitmapRectCenterInsideHelper(sourceWidth, sourceHeight, targetWidth, targetHeight);
    }

    private static Rect getBitmapRectCenterInsideHelper(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
        int top = 0;
        int bottom = 0;

        int left = 0;
        int right = 0;

        double dw = targetWidth, dh = targetHeight;
        double rw = sourceWidth, rh = sourceHeight;

        // A ratio is finite only when the target is smaller than the source on that axis, so the
        // image is never enlarged.
        double widthRatio = targetWidth < sourceWidth ? targetWidth / (double) sourceWidth : Double.POSITIVE_INFINITY;
        double heightRatio = targetHeight < sourceHeight ? targetHeight / (double) sourceHeight : Double.POSITIVE_INFINITY;

        if (widthRatio == Double.POSITIVE_INFINITY && heightRatio == Double.POSITIVE_INFINITY) {

            dw = sourceWidth;
            dh = sourceHeight;

        } else {

            // The smaller ratio marks the tighter axis, which gets the target size while the other
            // axis scales by the same factor. For example, 400x200 in 200x200 gives dw 200 and dh
            // 100.
            if (widthRatio <= heightRatio) {
                dw = targetWidth;
                dh = rh * dw / rw;
            } else {
                dh = targetHeight;
                dw = rw * dh / rh;
            }
        }

        // Continuing the example: top = round(100/2) = 50 and bottom = 150, giving Rect(0, 50,
        // 200, 150).
        if (dw == targetWidth) {
            top = (int) Math.round((targetHeight - dh) / 2.);
            bottom = top + (int) Math.ceil(dh);
            right = targetWidth;
        } else if (dh == targetHeight) {
            left = (int) Math.round((targetWidth - dw) / 2.);
            right = left + (int) Math.ceil(dw);
            bottom = targetHeight;
        } else {

            // This branch is reached only for an unscaled source that matches neither target side.
            // For example, 100x50 in 200x200 gives Rect(50, 75, 150, 125).
            left = (int) Math.round((targetWidth - dw) / 2.);
            top = (int) Math.round((targetHeight - dh) / 2.);
            right = left + (int) Math.ceil(dw);
            bottom = top + (int) Math.ceil(dh);

        }
        return new Rect(left, top, right, bottom);
    }
}
