/*
 * Robolectric tests of the Arms sticker tool, from its Download button through the download screen
 * to the editor's flattened photo. openArms opens the tool from the first toolbar item, and
 * tapDownload reads the download screen's request without launching it. The test starts that
 * screen itself and then hands its result back to the editor with receiveResult. The first test
 * needs the sticker server from AppTestSupport for the download to succeed and stops it in
 * finally; the second runs with no server, so the download fails.
 */
package com.tallalia.armsphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.sun.net.httpserver.HttpServer;
import com.tallalia.armsphotoeditor.views.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The sticker tool: downloading a collection, then placing, moving, fading, deleting, flattening. */
@RunWith(RobolectricTestRunner.class)
public class StickerToolTest {

    /** Opens the Arms collection of the editor's toolbar; gives the tool's view. */
    private static View openArms(Activity editor) throws Exception {
        RecyclerView toolbar = editor.findViewById(R.id.rvToolbarItems);
        // The toolbar's rows appear only after layout, so its first child, the Arms collection, is
        // tapped once one exists.
        AppTestSupport.waitFor(() -> toolbar.getChildCount() > 0);
        toolbar.getChildAt(0).performClick();
        View tool = editor.findViewById(R.id.frameFragment);
        AppTestSupport.waitFor(() -> tool.findViewById(R.id.btnDownload) != null);
        // Download is visible while the collection has no stickers yet.
        assertEquals(View.VISIBLE, tool.findViewById(R.id.btnDownload).getVisibility());
        return tool;
    }

    /** Taps Download; gives the download screen's request, which names the collection. */
    private static Intent tapDownload(Activity editor, View tool) {
        tool.findViewById(R.id.btnDownload).performClick();
        // Robolectric only records the request; the caller starts it with AppTestSupport.start.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("arms", request.getStringExtra("name"));
        return request;
    }

    private static Bitmap render(View view) {
        // The view must be laid out, since createBitmap rejects a zero width or height; on a fresh
        // ARGB_8888 bitmap an alpha of 0 means the view drew nothing there.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void downloadedStickersArePlacedMovedFadedDeletedAndFlattened() throws Exception {
        HttpServer server = AppTestSupport.startStickerServer();
        try {
            Activity editor = AppTestSupport.openEditor();
            Bitmap photo = AppTestSupport.waitForPhoto(editor);
            View tool = openArms(editor);
            Intent request = tapDownload(editor, tool);
            Activity downloadScreen = AppTestSupport.start(request);
            AppTestSupport.waitFor(() -> shadowOf(downloadScreen).getResultCode() == Activity.RESULT_OK);
            RecyclerView collections = downloadScreen.findViewById(R.id.rvStickerCollections);
            assertEquals(4, collections.getAdapter().getItemCount());
            // The result is handed to the editor by hand; the tool must then show three stickers
            // and hide Download.
            shadowOf(editor).receiveResult(request, Activity.RESULT_OK, null);
            RecyclerView stickers = tool.findViewById(R.id.rvFilters);
            AppTestSupport.waitFor(() -> stickers.getChildCount() == 3);
            assertEquals(View.GONE, tool.findViewById(R.id.btnDownload).getVisibility());

            FrameLayout overlay = tool.findViewById(R.id.frameOverlayContainer);
            stickers.getChildAt(0).performClick();
            StickerView sticker = (StickerView) overlay.getChildAt(0);
            AppTestSupport.waitFor(() -> sticker.getWidth() > 0);
            // half is half the shorter side of the overlay.
            int width = overlay.getWidth(), height = overlay.getHeight(), half = Math.min(width, height) / 2;
            // The overlay keeps the photo's aspect ratio: a 400 by 300 photo in an 800 by 600
            // overlay gives 400 times 600 = 300 times 800; a delta of twice the photo width lets
            // the height be off by up to 2 pixels.
            assertEquals(photo.getWidth() * height, photo.getHeight() * width, photo.getWidth() * 2);
            int centreX = width / 2, centreY = height / 2;
            assertNotEquals(0, Color.alpha(render(overlay).getPixel(centreX, centreY)));
            // The new sticker sits at the centre and is dragged a quarter of the width right; with
            // an 800 by 600 overlay, half is 300, so (325, 300) must be clear and (600, 300)
            // drawn.
            assertTrue(AppTestSupport.drag(overlay, centreX, centreY, width / 4f, 0));
            Bitmap moved = render(overlay);
            assertEquals(0, Color.alpha(moved.getPixel(centreX - half / 4, centreY)));
            assertNotEquals(0, Color.alpha(moved.getPixel(centreX + width / 4, centreY)));

            ((SeekBar) tool.findViewById(R.id.sbStickerOpacity)).setProgress(50);
            // Progress 50 on the opacity bar gives the selected sticker an alpha of 0.5.
            assertEquals(0.5f, sticker.getAlpha(), 0.01f);

            stickers.getChildAt(1).performClick();
            assertEquals(2, overlay.getChildCount());
            AppTestSupport.waitFor(() -> overlay.getChildAt(1).getWidth() > 0);
            // A tap on the new sticker's delete handle, its top left corner.
            AppTestSupport.drag(overlay, centreX - half / 2f, centreY - half / 2f, 0, 0);
            // The second sticker, also placed at the centre, is removed while the moved one stays.
            assertEquals(1, overlay.getChildCount());

            AppTestSupport.viewWithText(editor, "OK").performClick();
            AppTestSupport.waitFor(() -> tool.getVisibility() == View.GONE);
            Bitmap flattened = AppTestSupport.waitForPhoto(editor);
            assertEquals(photo.getWidth(), flattened.getWidth());
            assertEquals(photo.getHeight(), flattened.getHeight());
            // The moved sticker's centre in photo pixels: with the sizes above, x = 600 times 400
            // / 800 = 300 and y = 150; that pixel changed while the corner at (5, 5) did not.
            int x = (centreX + width / 4) * photo.getWidth() / width, y = photo.getHeight() / 2;
            assertNotEquals(photo.getPixel(x, y), flattened.getPixel(x, y));
            assertEquals(photo.getPixel(5, 5), flattened.getPixel(5, 5));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void downloadWithTheServerDownFailsAndKeepsDownload() throws Exception {
        Activity editor = AppTestSupport.openEditor();
        View tool = openArms(editor);
        Intent request = tapDownload(editor, tool);
        Activity downloadScreen = AppTestSupport.start(request);
        // With no server the download fails with a toast; the screen answers RESULT_CANCELED and
        // lists 5 collections, one more than after a success.
        AppTestSupport.waitFor(() -> "Failed to download stickers.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(downloadScreen).getResultCode());
        assertEquals(5, ((RecyclerView) downloadScreen.findViewById(R.id.rvStickerCollections)).getAdapter().getItemCount());
        shadowOf(editor).receiveResult(request, Activity.RESULT_CANCELED, null);
        // A cancelled result leaves Download visible.
        assertEquals(View.VISIBLE, tool.findViewById(R.id.btnDownload).getVisibility());
    }
}
