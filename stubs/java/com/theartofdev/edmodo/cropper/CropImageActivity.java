/*
 * Stand-in for the image cropper library's crop screen: shows the photo in a CropImageView, and its
 * Crop action writes the framed pixels to a JPEG in the app's cache and answers with that file's
 * Uri. A photo it cannot read is answered at once with the error set.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cropping here runs on the main thread and writes the framed pixels as a JPEG at quality 95 to a
 * new cache file, where the library crops in a background task; the menu also offers only Crop,
 * without the library's rotate and flip items.
 */
public class CropImageActivity extends AppCompatActivity {
    static final int MENU_CROP = 1;

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getCharSequenceExtra(CropImage.EXTRA_TITLE));
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE))) {
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("Not an image");
        } catch (Exception e) {
            finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, null, e);
            return;
        }
        cropImageView = new CropImageView(this);
        cropImageView.setGuidelines(CropImageView.Guidelines.valueOf(intent.getStringExtra(CropImage.EXTRA_GUIDELINES)));
        cropImageView.setImageBitmap(bitmap);
        setContentView(cropImageView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_CROP, Menu.NONE, "Crop").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_CROP) return super.onOptionsItemSelected(item);
        File file = new File(getCacheDir(), "cropped_" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 95, out);
            finishWith(RESULT_OK, Uri.fromFile(file), null);
        } catch (IOException e) {
            finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, null, e);
        }
        return true;
    }

    private void finishWith(int resultCode, Uri uri, Exception error) {
        Intent data = new Intent();
        data.putExtra(CropImage.EXTRA_RESULT_URI, uri);
        data.putExtra(CropImage.EXTRA_RESULT_ERROR, error);
        setResult(resultCode, data);
        finish();
    }
}
