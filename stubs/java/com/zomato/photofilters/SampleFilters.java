/*
 * Stand-in for the photofilters library (see imageprocessors.Filter): five ready looks built from
 * the subfilters, with values of this stand-in's own.
 */
package com.zomato.photofilters;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

public final class SampleFilters {

    private SampleFilters() {
    }

    public static Filter getStarLitFilter() {
        Filter filter = new Filter();
        filter.addSubFilter(new SaturationSubfilter(1.4f));
        filter.addSubFilter(new ColorOverlaySubfilter(40, .3f, .3f, .1f));
        return filter;
    }

    public static Filter getBlueMessFilter() {
        Filter filter = new Filter();
        filter.addSubFilter(new SaturationSubfilter(.6f));
        filter.addSubFilter(new ColorOverlaySubfilter(60, .0f, .2f, .8f));
        return filter;
    }

    public static Filter getAweStruckVibeFilter() {
        Filter filter = new Filter();
        filter.addSubFilter(new SaturationSubfilter(1.8f));
        filter.addSubFilter(new ColorOverlaySubfilter(50, .6f, .1f, .4f));
        return filter;
    }

    public static Filter getLimeStutterFilter() {
        Filter filter = new Filter();
        filter.addSubFilter(new ColorOverlaySubfilter(60, .3f, .8f, .0f));
        return filter;
    }

    public static Filter getNightWhisperFilter() {
        Filter filter = new Filter();
        filter.addSubFilter(new SaturationSubfilter(.3f));
        // This stub's VignetteSubfilter ignores the context and darkens pixels by their distance
        // from the centre, unlike the library, which loads its vignette image through the context.
        filter.addSubFilter(new VignetteSubfilter(null, 200));
        return filter;
    }
}
