/*
 * Pairs a preview bitmap, null until assigned, with a photo filter that starts as a new Filter.
 */
package com.tallalia.armsphotoeditor.models;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {

    public Bitmap image;
    public Filter filter;

    public ThumbnailItem() {
        image = null;
        filter = new Filter();
    }

}
