/*
 * Stand-in for the photofilters library (see Filter): moves each pixel from its grey (level 0)
 * towards and past its own colour (level 1 keeps it).
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubfilter extends SubFilter {
    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    protected int processPixel(int color, int x, int y, int width, int height) {
        float grey = 0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color);
        return Color.argb(Color.alpha(color), clamp(grey + (Color.red(color) - grey) * level),
                clamp(grey + (Color.green(color) - grey) * level), clamp(grey + (Color.blue(color) - grey) * level));
    }
}
