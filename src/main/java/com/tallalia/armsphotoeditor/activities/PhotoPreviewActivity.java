/*
 * Shows a saved photo from the intent Uri with Picasso above a BANNER_HEIGHT_50 banner ad, and
 * offers click handlers to rate the app, share the photo or go back. Without a Uri the screen
 * finishes at once, before any view or ad is set up.
 */
package com.tallalia.armsphotoeditor.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.tallalia.armsphotoeditor.R;
import com.tallalia.armsphotoeditor.utilities.Utilities;
import com.squareup.picasso.Picasso;

public class PhotoPreviewActivity extends AppCompatActivity {
    private ImageView ivPreview;
    private LinearLayout adContainer;
    private AdView adView;
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        photoUri = getIntent().getData();
        if (photoUri == null) {
            finish();
            return;
        }
        setupUI();
        showPhoto();
    }

    private void setupUI() {
        ivPreview = (ImageView) findViewById(R.id.ivPreview);
        adContainer = findViewById(R.id.adContainer);
        adView = new AdView(this, getString(R.string.fb_banner_ad_id), AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();
    }

    private void showPhoto() {
        Picasso.get().load(photoUri).into(ivPreview);
    }

    public void rateApp(View v) {
        Utilities.Companion.rateApp(this);
    }

    public void goBack(View v) {
        finish();
    }

    public void sharePhoto(View v) {
        // Shares the same Uri the preview was opened with.
        Utilities.Companion.sharePhoto(this, photoUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is detached before it is destroyed. Both are null when there was no Uri.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (adView != null) {
            adView.destroy();
        }
    }
}
