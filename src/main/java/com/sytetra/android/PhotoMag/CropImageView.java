/*
 * A zoomable photo view that, outside idle mode, draws crop rectangles (CropOverlay handles) over
 * the image and lets touches pick, move or resize them. In idle mode it draws optional mask and
 * overlay bitmaps on top instead. updateBitmap creates primaryHandle as the only entry of
 * cropHandles; setMode, getCropRect and the idle drawing of mask and overlay all read that handle,
 * so it must run first. The pan and zoom overrides keep every handle's matrix in step with the
 * image matrix. Contrast, brightness and saturation are folded into one ColorMatrix that is
 * reapplied as the view's color filter whenever one of them changes.
 */
package com.sytetra.android.PhotoMag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

public final class CropImageView extends ZoomImageView {
	
	public Context context = null;
	/**
	 * All handles drawn and hit-tested in crop modes; updateBitmap resets it to hold just
	 * primaryHandle.
	 */
	public ArrayList<CropOverlay> cropHandles = new ArrayList<CropOverlay>();
	/**
	 * Handle being dragged between ACTION_DOWN and ACTION_UP in single-select mode, null
	 * otherwise.
	 */
	public CropOverlay activeHandle = null;
	/**
	 * Hit code from hitTest that is passed to dragBy; 1 means a miss, 32 selects a move, and any
	 * other value selects a resize.
	 */
	public int dragMode = 0;
	/**
	 * While true, touches only choose which handle shows its mask; on release the other handles
	 * are hidden and this flag is cleared.
	 */
	public boolean multiSelect = false;
	public CropOverlay primaryHandle = null;
	/**
	 * When true, mask and overlay drawing is suppressed without discarding either bitmap.
	 */
	public boolean overlayHidden = false;
	public Bitmap[] previewBitmaps = null;
	public Bitmap overlayBitmap = null;
	public Bitmap maskBitmap = null;
	public Paint maskPaint = new Paint();
	/**
	 * Alpha (0 to 255) used when drawing the mask; it returns to 0x80 (128) when the mask is
	 * cleared.
	 */
	public int maskAlpha = 0x80;
	/**
	 * Contrast 0, brightness 0 and saturation 1 give an identity color matrix; resetFilters
	 * restores these values.
	 */
	public float contrast = 0f;
	public float brightness = 0f;
	public float saturation = 1f;
	/**
	 * One of the MODE_ constants; in MODE_IDLE, touches go to the zoom base class and no handles
	 * are drawn.
	 */
	public int mode = 0;
	
	private static final int MODE_IDLE = 0;
	public static final int MODE_BOTTOMHANDLE = 1;
	public static final int MODE_LEFTRIGHTANDLE = 2;
	public static final int MODE_FREECROP = 3;
	public static final int MODE_FULLRATIO = 4;
	public static final int MODE_SQUARE = 5;
	/**
	 * isSquareMode treats this value the same as MODE_SQUARE.
	 */
	public static final int MODE_SQUARE2 = 6;
	
	/**
	 * Last touch position. Each move passes the delta from it to dragBy and then updates it, so
	 * drags are applied in small steps rather than from the original press.
	 */
	public float downX;
	public float downY;


	public CropImageView(Context context) {
		super(context);
		this.mode = MODE_IDLE;
		this.context = context;
	}

	/**
	 * Clears showMask on every handle, then sets it on the first handle in list order whose
	 * hitTest is not 1. The labelled break leaves both loops, so at most one handle ends up
	 * showing its mask; if nothing is hit, all stay cleared.
	 */
	private void selectHandleAt(MotionEvent e) {
		should_select : {
			int i = 0;
			for (int j = 0; j < cropHandles.size(); j++) {
				CropOverlay handle = cropHandles.get(j);
				handle.showMask = false;
				handle.updateBounds();
			}
			
			while (i < cropHandles.size()) {
				CropOverlay handle = cropHandles.get(i);
				int hit = handle.hitTest(e.getX(), e.getY());
				if (hit == 1)
					i++;
				else {
					if (!handle.showMask) {
						handle.showMask = true;
						handle.updateBounds();
					}
					break should_select;
				}
			}
		}
		invalidate();
	}

	/**
	 * Pans the image until the handle's screen rect is back inside the view bounds, with the
	 * left/top overshoot taking priority over the right/bottom one. Example: view spans 0..1000
	 * and rect spans 1050..1200, so dx is 0, dxRight is -200, and the image moves 200 to the left,
	 * putting the rect at 850..1000.
	 */
	private void keepRectInside(CropOverlay handle) {
		Rect rect = handle.screenRect;
		int dx = Math.max(0, getLeft() - rect.left);
		int dxRight = Math.min(0, getRight() - rect.right);
		int dy = Math.max(0, getTop() - rect.top);
		int dyBottom = Math.min(0, getBottom() - rect.bottom);
		if (dx == 0)
			dx = dxRight;
		if (dy == 0)
			dy = dyBottom;
		if ((dx != 0) || (dy != 0))
			translateAndRefresh(dx, dy);
	}

	/**
	 * Only free-crop mode zooms. The target scale makes the rect fill about 60% of the tighter
	 * view dimension and never goes below 1, and changes under 10% are skipped. Example: view
	 * 1000x800, rect 200x200, scale 1 gives factors 3.0 and 2.4, so the target is 2.4; since
	 * 1.4/2.4 > 0.1, the view animates. keepRectInside runs in every mode.
	 */
	private void zoomToHandle(CropOverlay handle) {
		Rect rect = handle.screenRect;
		if (isFreeCropMode()) {
			float rectWidth = rect.width();
			float rectHeight = rect.height();
			float viewWidth = getWidth();
			float viewHeight = getHeight();
			float zoomFactor = Math.min((viewWidth / rectWidth) * 0.6F, (viewHeight / rectHeight) * 0.6F);
			float targetScale = Math.max(1.0F, super.getScale() * zoomFactor);
			if (Math.abs(targetScale - super.getScale()) / targetScale > 0.1D) {
				// cropRect is mapped through the image matrix so the zoom pivots on the rect's
				// on-screen center.
				float[] point = { handle.cropRect.centerX(), handle.cropRect.centerY() };
				getImageMatrix().mapPoints(point);
				animateZoom(targetScale, point[0], point[1]);
			}
		}
		keepRectInside(handle);
	}

	/**
	 * Rebuilds the matrix from all three fields, so each setter changes one value without losing
	 * the others.
	 */
	private void applyColorFilter() {
		clearColorFilter();
		
		ColorMatrix colorMatrix = buildColorMatrix();
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
		setColorFilter(filter);
	}

	public final void setContrast(float value) {
		contrast = value;
		applyColorFilter();
	}

	/**
	 * Shifts each handle's matrix by the same amount as the image and refreshes its screen bounds,
	 * so the rectangles pan with the photo.
	 */
	@Override
	protected final void translateBy(float dx, float dy) {
		super.translateBy(dx, dy);
		for (int i = 0; i < cropHandles.size(); i++) {
			CropOverlay handle = cropHandles.get(i);
			handle.matrix.postTranslate(dx, dy);
			handle.updateBounds();
		}
	}

	/**
	 * After zooming, each handle's matrix is replaced outright with the image matrix rather than
	 * scaled separately.
	 */
	@Override
	protected final void zoomBy(float scale, float centerX, float centerY) {
		super.zoomBy(scale, centerX, centerY);

		for (CropOverlay handle : cropHandles) {
			handle.matrix.set(getImageMatrix());
			handle.updateBounds();
		}
	}

	/**
	 * Repositions primaryHandle's cropRect for the new mode using its limitRect. Bottom mode gives
	 * a quarter-height band ending a sixth above the bottom. Left-right mode insets a quarter of
	 * the width on each side. Other modes use a centred box. With a 1000x600 limit, the default is
	 * 480x480 at 260,60, square mode is 240x240 at 380,180, and full ratio is 834x500 at 83,50.
	 */
	public final void setMode(int newMode) {
		mode = newMode;
		if (primaryHandle != null) {
			CropOverlay handle = primaryHandle;

			int limitWidth = (int) handle.limitRect.width();
			int limitHeight = (int) handle.limitRect.height();
			CropImageView cropImageView = (CropImageView) handle.view;
			if (cropImageView.isBottomHandleMode()) {
				handle.cropRect.bottom = handle.limitRect.bottom - limitHeight / 6;
				handle.cropRect.top = handle.cropRect.bottom - limitHeight / 4;
			} else if (cropImageView.isLeftRightHandleMode()) {
				handle.cropRect.left = handle.limitRect.left + limitWidth / 4;
				handle.cropRect.right = handle.limitRect.right - limitWidth / 4;
			} else {
				int cropWidth = 4 * Math.min(limitWidth, limitHeight) / 5;
				int cropHeight = cropWidth;
				if (cropImageView.isSquareMode()) {
					cropWidth = 2 * Math.min(limitWidth, limitHeight) / 5;
					cropHeight = cropWidth;
				} else if (cropImageView.isFullRatioMode()) {
					cropWidth = limitWidth - limitWidth / 6;
					cropHeight = limitHeight - limitHeight / 6;
				}
				int margin_x = (limitWidth - cropWidth) / 2;
				int margin_y = (limitHeight - cropHeight) / 2;
				handle.cropRect.left = margin_x;
				handle.cropRect.top = margin_y;
				handle.cropRect.right = margin_x + cropWidth;
				handle.cropRect.bottom = margin_y + cropHeight;
			}
			// Only mode 4 (full ratio) locks the aspect ratio.
			primaryHandle.setFixedAspect(mode == 4);
		}
		// Recentres and redraws even when there is no handle.
		zoomToCenter();
		invalidate();
	}

	public final void resetCropArea(int w, int h) {
		try {
			Rect r0 = null;

			if (primaryHandle != null) {
				r0 = primaryHandle.getLimitRect();
			}
			else {
				r0 = new Rect(50, 50, w*2 - 50, h*2 - 100);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a fresh primaryHandle around a centred square 4/5 of the shorter side and makes it
	 * the only handle. Example: a 1200x800 image gives a 640-pixel square at 280,80. Exceptions
	 * are logged and the base setBitmap still runs. onLayout later copies the current image matrix
	 * into each handle.
	 */
	public final void updateBitmap(Bitmap bitmap) {
		try {
			this.primaryHandle = new CropOverlay(this);
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			Rect imageArea = new Rect(0, 0, w, h);
			
			int sz = Math.min(w, h);
			// Multiplying before dividing keeps integer precision: a shorter side of 803 gives
			// 3212/5 = 642, not 160*4 = 640.
			sz *= 4;
			sz /= 5;
			int x = (w - sz) / 2;
			int y = (h - sz) / 2;
			RectF initialRect = new RectF(x, y, x + sz, y + sz);
			this.primaryHandle.setup(getImageMatrix(), imageArea, initialRect);

			CropOverlay currentHandle = this.primaryHandle;
			this.cropHandles.clear();
			this.cropHandles.add(currentHandle);
			currentHandle.showMask = true;
			
			invalidate();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		super.setBitmap(bitmap, true);
	}

	public final void setBrightness(float value) {
		brightness = value;
		applyColorFilter();
	}

	/**
	 * Recycles the previous mask, so callers must not use the old bitmap afterwards. Passing null
	 * clears the mask and restores alpha 128.
	 */
	public final void setMaskBitmap(Bitmap bitmap) {
		try {
			if (maskBitmap != null)
				maskBitmap.recycle();
			maskBitmap = bitmap;
			if (maskBitmap == null)
				maskAlpha = 0x80;
			invalidate();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Like setMaskBitmap: the previous overlay is recycled, and null removes it.
	 */
	public final void setOverlay(Bitmap bitmap) {
		if (overlayBitmap != null)
			overlayBitmap.recycle();
		overlayBitmap = bitmap;
		invalidate();
	}

	/**
	 * Zooms back to the fitted photo around the given point.
	 */
	public final void setFocusPoint(int x, int y) {
		zoomBy(1.0f, x, y);
	}

	public final void setSaturation(float value) {
		saturation = value;
		applyColorFilter();
	}

	/**
	 * True only in free-crop and full-ratio modes.
	 */
	public final boolean showsCropSize() {
		return isFreeCropMode() || isFullRatioMode();
	}

	public final boolean isIdleMode() {
		return mode == MODE_IDLE;
	}

	public final boolean isBottomHandleMode() {
		return mode == MODE_BOTTOMHANDLE;
	}

	public final boolean isLeftRightHandleMode() {
		return mode == MODE_LEFTRIGHTANDLE;
	}

	public final boolean isFreeCropMode() {
		return mode == MODE_FREECROP;
	}

	public final boolean isFullRatioMode() {
		return mode == MODE_FULLRATIO;
	}

	public final boolean isSquareMode() {
		return mode == MODE_SQUARE || mode == MODE_SQUARE2;
	}

	/**
	 * Without a handle, returns the full bounds of the base class's image, which must then be
	 * non-null.
	 */
	public final Rect getCropRect() {
		Rect r;
		if (primaryHandle != null) {
			r = primaryHandle.getCropRect();
		}
		else {
			int w = image.getWidth();
			int h = image.getHeight();
			r = new Rect(0, 0, w, h);
		}
		
		return r;
	}

	public final void resetFilters() {
		contrast = 0f;
		brightness = 0f;
		saturation = 1f;
		applyColorFilter();
	}

	/**
	 * The contrast factor is contrast/100+1, and the offset (0.5-0.5*factor)*255 keeps mid-grey
	 * fixed. At contrast 50, factor is 1.5 and the offset is -63.75, so 127.5 maps to 127.5.
	 * Brightness is a raw per-channel offset in 0 to 255 units. The postConcat order applies
	 * contrast first, then brightness, then saturation.
	 */
	public final ColorMatrix buildColorMatrix() {
		ColorMatrix contrastMatrix = new ColorMatrix();
		float factor = contrast / 100f + 1f;
		float factor2 = (-0.5f * factor + 0.5f) * 255f;
		contrastMatrix.set(new float[] {
				factor, 0f, 0f, 0f, factor2,
				0f, factor, 0f, 0f, factor2,
				0f, 0f, factor, 0f, factor2,
				0f, 0f, 0f, 1f, 0f });

		ColorMatrix brightnessMatrix = new ColorMatrix();
		brightnessMatrix.set(new float[] {
				1f, 0f, 0f, 0f, brightness,
				0f, 1f, 0f, 0f, brightness,
				0f, 0f, 1f, 0f, brightness,
				0f, 0f, 0f, 1f, 0f });
		contrastMatrix.postConcat(brightnessMatrix);

		ColorMatrix saturationMatrix = new ColorMatrix();
		saturationMatrix.setSaturation(saturation);
		contrastMatrix.postConcat(saturationMatrix);

		return contrastMatrix;		
	}

	/**
	 * Handles are drawn only outside idle mode; mask and overlay are drawn only in idle mode. Both
	 * are stretched into primaryHandle's limit rect, so a missing handle throws and the exception
	 * is logged. The mask uses SCREEN blending at maskAlpha, and the overlay is drawn afterwards,
	 * so it covers the mask.
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		try {
			if (!isIdleMode()) {
				for (int i = 0; i < cropHandles.size(); i++) {
					CropOverlay h = cropHandles.get(i);
					h.onDraw(canvas);
				}
			}
			
			if (!overlayHidden) {
				if (maskBitmap != null && isIdleMode()) {
					Rect imageArea = primaryHandle.getLimitRect();
					Rect rect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
					maskPaint.setAlpha(maskAlpha);
					maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
					canvas.drawBitmap(maskBitmap, rect, imageArea, maskPaint);
				}

				if (overlayBitmap != null && isIdleMode()) {
					Rect imageArea = primaryHandle.getLimitRect();
					Rect rect = new Rect(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
					canvas.drawBitmap(overlayBitmap, rect, imageArea, null);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * After each layout, copies the image matrix into every handle and refits any handle that is
	 * showing its mask.
	 */
	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (image != null) {
			for (CropOverlay handle : cropHandles) {
				handle.matrix.set(getImageMatrix());
				handle.updateBounds();

				if (handle.showMask) {
					zoomToHandle(handle);
				}
			}
		}
	}

	/**
	 * Idle mode defers to the zoom base class; every other mode consumes all events. getAction is
	 * compared unmasked, so multi-touch actions fall into the default branch and are ignored.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent e) {
		boolean result = false;
		if (isIdleMode()) {
			result = super.onTouchEvent(e);
		} else {
			switch (e.getAction()) {
			default:
				break;

			case MotionEvent.ACTION_DOWN:
				if (multiSelect) {
					selectHandleAt(e);
				}
				else {
					for (int i = 0; i < cropHandles.size(); i++) {
						CropOverlay handle = cropHandles.get(i);
						int hit = handle.hitTest(e.getX(), e.getY());
						if (hit != 1) {
							dragMode = hit;
							activeHandle = handle;
							downX = e.getX();
							downY = e.getY();
							// Hit code 32 moves the rectangle; any other hit resizes it.
							activeHandle.setDragMode(hit != 32 ? DragMode.Grow : DragMode.Move);
							break;
						}
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (multiSelect) {
					selectHandleAt(e);
				}
				else if (activeHandle != null) {
					activeHandle.dragBy(dragMode, e.getX() - downX, e.getY() - downY);
					downX = e.getX();
					downY = e.getY();
					keepRectInside(activeHandle);
				}
				break;

			case MotionEvent.ACTION_UP:
				// The first handle showing its mask wins: all others are hidden and the view zooms
				// to it. The early return skips clearing activeHandle and recentring. If no handle
				// shows its mask, control falls through to clearing activeHandle and centring.
				if (multiSelect) {
					for (int i = 0; i < cropHandles.size(); i++) {
						CropOverlay handle = cropHandles.get(i);
						if (handle.showMask) {
							for (int j = 0; j < cropHandles.size(); j++) {
								if (j != i)
									cropHandles.get(j).hidden = true;
							}

							zoomToHandle(handle);
							multiSelect = false;
							result = true;
							return result;
						}
					}
				}
				else if (activeHandle != null) {
					zoomToHandle(activeHandle);
					activeHandle.setDragMode(DragMode.None);
				}
				activeHandle = null;
				break;
			}
			// After a release the image is always recentred; during a move it is recentred only
			// while the scale is exactly 1.
			switch (e.getAction()) {
			default:
				break;

			case MotionEvent.ACTION_UP:
				centerImage();
				break;

			case MotionEvent.ACTION_MOVE:
				if (super.getScale() == 1.0F)
					centerImage();
				break;
			}
			result = true;
		}
		return result;
	}
}
