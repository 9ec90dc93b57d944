/*
 * Shows one bitmap through two matrices: baseMatrix fits the bitmap into the view, and
 * supplementMatrix adds zoom and pan on top. Each change rebuilds the displayed matrix as base
 * followed by supplement and passes it to setImageMatrix. A bitmap set before the view has a width
 * is held in a PendingBitmapSetter until onLayout runs it. Zooms clamp to maxScale and are
 * followed by centerImage, which pulls the image back to fill or center the view.
 */
package com.sytetra.android.PhotoMag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

abstract class ZoomImageView extends ImageView {
    float maxScale;
    protected Matrix baseMatrix = new Matrix();
    protected Handler handler;
    protected Bitmap image = null;
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private Runnable pendingRunnable = null;
    protected Matrix supplementMatrix = new Matrix();
    public int viewHeight = -1;
    public int viewWidth = -1;
    private ZoomStateListener listener;

    public ZoomImageView(Context context) {
        super(context);
        handler = new Handler();
        setScaleType(ScaleType.MATRIX);
    }

    private void updateBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setDither(true);
        }
        this.image = bitmap;
    }

    private void fitBitmapToView(Bitmap bitmap, Matrix matrix) {
        float w = getWidth();
        float h = getHeight();
        float bW = bitmap.getWidth();
        float bH = bitmap.getHeight();
        matrix.reset();
        // The scale fits the bitmap inside the view without enlarging it beyond 2x, and the
        // translate centers it. For a 500x250 bitmap in a 1000x1000 view, scale = min(2, 2, 4, 2)
        // = 2, giving 1000x500 at offset (0, 250).
        float scale = Math.min(Math.min(w / bW, 2.0f), Math.min(h / bH, 2.0f));
        matrix.postScale(scale, scale);
        matrix.postTranslate((w - (scale * bW)) / 2.0f, (h - (scale * bH)) / 2.0f);
    }

    private Matrix getDisplayMatrix() {
        // One Matrix is reused, so the returned object changes on the next call.
        this.displayMatrix.set(this.baseMatrix);
        this.displayMatrix.postConcat(this.supplementMatrix);
        return this.displayMatrix;
    }

    public Bitmap getBitmap() {
        return this.image;
    }

    protected void translateBy(float x, float y) {
        this.supplementMatrix.postTranslate(x, y);
    }

    protected void zoomBy(float scale, float centerX, float centerY) {
        if (scale > this.maxScale) {
            scale = this.maxScale;
        }
        // Dividing by the current supplement scale turns the absolute target into a relative step.
        // At scale 2, a target of 3 posts a 1.5x scale.
        scale /= getScale();
        this.supplementMatrix.postScale(scale, scale, centerX, centerY);
        setImageMatrix(getDisplayMatrix());
        centerImage();
    }

    public void setBitmap(Bitmap bitmap, boolean resetSupplementTransforms) {
        // Before the first layout the width is 0, so the call is stored and replayed from
        // onLayout. A later call replaces an earlier pending one.
        if (getWidth() <= 0) {
            this.pendingRunnable = new PendingBitmapSetter(this, bitmap, resetSupplementTransforms);
            return;
        }
        if (bitmap != null) {
            fitBitmapToView(bitmap, this.baseMatrix);
            updateBitmap(bitmap);
        } else {
            this.baseMatrix.reset();
            setImageBitmap(null);
        }
        if (resetSupplementTransforms) {
            this.supplementMatrix.reset();
        }
        setImageMatrix(getDisplayMatrix());
        // The limit is 4 times the larger ratio of bitmap size to view size, or 1 with no bitmap.
        // A 2000x1500 bitmap in a 1000x1000 view gives 4 * max(2, 1.5) = 8.
        this.maxScale = this.image == null ? 1.0f : 4.0f * Math.max(((float) this.image.getWidth()) / this.viewWidth, ((float) this.image.getHeight()) / this.viewHeight);
    }

    public float getScale() {
        this.supplementMatrix.getValues(this.matrixValues);
        // Entry 0 is the x scale of the supplement matrix only; the base fitting is not included.
        return this.matrixValues[0];
    }

    protected final void translateAndRefresh(float dx, float dy) {
        translateBy(dx, dy);
        setImageMatrix(getDisplayMatrix());
    }

    protected final void animateZoom(float targetScale, float centerX, float centerY) {
        // The per-millisecond delta is spread over 300 ms, which matches ZoomAnimationStep's
        // duration.
        this.handler.post(new ZoomAnimationStep(this, System.currentTimeMillis(), getScale(), (targetScale - getScale()) / 300.0f, centerX, centerY));
    }

    protected final void centerImage() {
        float deltaX = 0.0f;
        float deltaY = 0.0f;
        if (this.image != null) {
            Matrix matrix = getDisplayMatrix();
            RectF rect = new RectF(0.0f, 0.0f, this.image.getWidth(), this.image.getHeight());
            matrix.mapRect(rect);
            float height = rect.height();
            float width = rect.width();
            // Each axis is handled on its own. An image smaller than the view is centered. A
            // larger one is shifted only to close a gap at the top or left edge, otherwise at the
            // bottom or right edge.
            if (height < getHeight()) {
                deltaY = (getHeight() - height) / 2.0f - rect.top;
            } else if (rect.top > 0.0f) {
                deltaY = -rect.top;
            } else if (rect.bottom < getHeight()) {
                deltaY = getHeight() - rect.bottom;
            }
            if (width < getWidth()) {
                deltaX = (getWidth() - width) / 2.0f - rect.left;
            } else if (rect.left > 0.0f) {
                deltaX = -rect.left;
            } else if (rect.right < getWidth()) {
                deltaX = getWidth() - rect.right;
            }
            translateBy(deltaX, deltaY);
            setImageMatrix(getDisplayMatrix());
        }
    }

    protected final void zoomToCenter() {
        zoomBy(1.0f, getWidth() / 2.0f, getHeight() / 2.0f);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.viewWidth = right - left;
        this.viewHeight = bottom - top;
        // The pending call is cleared before it runs, so it runs only once.
        Runnable r = this.pendingRunnable;
        if (r != null) {
            this.pendingRunnable = null;
            r.run();
        }
        // Each layout refits the base matrix to the new size and keeps the zoom and pan in
        // supplementMatrix.
        if (this.image != null) {
            fitBitmapToView(this.image, this.baseMatrix);
            setImageMatrix(getDisplayMatrix());
        }
    }

    /**
     * This skips the base fitting. setBitmap(null) comes through here and clears image, which
     * makes maxScale 1.
     */
    public void setImageBitmap(Bitmap bitmap) {
        updateBitmap(bitmap);
    }
}
