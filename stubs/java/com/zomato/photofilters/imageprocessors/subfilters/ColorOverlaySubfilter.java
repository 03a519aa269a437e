/*
 * Stand-in for the photofilters library (see Filter): adds depth times each factor to its colour
 * channel.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ColorOverlaySubfilter extends SubFilter {
    private final int depth;
    private final float red, green, blue;

    public ColorOverlaySubfilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    protected int processPixel(int color, int x, int y, int width, int height) {
        return Color.argb(Color.alpha(color), clamp(Color.red(color) + depth * red),
                clamp(Color.green(color) + depth * green), clamp(Color.blue(color) + depth * blue));
    }
}
