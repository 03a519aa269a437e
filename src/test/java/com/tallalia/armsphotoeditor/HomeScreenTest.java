/*
 * Drives the home screen, started through the launcher intent. The first test taps a more-apps
 * item and a banner and reads the package from each market intent, then checks the exit dialog:
 * RATE US finishes and opens the app's own store page, while CANCEL finishes with nothing started.
 * The second follows Start through permission, gallery pick and crop into the editor. It checks
 * that the cropped photo is in the cache, is narrower than the original, and is shown with five
 * toolbar tools. The third checks that a cancelled pick and an unreadable file open no editor.
 */
package com.tallalia.armsphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The home screen: more apps, rate us on exit, and the Start of the gallery, crop, editor path. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Returns the id query parameter of a market: URI; a web store link fails the scheme check.
     */
    private static String storePackage(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market", intent.getData().getScheme());
        return intent.getData().getQueryParameter("id");
    }

    @Test
    public void moreAppsOpenTheirStorePagesAndBackAsksForRating() throws Exception {
        Activity main = AppTestSupport.launch();
        RecyclerView moreApps = main.findViewById(R.id.recyclerView);
        RecyclerView moreAppBanners = main.findViewById(R.id.rvMoreApps1);
        // RecyclerView children appear only after layout on the main looper, so the test waits
        // before clicking.
        AppTestSupport.waitFor(() -> moreApps.getChildCount() > 0 && moreAppBanners.getChildCount() > 0);
        moreApps.getChildAt(0).performClick();
        assertEquals("com.tallalia.fullhdcamera", storePackage(AppTestSupport.nextStarted()));
        moreAppBanners.getChildAt(1).performClick();
        assertEquals("com.tallalia.womensaree_photo_suit", storePackage(AppTestSupport.nextStarted()));

        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Did you enjoyed this app? Please review us.", shadowOf(dialog).getMessage().toString());
        assertEquals("CANCEL", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        Button rateUs = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("RATE US", rateUs.getText().toString());
        rateUs.performClick();
        // The activity finishes through the dialog's click, so the test waits until isFinishing
        // holds before reading the started intent.
        AppTestSupport.waitFor(main::isFinishing);
        assertEquals("com.tallalia.armsphotoeditor", storePackage(AppTestSupport.nextStarted()));

        // A second launch gives a fresh activity for the cancel path; setupProviders runs again
        // for it.
        Activity other = AppTestSupport.launch();
        other.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.waitFor(other::isFinishing);
        // nextStarted takes intents off the list, so null means CANCEL started nothing.
        assertNull(AppTestSupport.nextStarted());
    }

    /** Start, the permission, the pick, the crop (right edge dragged inwards); the editor opens. */
    @Test
    public void startPicksCropsAndOpensTheEditor() throws Exception {
        Activity main = AppTestSupport.launch();
        AppTestSupport.viewWithText(main, "Start").performClick();
        // Without the permission, Start's click makes a request, which Robolectric records as a
        // started intent with ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppTestSupport.nextStarted().getAction());
        int permissionRequest = shadowOf(main).getLastRequestedPermission().requestCode;
        // The grant is recorded before the result is delivered, so any re-check of the permission
        // on the way to the pick finds it granted.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(permissionRequest, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = AppTestSupport.makeJpeg(400, 300);
        // The picked photo comes back as a file Uri; the app then starts the crop screen, which
        // AppTestSupport.crop drives.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppTestSupport.crop(main, 0.5f);
        Activity editor = AppTestSupport.start(AppTestSupport.nextStarted());
        Uri cropped = editor.getIntent().getData();
        assertTrue(new File(cropped.getPath()).getParentFile().equals(main.getCacheDir()));
        android.graphics.Bitmap shown = AppTestSupport.waitForPhoto(editor);
        // The original is 400:300, a ratio of about 1.33; the check needs width / height below 0.8
        // of that, about 1.07, which a crop to half the width meets.
        assertTrue(shown.getWidth() * 300 < shown.getHeight() * 400 * 0.8);
        RecyclerView toolbar = editor.findViewById(R.id.rvToolbarItems);
        assertEquals(5, toolbar.getAdapter().getItemCount());
        // The editor opens with the arms sticker button tinted in the selected colour.
        assertEquals(editor.getResources().getColor(R.color.colorToolbarIconSelected),
                editor.findViewById(R.id.btnArmsSticker).getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void cancelledPickAndUnreadablePhotoOpenNothing() throws Exception {
        Activity main = AppTestSupport.launch();
        // Granting first makes Start go straight to the gallery pick.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppTestSupport.viewWithText(main, "Start").performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // A cancelled pick with no data shows a toast and starts no crop.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("Failed to load image from gallery.", ShadowToast.getTextOfLatestToast());
        // The only intent started is the pick itself; the second call returns null.
        assertEquals(Intent.ACTION_PICK, AppTestSupport.nextStarted().getAction());
        assertNull(AppTestSupport.nextStarted());

        // A file that does not exist still starts the crop screen, which fails on its own.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/no/such/photo.jpg"))));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity cropScreen = AppTestSupport.start(crop);
        // The crop screen finishes at once with a result that carries an error.
        assertTrue(cropScreen.isFinishing());
        assertNotNull(com.theartofdev.edmodo.cropper.CropImage.getActivityResult(shadowOf(cropScreen).getResultIntent()).getError());
        // The remaining started intent is taken off the list, so the final check sees only what
        // the error result starts.
        AppTestSupport.nextStarted();
        shadowOf(main).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        // The crop error result opens no editor.
        assertNull(AppTestSupport.nextStarted());
    }
}
