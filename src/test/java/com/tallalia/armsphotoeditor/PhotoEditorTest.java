/*
 * Robolectric tests that drive the photo editor through AppTestSupport and judge it by its
 * screens: the bitmap it shows, the intents it starts and the message of its latest alert dialog.
 * Each test opens a fresh editor and reads its photo before using a tool. openFilters, pixel and
 * applyFilter are the shared steps for the Filters tool, and savedJpegOf checks the file a save
 * wrote. Save leads to PhotoPreviewActivity, whose Share, Rate and Back buttons are tested on the
 * intent that save produced. What Back asks depends on whether the shown edit was saved, so each
 * Back check follows a set sequence of edits and saves.
 */
package com.tallalia.armsphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.armsphotoeditor.activities.PhotoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The editor's Crop and Filters tools, Save, the preview with Share, and leaving the editor. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {

    @Test
    public void cropInTheEditorReloadsASmallerPhoto() throws Exception {
        Activity editor = AppTestSupport.openEditor();
        Bitmap before = AppTestSupport.waitForPhoto(editor);
        AppTestSupport.viewWithText(editor, "Crop").performClick();
        AppTestSupport.crop(editor, 0.5f);
        // The cropped photo comes back in a new editor activity, so the photo is read only once
        // the last started activity is no longer this editor.
        AppTestSupport.waitFor(() -> AppTestSupport.lastStarted() != editor);
        Activity reloaded = AppTestSupport.lastStarted();
        Bitmap after = AppTestSupport.waitForPhoto(reloaded);
        // Height kept and width below 0.8 of before: a 400 by 300 photo must come back 300 high
        // and under 320 wide, so only the width was cut.
        assertEquals(before.getHeight(), after.getHeight());
        assertTrue(after.getWidth() < before.getWidth() * 0.8);

        // In the reloaded editor the crop counts as an unsaved edit, so Back warns of losing it
        // rather than asking to exit.
        reloaded.onBackPressed();
        assertEquals("Photo not saved. Are you sure want to lose change?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Save is tapped with the dialog left unanswered; the next started intent must open the
        // preview on a JPEG the size of the cropped photo.
        reloaded.findViewById(R.id.btnSavePhoto).performClick();
        Intent preview = AppTestSupport.nextStarted();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        savedJpegOf(preview, after);
    }

    /** The file that a save opened the preview on: an APE_ JPEG in Pictures at the photo's size. */
    private static File savedJpegOf(Intent preview, Bitmap photo) {
        File saved = new File(preview.getData().getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        // The name must be APE_, at least one character, then .jpg, as in APE_1.jpg.
        assertTrue(saved.getName().matches("APE_.+\\.jpg"));
        // Only the decoded size is compared, since JPEG compression is lossy and the pixels need
        // not match the photo's.
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(photo.getWidth(), written.getWidth());
        assertEquals(photo.getHeight(), written.getHeight());
        return saved;
    }

    /** Opens Filters and waits for its previews. */
    private static RecyclerView openFilters(Activity editor) throws Exception {
        AppTestSupport.viewWithText(editor, "Filters").performClick();
        // The list lives in the tool frame and may not exist right after the tap; pixel reads
        // positions 0 to 2, whose view holders exist only once at least three rows are laid out.
        View tool = editor.findViewById(R.id.frameFragment);
        AppTestSupport.waitFor(() -> tool.findViewById(R.id.rvFilters) != null);
        RecyclerView previews = tool.findViewById(R.id.rvFilters);
        AppTestSupport.waitFor(() -> previews.getChildCount() > 2);
        return previews;
    }

    /**
     * The colour at (100, 100) of the thumbnail at an adapter position;
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, and the
     * thumbnail must be at least 101 pixels each way.
     */
    private static int pixel(RecyclerView previews, int position) {
        RecyclerView.ViewHolder holder = previews.findViewHolderForAdapterPosition(position);
        return AppTestSupport.shownBitmap((ImageView) holder.itemView.findViewById(R.id.thumbnail)).getPixel(100, 100);
    }

    @Test
    public void filterPreviewAppliesAndOkHandsItToTheEditor() throws Exception {
        Activity editor = AppTestSupport.openEditor();
        Bitmap photo = AppTestSupport.waitForPhoto(editor);
        RecyclerView previews = openFilters(editor);
        View tool = editor.findViewById(R.id.frameFragment);
        assertEquals("Filters", ((TextView) tool.findViewById(R.id.tvToolName)).getText().toString());
        // The adapter holds 19 previews, though only some rows are laid out.
        assertEquals(19, previews.getAdapter().getItemCount());
        // Neighbouring previews differ at the sampled pixel, so each shows its own filter.
        assertNotEquals(pixel(previews, 0), pixel(previews, 1));
        assertNotEquals(pixel(previews, 1), pixel(previews, 2));

        // Tapping the second preview shows a filtered copy in the tool's large image: a new bitmap
        // whose pixel at (10, 10) differs from the editor's photo.
        previews.getChildAt(1).performClick();
        Bitmap filtered = AppTestSupport.shownBitmap((ImageView) tool.findViewById(R.id.ivOriginalPhoto));
        assertNotSame(photo, filtered);
        assertNotEquals(photo.getPixel(10, 10), filtered.getPixel(10, 10));

        // OK hides the tool frame, and the editor then shows that very bitmap object.
        AppTestSupport.viewWithText(editor, "OK").performClick();
        AppTestSupport.waitFor(() -> tool.getVisibility() == View.GONE);
        assertSame(filtered, AppTestSupport.waitForPhoto(editor));
    }

    @Test
    public void cancelledFilterLeavesThePhoto() throws Exception {
        Activity editor = AppTestSupport.openEditor();
        Bitmap photo = AppTestSupport.waitForPhoto(editor);
        // Kept so the check after Cancel proves the photo's own pixels were not drawn over.
        int pixel = photo.getPixel(10, 10);
        openFilters(editor).getChildAt(1).performClick();
        AppTestSupport.viewWithText(editor, "Cancel").performClick();
        AppTestSupport.waitFor(() -> editor.findViewById(R.id.frameFragment).getVisibility() == View.GONE);
        assertSame(photo, AppTestSupport.waitForPhoto(editor));
        assertEquals(pixel, photo.getPixel(10, 10));

        // OK with no preview tapped keeps the same bitmap, which must not be recycled since the
        // editor still shows it.
        openFilters(editor);
        AppTestSupport.viewWithText(editor, "OK").performClick();
        AppTestSupport.waitFor(() -> editor.findViewById(R.id.frameFragment).getVisibility() == View.GONE);
        assertSame(photo, AppTestSupport.waitForPhoto(editor));
        assertTrue(!photo.isRecycled());
        // With no edit made, Back gives the plain exit question, not the unsaved-change warning.
        editor.onBackPressed();
        assertEquals("Are you sure want to exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Applies the second filter and confirms it, leaving the editor with an unsaved edit.
     */
    private static void applyFilter(Activity editor) throws Exception {
        openFilters(editor).getChildAt(1).performClick();
        AppTestSupport.viewWithText(editor, "OK").performClick();
        AppTestSupport.waitFor(() -> editor.findViewById(R.id.frameFragment).getVisibility() == View.GONE);
    }

    /** Save, save again without an edit, the preview with Share, Rate and Back, then a second save. */
    @Test
    public void saveWritesAJpegThatThePreviewShowsAndShares() throws Exception {
        Activity editor = AppTestSupport.openEditor();
        applyFilter(editor);
        Bitmap edited = AppTestSupport.waitForPhoto(editor);
        View save = editor.findViewById(R.id.btnSavePhoto);
        save.performClick();
        Intent preview = AppTestSupport.nextStarted();
        File saved = savedJpegOf(preview, edited);
        File pictures = saved.getParentFile();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        // A second save with no edit in between reopens the preview on the same Uri and writes no
        // new file, so Pictures still holds one.
        save.performClick();
        assertEquals(preview.getData(), AppTestSupport.nextStarted().getData());
        assertEquals(1, pictures.list().length);

        Activity previewScreen = AppTestSupport.start(preview);
        AppTestSupport.waitFor(() -> AppTestSupport.shownBitmap((ImageView) previewScreen.findViewById(R.id.ivPreview)) != null);
        AppTestSupport.viewWithText(previewScreen, "Share").performClick();
        // The started intent wraps the send intent under EXTRA_INTENT, as a chooser does.
        Intent share = AppTestSupport.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The read grant lets the receiving app open the content Uri.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri under the app's provider authority, and reading it gives the
        // saved file byte for byte.
        assertEquals("com.tallalia.armsphotoeditor.provider", stream.getAuthority());
        try (InputStream in = previewScreen.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }
        AppTestSupport.viewWithText(previewScreen, "Rate").performClick();
        assertEquals("market://details?id=com.tallalia.armsphotoeditor", AppTestSupport.nextStarted().getDataString());
        AppTestSupport.viewWithText(previewScreen, "Back").performClick();
        assertTrue(previewScreen.isFinishing());

        // A fresh edit makes the next save write a second file under a new Uri.
        applyFilter(editor);
        save.performClick();
        assertNotEquals(preview.getData(), AppTestSupport.nextStarted().getData());
        assertEquals(2, pictures.list().length);
        // Once the edit is saved, Back gives the plain exit question.
        editor.onBackPressed();
        assertEquals("Are you sure want to exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void previewWithoutAPhotoCloses() throws Exception {
        AppTestSupport.setupProviders();
        // The intent has no data Uri; after setup runs create, start and resume, the preview must
        // already be finishing.
        ActivityController<PhotoPreviewActivity> preview = Robolectric.buildActivity(PhotoPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class)).setup();
        assertTrue(preview.get().isFinishing());
        preview.destroy();
    }

    @Test
    public void backClosesAToolThenAsksBeforeLosingAnUnsavedEdit() throws Exception {
        Activity editor = AppTestSupport.openEditor();
        openFilters(editor);
        // With a tool open, Back closes only the tool and shows no dialog.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.frameFragment).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        applyFilter(editor);
        editor.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Photo not saved. Are you sure want to lose change?", shadowOf(dialog).getMessage().toString());
        assertEquals("Go Back", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative Go Back button dismisses the warning and keeps the editor open; a second
        // Back shows it again, and its positive Don't Save button finishes the editor.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.waitFor(() -> !dialog.isShowing());
        assertTrue(!editor.isFinishing());
        editor.onBackPressed();
        Button dontSave = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Don't Save", dontSave.getText().toString());
        dontSave.performClick();
        AppTestSupport.waitFor(editor::isFinishing);
    }
}
