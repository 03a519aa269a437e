/*
 * Holds a sticker collection's title, folder path, and icon and background drawable ids; the
 * two-argument constructor sets both ids to 0.
 */
package com.tallalia.armsphotoeditor.models;

public class StickerCollection {
    public String title, path;
    public int resIcon, resBackground;

    public StickerCollection(String title, String path) {
        this(title, path, 0, 0);
    }

    public StickerCollection(String title, String path, int resIcon, int resBackground) {
        this.title = title;
        this.path = path;
        this.resIcon = resIcon;
        this.resBackground = resBackground;
    }
}
