/*
 * Holds a bitmap and one Matrix that maps bitmap coordinates to view coordinates; drawing, hit
 * tests and gestures all go through that matrix. The first draw or touch after setBitmap, once the
 * view has a size, resets the matrix to a centred placement. The mode chosen on ACTION_DOWN
 * decides what every ACTION_MOVE does until the finger lifts. Dragging moves the matrix, and the
 * resize handle scales and rotates it about the sticker's centre.
 */
package com.tallalia.armsphotoeditor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the photo. It draws its bitmap under a matrix; in edit mode a frame with a
 * delete handle (top left) and a resize-and-rotate handle (bottom right). A touch that misses the
 * sticker and its handles is not taken, so the view below gets it.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_ROTATE = 2;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Bitmap bitmap;
    private boolean isInEdit = true;
    private boolean isPlaced = false;
    private OperationListener operationListener;
    private int mode = MODE_NONE;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        // A handle's radius is 12 dp, turned into pixels by the screen density; touches count
        // within 1.5 times that, so within 18 dp.
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The new bitmap is placed again on the next draw or touch, dropping earlier moves,
        // because placeIfNeeded uses setScale, which replaces the whole matrix.
        isPlaced = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        isInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    // Centres the sticker at half the view's smaller side, once the view has a size.
    private void placeIfNeeded() {
        // A zero width or height means layout has not happened yet; placing then would give a
        // scale of 0.
        if (isPlaced || bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        // Example: in a 1000x600 view, a 400x200 bitmap gets scale 600 / 2 / 400 = 0.75. It
        // becomes 300x150 and is translated to (350, 225).
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        isPlaced = true;
    }

    // The four corners in view coordinates: top left, top right, bottom right, bottom left.
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private float[] centre() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        placeIfNeeded();
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!isInEdit) return;
        float[] c = corners();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < 8; i += 2) {
            // (i + 2) % 8 wraps the last corner back to the first, so the four lines close the
            // frame. The frame follows the sticker's rotation.
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        // c[0],c[1] is the bitmap's own top-left corner and c[4],c[5] its bottom-right corner, so
        // after a rotation the handles turn with the sticker.
        canvas.drawCircle(c[0], c[1], handleRadius, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], handleRadius, paint);
    }

    private boolean isOnHandle(float x, float y, float handleX, float handleY) {
        return Math.hypot(x - handleX, y - handleY) <= handleRadius * 1.5f;
    }

    private boolean isOnSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back into bitmap coordinates lets one rectangle test work for any
        // rotation or scale.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        placeIfNeeded();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is tested first, so it wins where it overlaps the sticker. The
                // mode stays MODE_NONE, so the moves that follow do nothing.
                if (isInEdit && isOnHandle(x, y, c[0], c[1])) {
                    if (operationListener != null) operationListener.onDeleteClick();
                    return true;
                }
                // The resize handle is tested before the body, so a press there rotates rather
                // than drags.
                if (isInEdit && isOnHandle(x, y, c[4], c[5])) {
                    mode = MODE_ROTATE;
                } else if (isOnSticker(x, y)) {
                    mode = MODE_DRAG;
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                } else {
                    // Returning false on ACTION_DOWN means this view gets no further events of the
                    // gesture, so the views below can take them.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_ROTATE) {
                    float[] centre = centre();
                    // The scale is the finger's distance from the centre now divided by its
                    // previous distance; the angle is the change in its direction. Example: with
                    // the centre at (100,100), a move from (150,100) to (100,200) gives distance
                    // 50 to 100, so scale 2, and angle 0 to 90 degrees, a quarter turn clockwise
                    // on screen.
                    float scale = (float) (Math.hypot(x - centre[0], y - centre[1]) / Math.hypot(lastX - centre[0], lastY - centre[1]));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]) - Math.atan2(lastY - centre[1], lastX - centre[0]));
                    // The centre is computed once before both posts. Scaling about the centre
                    // leaves it where it is, so the rotation turns about the same point.
                    matrix.postScale(scale, scale, centre[0], centre[1]);
                    matrix.postRotate(degrees, centre[0], centre[1]);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        // Other actions, such as a second finger, are taken only while a drag or rotation is under
        // way.
        return mode != MODE_NONE;
    }
}
