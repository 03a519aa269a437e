/*
 * Describes a toolbar entry by path, title and icon. The type is sticker unless the four-argument
 * constructor supplies another, such as ITEM_TYPE_FILTER.
 */
package com.tallalia.armsphotoeditor.models;

public class ToolbarItem {
    public static final int ITEM_TYPE_STICKER = 0;
    public static final int ITEM_TYPE_FILTER = 1;

    public String title, path;
    public int icon, itemType;

    public ToolbarItem(String path, String title, int icon) {
        this.path = path;
        this.title = title;
        this.icon = icon;
        itemType = ITEM_TYPE_STICKER;
    }

    public ToolbarItem(String path, String title, int icon, int type) {
        this(path, title, icon);
        itemType = type;
    }
}
