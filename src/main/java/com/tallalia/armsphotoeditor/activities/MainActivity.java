/*
 * Home screen that lists other apps and starts the editing flow. A tap on start opens the gallery
 * through Utilities, and the picked image comes back in onActivityResult, which sends it to the
 * crop screen. The crop result returns through the same method to handleCropResult, which opens
 * PhotoEditActivity with the cropped Uri as intent data. A banner, a native ad and an interstitial
 * are created in onCreate and released in onDestroy. Back press offers a rating dialog but leaves
 * the screen whichever button is pressed.
 */
package com.tallalia.armsphotoeditor.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.tallalia.armsphotoeditor.R;
import com.tallalia.armsphotoeditor.adapters.AppIconAdapter;
import com.tallalia.armsphotoeditor.adapters.AppIconLandAdapter;
import com.tallalia.armsphotoeditor.ads.FbAdsManager;
import com.tallalia.armsphotoeditor.models.AppIcon;
import com.tallalia.armsphotoeditor.utilities.Utilities;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private AdView adView;
    private LinearLayout adContainer;
    private RecyclerView rvMoreApps, rvMoreAppsLand;
    /**
     * Rows for the first horizontal list; setMoreAppData fills it before setupUI hands it to
     * AppIconAdapter.
     */
    private List<AppIcon> appIcons = new ArrayList<>();
    /**
     * Rows for the second list, which use the wide banner drawables and AppIconLandAdapter.
     */
    private List<AppIcon> appIconsLand = new ArrayList<>();
    /**
     * Loaded once in setupFacebookAd and shown from onActivityResult when ready; this class never
     * calls loadAd on it again.
     */
    private InterstitialAd fbInterstitialAd;
    private FbAdsManager fbAdsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The lists must be filled before setupUI builds the adapters from them.
        setMoreAppData();
        setupUI();
        // The RECTANGLE_HEIGHT_250 banner goes into adContainer, which setupUI has just assigned;
        // called before setupUI, addView would throw a NullPointerException.
        adView = new AdView(this, getString(R.string.fb_banner_ad_id), AdSize.RECTANGLE_HEIGHT_250);
        adContainer.addView(adView);
        adView.loadAd();

        setupFacebookAd();
    }

    /**
     * Each ad object is kept in a field so that onDestroy can destroy it.
     */
    private void setupFacebookAd() {
        fbAdsManager = new FbAdsManager(this);

        fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_id));
        fbInterstitialAd.loadAd();

        NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);
        fbAdsManager.loadNativeAd(nativeAdLayout);
    }

    /*----------------------------------------------------------------------------------------------------
     * 1. "setMoreAppData"          : For show more app. Set package name and application information.
     * 2. "setupUI"                 : Setup UI objects. Set adapter and events to the objects.
     * 3. "moreAppClickListener"    : For show more app.
     * 4. "start"                   : For start photo editor. Open gallery.
     * 5. "onActivityResult"        : After select photo from gallery. Show crop activity.
     * 6. "handleCropResult"        : After crop done. Show photo editor activity.
     * 7. "onRequestPermissionsResult" : For runtime permission.
     * 8. "toast"                   : For show message
     * 9. "onDestroy"               : Destroy object.
     * 10. "onBackPressed"          : Show confirmation dialog for rate us before exit app.
     *
     * ----------------------------------------------------------------------------------------------------
     */
//for show more app
    private View.OnClickListener moreAppClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both adapters share this listener. The package name from the AppIcon in the view's
            // tag goes to Utilities.showOnPlayStore, and a view with no tag does nothing.
            AppIcon appIcon = (AppIcon) v.getTag();
            if (appIcon == null) return;
            Utilities.Companion.showOnPlayStore(MainActivity.this, appIcon.packageName);
        }
    };

    private void setupUI() {
        adContainer = (LinearLayout) findViewById(R.id.adContainer);
        rvMoreApps = (RecyclerView) findViewById(R.id.recyclerView);
        rvMoreApps.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        AppIconAdapter appIconAdapter = new AppIconAdapter(appIcons);
        appIconAdapter.setListener(moreAppClickListener);
        rvMoreApps.setAdapter(appIconAdapter);
        rvMoreAppsLand = (RecyclerView) findViewById(R.id.rvMoreApps1);
        rvMoreAppsLand.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        AppIconLandAdapter appIconLandAdapter = new AppIconLandAdapter(appIconsLand);
        appIconLandAdapter.setListener(moreAppClickListener);
        rvMoreAppsLand.setAdapter(appIconLandAdapter);
    }

    /**
     * Each AppIcon holds a drawable, the package name used on click and a title; appIcons gets
     * five entries and appIconsLand six.
     */
    private void setMoreAppData() {
        appIcons.add(new AppIcon(R.drawable.com_tallalia_fullhdcamera, "com.tallalia.fullhdcamera", "DSLR Camera 2018,Blur Background,Blur Photo Editor"));
        appIcons.add(new AppIcon(R.drawable.com_tallalia_policeuniformphotosuit, "com.tallalia.policeuniformphotosuit", "Police uniform Photo Editor : police man dresses"));
        appIcons.add(new AppIcon(R.drawable.com_tallalia_girlfriendphotoeditor, "com.tallalia.girlfriendphotoeditor", "Girlfriend Photo Frames-Girlfriend photo editor"));
        appIcons.add(new AppIcon(R.drawable.com_tallalia_multistickerphotoeditor, "com.tallalia.multistickerphotoeditor", "Multi Stickers : Boy Hairstyle Photo Editor"));
        appIcons.add(new AppIcon(R.drawable.com_tallalia_footprintsimulator, "com.tallalia.footprintsimulator", "Women Jewelry Photo Frame"));
        appIconsLand.add(new AppIcon(R.drawable.app_banner_auto_passport, "com.tallalia.passportsizephoto", "Auto Passport Photo Maker Tool"));
        appIconsLand.add(new AppIcon(R.drawable.app_banner_saree_editor, "com.tallalia.womensaree_photo_suit", "Woman Saree Photo Suit 2018"));
        appIconsLand.add(new AppIcon(R.drawable.app_banner_auto_focus, "com.tallalia.dslr", "auto focus dslr camera effect"));
        appIconsLand.add(new AppIcon(R.drawable.app_banner_water_fall, "com.tallalia.waterfallphotoframes", "waterfall photo frames & waterfall Suit"));
        appIconsLand.add(new AppIcon(R.drawable.app_banner_wedding_dress, "com.tallalia.womenweddingdress", "Girl Wedding dress & bridal wedding suit"));
        appIconsLand.add(new AppIcon(R.drawable.app_banner_editor_plus, "com.tallalia.editorplus", "Editor Plus Photo Editing Tool"));
    }

    /**
     * Public and taking a View so it can serve as a click handler; it only opens the gallery, and
     * the picked image arrives in onActivityResult.
     */
    public void start(View v) {
        Utilities.Companion.selectImageFromGallery(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A crop result is handled first and always returns, so it never reaches the gallery
        // handling below; a crop that does not end in RESULT_OK is dropped without a message.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                handleCropResult(CropImage.getActivityResult(intent));
            }
            return;
        }
        // Every other request code goes to Utilities, which returns the picked image Uri or null;
        // null shows the failure toast and ends the flow.
        Uri imageUri = Utilities.Companion.onActivityResult(this, requestCode, resultCode, intent);
        if (imageUri == null) {
            toast("Failed to load image from gallery.");
            return;
        }
        // The crop screen opens with guidelines on, and its result comes back to this method under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setActivityTitle("Crop Photo")
                .start(this);

        //facebook fan interstitial Ad
        if (fbInterstitialAd.isAdLoaded()) {
            // Reached only when the ad has finished loading; if it has not, the crop screen opens
            // without it.
            fbInterstitialAd.show();
        }
    }

    private void handleCropResult(CropImage.ActivityResult result) {
        // A null result returns without the failure toast.
        if (result == null) return;
        // A crop error is told in a toast. On success the cropped Uri becomes the intent data,
        // which PhotoEditActivity reads with getData.
        if (result.getError() == null) {
            Intent photoEditActivity = new Intent(this, PhotoEditActivity.class);
            photoEditActivity.setData(result.getUri());
            startActivity(photoEditActivity);
        } else {
            toast("Failed to crop photo.");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is passed to Utilities, whatever its request code.
        Utilities.Companion.onPermissionResult(this, requestCode, permissions, grantResults);
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    //Destroy object.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is taken out of its container before it is destroyed.
        adContainer.removeAllViews();
        adView.destroy();
        //Destroy facebook interstitial ad
        fbInterstitialAd.destroy();

        // FbAdsManager loaded the native ad in setupFacebookAd and releases it here.
        fbAdsManager.destroy();
    }

    //Show rate us confirmation dialog before exit.
    @Override
    public void onBackPressed() {
        // Both buttons end in super.onBackPressed, so the screen closes either way; the dialog
        // only adds a chance to rate first.
        DialogInterface.OnClickListener onClickOkay = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The rating is started before super.onBackPressed finishes this screen.
                Utilities.Companion.rateApp(MainActivity.this);
                MainActivity.super.onBackPressed();
            }
        };

        DialogInterface.OnClickListener onClickCancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity.super.onBackPressed();
            }
        };

        // The back press itself does nothing until a dialog button calls super.onBackPressed.
        Utilities.Companion.showYesNoDialog(this, "Did you enjoyed this app? Please review us.", onClickOkay, onClickCancel, "RATE US", "CANCEL");
    }
}
