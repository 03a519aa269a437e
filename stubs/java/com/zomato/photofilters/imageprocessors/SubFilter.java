/*
 * Stand-in for the photofilters library (see Filter): one step of a filter, changing the pixels of
 * a mutable bitmap.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public abstract class SubFilter {

    // The new colour of one pixel at (x, y) of a width x height image.
    protected abstract int processPixel(int color, int x, int y, int width, int height);

    public Bitmap process(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = processPixel(pixels[y * width + x], x, y, width, height);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    protected static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
