/*
 * Editing screen for the photo whose Uri arrives as intent data. onCreate builds one toolbar
 * adapter per sticker category and, after a short delay, loads the photo with Picasso scaled to
 * the space above the toolbar, keeping it in originalImageBitmap. A toolbar item or the Filters
 * button adds a tool fragment to frameFragment. That fragment and this activity talk only through
 * ObjectParcel.parcel with string keys, and the fragment is held in fragmentParcel until it
 * closes. Cropping restarts the activity with the new Uri, and isPhotoSaved tracks unsaved edits
 * for savePhoto and the back-press dialog.
 */
package com.tallalia.armsphotoeditor.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.tallalia.armsphotoeditor.R;
import com.tallalia.armsphotoeditor.adapters.ToolbarItemAdapter;
import com.tallalia.armsphotoeditor.fragments.FilterPhotoFragment;
import com.tallalia.armsphotoeditor.fragments.StickerEditFragment;
import com.tallalia.armsphotoeditor.interfaces.ObjectParcel;
import com.tallalia.armsphotoeditor.models.StickerCollection;
import com.tallalia.armsphotoeditor.models.StickerCollectionCategory;
import com.tallalia.armsphotoeditor.models.ToolbarItem;
import com.tallalia.armsphotoeditor.utilities.Utilities;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoEditActivity extends AppCompatActivity implements ObjectParcel {
    private ImageView ivOriginalPhoto;
    private RecyclerView rvToolbarItems;
    /**
     * The highlighted category button; null until showArmsSticker runs in onCreate.
     */
    private Button btnSelectedTool = null;
    /**
     * One adapter per category index, from 0 to CATEGORY_COUNT - 1.
     */
    private ToolbarItemAdapter[] toolbarItemAdapterArray;
    private View layoutToolbar;
    private ImageButton btnSavePhoto;
    private InterstitialAd interstitialAd;
    FrameLayout frameContainer;
    private FrameLayout frameFragment;
    /**
     * The open tool fragment, or null when none is open; onBackPressed and closeToolbarFragment
     * rely on this.
     */
    private ObjectParcel fragmentParcel;
    /**
     * The item the open fragment was started for, sent to it on the "lifecycle" key.
     */
    private ToolbarItem selectedToolbar;
    /**
     * The photo Picasso loaded, later replaced by the bitmap a tool returns; null until loading
     * succeeds.
     */
    private Bitmap originalImageBitmap;
    private Uri originalImageUri;
    private int photoEditWindowWidth, photoEditWindowHeight;
    /**
     * True means nothing is unsaved; a tool's result or a crop sets it to false.
     */
    private boolean isPhotoSaved = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        originalImageUri = getIntent().getData();
        // The unsaved state of a crop is carried across recreate() the same way.
        isPhotoSaved = getIntent().getBooleanExtra("isPhotoSaved", true);
        setupUI();
        // Built before showArmsSticker, which reads an entry of this array.
        toolbarItemAdapterArray = new ToolbarItemAdapter[StickerCollectionCategory.CATEGORY_COUNT];
        for (int i = 0; i < toolbarItemAdapterArray.length; i++) {
            List<ToolbarItem> toolbarItemList = new ArrayList<>();
            List<StickerCollection> stickerCollectionList = StickerCollectionCategory.getStickerList(i);
            for (StickerCollection stickerCollection : stickerCollectionList) {
                // A collection with resIcon 0 gets R.drawable.ic_android_black_24dp instead.
                int icon = stickerCollection.resIcon == 0 ? R.drawable.ic_android_black_24dp : stickerCollection.resIcon;
                toolbarItemList.add(new ToolbarItem(stickerCollection.path, stickerCollection.title, icon));
            }
            toolbarItemAdapterArray[i] = new ToolbarItemAdapter(toolbarItemList);
            toolbarItemAdapterArray[i].setListener(toolbarItemClickListener);
        }
        // The screen opens with the arms category listed and its button highlighted.
        showArmsSticker(findViewById(R.id.btnArmsSticker));

        // Deferred 500 ms so the toolbar has been laid out; before layout its measured height is
        // 0, and the photo would be sized for the whole display.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Point size = Utilities.Companion.getDisplaySize(PhotoEditActivity.this);
                photoEditWindowWidth = size.x;
                // Example: a 1080 x 1920 display and a 200 px toolbar give a 1080 x 1720 edit
                // window.
                photoEditWindowHeight = size.y - layoutToolbar.getMeasuredHeight();
                bindUI();
            }
        }, 500);
        //FB interstitial-ad
        setupFbAds();
    }

    /**
     * The ad is reloaded each time it is dismissed, so it can be shown again at the next crop,
     * failed save or exit.
     */
    private void setupFbAds() {
        // Create the interstitial ad and set it to your ad unit id.
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback; load the next ad
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * A 0 in Picasso's resize keeps the aspect ratio, so only the longer window side is fixed.
     * With a 1080 x 1720 window the height is longer, and the photo is scaled to 1720 px high.
     */
    private void bindUI() {
        /*Window taller than wide: fit photo to height*/
        if (photoEditWindowHeight > photoEditWindowWidth) {
            Picasso.get()
                    .load(originalImageUri)
                    .resize(0, photoEditWindowHeight)
                    .into(imageFromUriTarget);
        }
        /*Otherwise fit photo to width*/
        else {
            Picasso.get()
                    .load(originalImageUri)
                    .resize(photoEditWindowWidth, 0)
                    .into(imageFromUriTarget);
        }
    }

    /**
     * Kept in a field because Picasso holds targets only weakly, and a local target could be
     * collected before the bitmap arrives. On failure nothing is set, so originalImageBitmap stays
     * null.
     */
    private Target imageFromUriTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            originalImageBitmap = bitmap;
            ivOriginalPhoto.setImageBitmap(originalImageBitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    //Setup UI objects.
    private void setupUI() {
        frameContainer = (FrameLayout) findViewById(R.id.frameContainer);
        frameFragment = (FrameLayout) findViewById(R.id.frameFragment);
        ivOriginalPhoto = (ImageView) findViewById(R.id.ivOriginalPhoto);
        rvToolbarItems = (RecyclerView) findViewById(R.id.rvToolbarItems);
        layoutToolbar = findViewById(R.id.layoutToolbar);
        btnSavePhoto = (ImageButton) findViewById(R.id.btnSavePhoto);

        rvToolbarItems.setLayoutManager(Utilities.Companion.getHorizontalLinearLayoutManager(this));
    }

    //Toolbar item tag holds a "ToolbarItem"; open the sticker editor for it.
    private View.OnClickListener toolbarItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The view's tag must be a ToolbarItem or the cast throws; the fragment receives it
            // later through the "lifecycle" key.
            selectedToolbar = (ToolbarItem) view.getTag();
            frameFragment.setVisibility(View.VISIBLE);
            StickerEditFragment stickerEditFragment = new StickerEditFragment();
            // Set before the commit so that a "lifecycle" parcel, which is answered through
            // fragmentParcel, finds the fragment.
            fragmentParcel = stickerEditFragment;
            getSupportFragmentManager().beginTransaction().add(R.id.frameFragment, stickerEditFragment).commit();
        }
    };

    //Show stickerCollection
    public void showArmsSticker(View view) {
        changeToolbarButtonColor(view);
        rvToolbarItems.setAdapter(toolbarItemAdapterArray[StickerCollectionCategory.CATEGORY_TYPE_ARMS]);
    }

    //Toolbar button change.
    public void changeToolbarButtonColor(View btnTool) {
        // The previous button goes back to the normal tint before the new one gets the selected
        // tint; below Lollipop the field still changes but no tint does.
        if (btnSelectedTool != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnSelectedTool.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorToolbarIcon)));
            }
        }
        btnSelectedTool = (Button) btnTool;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnSelectedTool.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorToolbarIconSelected)));
        }
    }

    //For filter tool.
    public void showFilters(View v) {
        // The filter tool gets a ToolbarItem with an empty path, icon 0 and type ITEM_TYPE_FILTER;
        // the fragment is sent its title "Filters".
        selectedToolbar = new ToolbarItem("", "Filters", 0, ToolbarItem.ITEM_TYPE_FILTER);

        frameFragment.setVisibility(View.VISIBLE);
        FilterPhotoFragment filterPhotoFragment = FilterPhotoFragment.newInstance();
        fragmentParcel = filterPhotoFragment;
        getSupportFragmentManager().beginTransaction().add(R.id.frameFragment, filterPhotoFragment).commit();

    }

    //Open crop screen for the current photo.
    public void showCropOption(View v) {
        // The crop result comes back in onActivityResult and is handled in handleCropResult.
        CropImage.activity(originalImageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setActivityTitle("Crop Photo")
                .start(this);
    }

    //After crop done. Reload the editor with the cropped photo.
    private void handleCropResult(CropImage.ActivityResult result) {
        if (result == null) return;
        if (result.getError() == null) {
            // Writing into getIntent() is what carries the new Uri and the unsaved state across
            // recreate(), because onCreate reads them from there.
            getIntent().setData(result.getUri());
            // Marking the crop as unsaved makes back press warn and makes savePhoto write a file
            // after the restart.
            getIntent().putExtra("isPhotoSaved", false);
            // for facebook fan ad
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
            // recreate runs onCreate again, which rebuilds the toolbar and reloads the photo from
            // the new Uri.
            recreate();
        } else {
            toast("Failed to crop photo.");
        }
    }

    //Parcel data from fragment to activity.
    @Override
    public void parcel(String key, Object value) {
        // "lifecycle" hides the save button and sends the open fragment the bitmap, title and
        // tool, in that order. "saveAndExit" takes the edited Bitmap from value, and "exit" closes
        // the fragment. Any other key is ignored.
        switch (key) {
            case "lifecycle":
                btnSavePhoto.setVisibility(View.GONE);
                fragmentParcel.parcel("setBitmap", originalImageBitmap);
                fragmentParcel.parcel("setTitle", selectedToolbar.title);
                fragmentParcel.parcel("setTool", selectedToolbar);
                break;

            case "saveAndExit":
                // This case has no break, so it falls through to "exit" and the tool closes once
                // its bitmap is taken; value must be a Bitmap or the cast throws.
                isPhotoSaved = false;
                originalImageBitmap = (Bitmap) value;
                ivOriginalPhoto.setImageBitmap(originalImageBitmap);
            case "exit":
                closeToolbarFragment();
                break;
        }
    }

    //For show message.
    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    //Override for check fragment is visible or not.
    @Override
    public void onBackPressed() {
        // With a tool open, back closes the tool instead of leaving the screen.
        if (fragmentParcel == null) {
            // The dialog text and buttons depend on whether edits are unsaved; either confirm
            // shows the interstitial if it has loaded, then leaves.
            if (isPhotoSaved) {
                Utilities.Companion.showYesNoDialog(this, "Are you sure want to exit?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                }
                                PhotoEditActivity.super.onBackPressed();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        "Yes", "No");
            } else {
                Utilities.Companion.showYesNoDialog(this, "Photo not saved. Are you sure want to lose change?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                toast("Photo not saved.");
                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                }
                                PhotoEditActivity.super.onBackPressed();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        "Don't Save", "Go Back");
            }
        } else {
            closeToolbarFragment();
        }
    }

    //Remove the open tool fragment from the activity.
    private void closeToolbarFragment() {
        // Needs fragmentParcel to hold a Fragment. Clearing it afterwards tells onBackPressed that
        // no tool is open, and the save button comes back.
        getSupportFragmentManager().beginTransaction().remove((Fragment) fragmentParcel).commit();
        fragmentParcel = null;
        btnSavePhoto.setVisibility(View.VISIBLE);
        frameFragment.setVisibility(View.GONE);
    }

    //For save photo. Check photo is saved or not.
    public void savePhoto(final View v) {
        // When saved, the button's tag holds the File from the last save and the preview opens on
        // it. A fresh photo with no edits has no tag yet: the File is null, Uri.fromFile throws a
        // NullPointerException, and the catch shows "Nothing to save."
        if (isPhotoSaved) {
            try {
                File photoFile = (File) v.getTag();
                Intent previewActivity = new Intent(this, PhotoPreviewActivity.class);
                previewActivity.setData(Uri.fromFile(photoFile));
                startActivity(previewActivity);
            } catch (Exception e) {
                toast("Nothing to save.");
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }
        } else {
            // The button stays disabled while the file is written, so further taps cannot start a
            // second write.
            v.setEnabled(false);
            // Utilities builds the file name from the "APE_" prefix and the "jpg" extension; the
            // file goes in the public Pictures folder, created if missing.
            String name = Utilities.Companion.createFilePath("APE_", "jpg");
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            if (!folder.exists()) {
                folder.mkdirs();
            }
            File photo = new File(folder, name);

            try {
                OutputStream os = new FileOutputStream(photo);
                originalImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.close();
                isPhotoSaved = true;
                // Tagging the button with the file lets the next tap, with isPhotoSaved now true,
                // reopen the preview without writing again.
                v.setTag(photo);
                v.setEnabled(true);
                Utilities.Companion.addToGallery(this, photo.toString());
                Intent previewActivity = new Intent(this, PhotoPreviewActivity.class);
                previewActivity.setData(Uri.fromFile(photo));
                startActivity(previewActivity);
            } catch (Exception e) {
                // Any failure, including a null bitmap, re-enables the button and keeps the photo
                // marked unsaved.
                toast("Failed to save photo.");
                v.setEnabled(true);
                isPhotoSaved = false;
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the crop request is handled; other results stop after super.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                handleCropResult(CropImage.getActivityResult(intent));
            }
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
