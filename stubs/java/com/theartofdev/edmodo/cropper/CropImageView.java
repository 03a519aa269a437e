/*
 * Stand-in for the image cropper library's view: the photo fitted into the view with a crop frame
 * over it. Dragging near an edge or a corner moves that edge or corner; guidelines split the frame
 * in thirds while shown.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final float touchRadius;
    private Bitmap bitmap;
    // The frame, in the bitmap's pixels.
    private final RectF cropRect = new RectF();
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private boolean isTouched;
    private boolean moveLeft, moveTop, moveRight, moveBottom;

    public CropImageView(Context context) {
        super(context);
        touchRadius = 24 * context.getResources().getDisplayMetrics().density;
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public Bitmap getCroppedImage() {
        int left = Math.round(cropRect.left), top = Math.round(cropRect.top);
        return Bitmap.createBitmap(bitmap, left, top,
                Math.max(1, Math.round(cropRect.right) - left), Math.max(1, Math.round(cropRect.bottom) - top));
    }

    // The frame in view coordinates, with the photo fitted and centred.
    private RectF viewRect() {
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        RectF rect = new RectF();
        matrix.mapRect(rect, cropRect);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        RectF frame = viewRect();
        canvas.drawBitmap(bitmap, matrix, null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        canvas.drawRect(frame, paint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && isTouched)) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3f, y = frame.top + frame.height() * i / 3f;
                canvas.drawLine(x, frame.top, x, frame.bottom, paint);
                canvas.drawLine(frame.left, y, frame.right, y, paint);
            }
        }
    }

    /**
     * Only a press within touchRadius of an edge or corner is taken; a press inside the frame
     * returns false, whereas the library's view moves the whole frame when dragged from inside.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        RectF frame = viewRect();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean inRows = y > frame.top - touchRadius && y < frame.bottom + touchRadius;
                boolean inColumns = x > frame.left - touchRadius && x < frame.right + touchRadius;
                moveLeft = inRows && Math.abs(x - frame.left) < touchRadius;
                moveRight = inRows && Math.abs(x - frame.right) < touchRadius;
                moveTop = inColumns && Math.abs(y - frame.top) < touchRadius;
                moveBottom = inColumns && Math.abs(y - frame.bottom) < touchRadius;
                isTouched = moveLeft || moveRight || moveTop || moveBottom;
                invalidate();
                return isTouched;
            case MotionEvent.ACTION_MOVE:
                // The frame keeps at least one touch radius of size and stays on the photo.
                if (moveLeft) frame.left = Math.min(x, frame.right - touchRadius);
                if (moveRight) frame.right = Math.max(x, frame.left + touchRadius);
                if (moveTop) frame.top = Math.min(y, frame.bottom - touchRadius);
                if (moveBottom) frame.bottom = Math.max(y, frame.top + touchRadius);
                Matrix toBitmap = new Matrix();
                matrix.invert(toBitmap);
                toBitmap.mapRect(cropRect, frame);
                cropRect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouched = false;
                invalidate();
                return true;
        }
        return false;
    }
}
