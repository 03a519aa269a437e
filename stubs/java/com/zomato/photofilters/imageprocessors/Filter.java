/*
 * Stand-in for the photofilters library, which no registry reachable here serves, and whose native
 * processing this host could not load. Written from this app's calls alone; the pixel work is done
 * in Java. A Filter runs its subfilters in the order they were added.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {
    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    // Filters the given mutable bitmap in place and returns it.
    public Bitmap processFilter(Bitmap inputImage) {
        for (SubFilter subFilter : subFilters) {
            inputImage = subFilter.process(inputImage);
        }
        return inputImage;
    }
}
