/*
 * Holds an app's icon resource id, package name and display name as public fields.
 */
package com.tallalia.armsphotoeditor.models;

public class AppIcon {
    public int icon;
    public String packageName, appName;

    public AppIcon(int icon, String packageName, String appName) {
        this.icon = icon;
        this.packageName = packageName;
        this.appName = appName;
    }
}
