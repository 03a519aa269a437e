/*
 * Launches the app through the manifest's launcher intent under Robolectric and checks the home
 * screen: the activity and application classes, five more-apps items and six banners, and a Start
 * button. It draws the whole window into a bitmap and writes it to target/home-screen.png. Last,
 * it calls the ad manager's private inflateAd twice by reflection on the same container and
 * expects only one child to remain.
 */
package com.tallalia.armsphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.tallalia.armsphotoeditor.activities.MainActivity;
import com.tallalia.armsphotoeditor.ads.FbAdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/** The app as the launcher starts it; also the README's start command, which saves the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsHomeScreenWithMoreAppsAndStart() throws Exception {
        Activity activity = AppTestSupport.launch();
        assertTrue(activity instanceof MainActivity);
        assertTrue(activity.getApplication() instanceof ArmsStickerApplication);
        RecyclerView moreApps = activity.findViewById(R.id.recyclerView);
        RecyclerView moreAppBanners = activity.findViewById(R.id.rvMoreApps1);
        // The lists fill only as the main looper runs, so waitFor advances it until the first list
        // shows exactly five children and the banners at least one.
        AppTestSupport.waitFor(() -> moreApps.getChildCount() == 5 && moreAppBanners.getChildCount() > 0);
        assertEquals(5, moreApps.getAdapter().getItemCount());
        assertEquals(6, moreAppBanners.getAdapter().getItemCount());
        assertTrue(AppTestSupport.viewWithText(activity, "Start") instanceof Button);

        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The relative path resolves against the test's working directory; if the target folder is
        // missing, FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream(new File("target/home-screen.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // No ad loads here, so the loaded-ad step runs directly: a second ad replaces the first.
        NativeAdLayout nativeAdLayout = activity.findViewById(R.id.native_ad_container);
        // The lookup needs the exact parameter types, so a rename or signature change of inflateAd
        // fails here with NoSuchMethodException.
        Method inflateAd = FbAdsManager.class.getDeclaredMethod("inflateAd", NativeAd.class, NativeAdLayout.class);
        inflateAd.setAccessible(true);
        FbAdsManager ads = new FbAdsManager(activity);
        inflateAd.invoke(ads, new NativeAd(activity, "first"), nativeAdLayout);
        inflateAd.invoke(ads, new NativeAd(activity, "second"), nativeAdLayout);
        // Two inflations into one container leave a single child, so the second ad view replaced
        // the first rather than being added.
        assertEquals(1, nativeAdLayout.getChildCount());
    }
}
