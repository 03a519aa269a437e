/*
 * Initialises SessionManager and the Audience Network ad library when the process starts, before
 * any activity runs, and releases SessionManager in onTerminate.
 */
package com.tallalia.armsphotoeditor;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;
import com.tallalia.armsphotoeditor.utilities.SessionManager;

public class ArmsStickerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SessionManager.initialize(this);
        AudienceNetworkAds.initialize(this); /*FB audience-network ad*/
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SessionManager.destroy();
    }
}
