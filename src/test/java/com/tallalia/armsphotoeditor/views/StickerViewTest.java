/*
 * Tests StickerView's touch handling on a lone view. Each test gets a fresh 100 by 100 green
 * sticker, a listener that appends each callback's name to calls, and a view measured and laid out
 * at 200 by 200. Touches go through AppTestSupport.drag, whose boolean tells whether the view took
 * the touch, and alphaAt draws the view to find where the sticker now lies.
 */
package com.tallalia.armsphotoeditor.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.tallalia.armsphotoeditor.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A 100x100 sticker, centred at half the view's size in a 200x200 view: from 50 to 150. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    /**
     * Callback names in the order they fired, each followed by a space.
     */
    private final StringBuilder calls = new StringBuilder();
    private StickerView stickerView;

    @Before
    public void placeSticker() {
        stickerView = new StickerView(RuntimeEnvironment.getApplication());
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            public void onDeleteClick() {
                calls.append("delete ");
            }

            public void onEdit(StickerView view) {
                calls.append("edit ");
            }

            public void onTop(StickerView view) {
                calls.append("top ");
            }
        });
        stickerView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        stickerView.layout(0, 0, 200, 200);
    }

    /**
     * Draws into a fresh transparent 200 by 200 bitmap after setInEdit(false), so an alpha of 0
     * means the sticker does not cover that point.
     */
    private int alphaAt(int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        stickerView.setInEdit(false);
        stickerView.draw(new Canvas(bitmap));
        return Color.alpha(bitmap.getPixel(x, y));
    }

    @Test
    public void touchOutsideIsNotTakenAndDragMovesTheSticker() {
        // (20, 20) lies outside 50 to 150, so the touch is not taken and no callback fires.
        assertFalse(AppTestSupport.drag(stickerView, 20, 20, 10, 10));
        assertEquals("", calls.toString());
        // A drag from the centre 50 to the right calls onEdit, then onTop, and moves the sticker
        // to span 100 to 200, so x = 80 is clear and x = 170 covered.
        assertTrue(AppTestSupport.drag(stickerView, 100, 100, 50, 0));
        assertEquals("edit top ", calls.toString());
        assertEquals(0, alphaAt(80, 100));
        assertNotEquals(0, alphaAt(170, 100));
    }

    @Test
    public void handlesDeleteAndResize() {
        // A tap on the top left corner fires only onDeleteClick; the listener removes nothing, so
        // the same sticker is then resized.
        assertTrue(AppTestSupport.drag(stickerView, 50, 50, 0, 0));
        assertEquals("delete ", calls.toString());
        // The bottom right handle, dragged from (150, 150) to (175, 175): 1.5 times the size about the centre.
        assertTrue(AppTestSupport.drag(stickerView, 150, 150, 25, 25));
        assertEquals("delete ", calls.toString());
        // At 150 wide about the centre (100, 100) the sticker spans 25 to 175, covering (30, 30)
        // and (170, 170) but not (20, 20); the resize fires no callback.
        assertNotEquals(0, alphaAt(30, 30));
        assertNotEquals(0, alphaAt(170, 170));
        assertEquals(0, alphaAt(20, 20));
    }
}
