/*
 * Stand-in for the photofilters library (see Filter): darkens the pixels towards the corners, by up
 * to alpha / 255 of their brightness.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;
import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class VignetteSubfilter extends SubFilter {
    private final int alpha;

    public VignetteSubfilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    protected int processPixel(int color, int x, int y, int width, int height) {
        float dx = (x - width / 2f) / (width / 2f), dy = (y - height / 2f) / (height / 2f);
        float keep = 1 - alpha / 255f * Math.min(1, (dx * dx + dy * dy) / 2);
        return Color.argb(Color.alpha(color), clamp(Color.red(color) * keep),
                clamp(Color.green(color) * keep), clamp(Color.blue(color) * keep));
    }
}
