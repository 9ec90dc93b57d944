/*
 * Image view that draws its bitmap through its own transform matrix, so dragging, pinch-zoom,
 * rotation and placement all work by editing imageMatrix. handleTouch turns touch events into
 * matrix changes, with savedMatrix as the snapshot each gesture is measured from. rotateBy,
 * scaleBy, setTransform and replaceBitmap change the same matrix around a computed centre. Colour
 * adjustments are kept as fields and rebuilt into one colour-matrix filter on every change. An
 * optional action button, whose tag links to two further layouts, is hidden while a gesture runs
 * and repositioned afterwards from the matrix or the offsets.
 */
package com.sytetra.android.PhotoMag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.ads.DebugLog;
import com.sytetra.android.ads.ImageUtils;
import com.sytetra.android.ads.ResourceManager;

public final class PhotoView extends ImageView {
	public Context context = null;
	public Bitmap bitmap = null;
	public Button actionButton = null;
	public Bitmap overlayBitmap = null;
	/**
	 * Layout kind: 0 and 1 are the basic modes that get a border background, 5 and 6 are the deco
	 * modes, and 5 alone selects the deco loading path in loadPhoto.
	 */
	public int mode = 0;
	public String title = "";
	public int textColor = -1;
	public int borderColor = -1;
	public int borderWidth = 0;

	public String photoFileName = null;
	public String photoKey = null;
	public float brightness = 0f;
	public float contrast = 0f; // 0 = normal
	public float saturation = 1f; // 0 = B&W, 1 = normal
	public float hue = 0;	// -180..180
	public int layerIndex = -1;
	/**
	 * -1 marks a free photo; loadPhoto, showControls and getId all branch on or return this value.
	 */
	public int itemId = -1;
	public int offsetX = 0, offsetY = 0;
	public float rotation = 0.0f;
	public boolean selected = false;
	
	public DrawFilter drawFilter = null;
	/**
	 * Scratch array reused by every method that reads imageMatrix, so its contents are only valid
	 * right after a getValues call.
	 */
	public float[] matrixValues = new float[9];
	/**
	 * Set as the canvas matrix in draw; every move, scale and rotate edits this matrix, and
	 * getTransformMatrix hands out this same object.
	 */
	public Matrix imageMatrix = new Matrix();
	/**
	 * Copy of imageMatrix taken when a gesture starts; each move restores it and reapplies the
	 * whole offset, so per-event errors do not add up.
	 */
	private Matrix savedMatrix = new Matrix();
	
	// 0 = none, 1 = drag, 2 = zoom, 3 = drag finished
	private int touchMode = 0;
	
	// Remember some things for zooming
	private PointF touchDownPoint = new PointF();
	/**
	 * Midpoint between the two fingers when a zoom starts; both scaling and rotation pivot on it.
	 */
	private PointF scaleCenter = new PointF();
	/**
	 * Finger spacing in pixels at zoom start; the zoom factor is the current spacing divided by
	 * this.
	 */
	private float startDistance = 1f;
	/**
	 * Angle between the two fingers when the second one went down; rotation during a move is
	 * measured from it.
	 */
	private float startAngle = 0f;

	public PhotoView(Context context, Button actionButton) {
		super(context);
		this.context = context;
		this.mode = 0;
		
		this.actionButton = actionButton;
		this.itemId = -1;
		this.borderWidth = 2;
		this.borderColor = Color.parseColor("#FFFFFF");
		
		// Clears no paint flags and sets antialias, bitmap filtering and dithering for every paint
		// used while drawing, so transformed bitmaps are smoothed.
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
				| Paint.DITHER_FLAG);
	}

	/**
	 * Distance in pixels between the first two pointers; the event must carry at least two
	 * pointers.
	 */
	private static float pointerDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	/**
	 * Angle in degrees of the line from pointer 1 to pointer 0, within -180..180 as atan2 gives
	 * it.
	 */
	private static float pointerAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}
	
	/**
	 * Hides the button and the layout stored in its tag, then sets the silent rounded background
	 * on the layout stored in that layout's tag; a missing tag throws, and the exception is
	 * printed and ignored.
	 */
	private void hideControls() {
		if (this.actionButton != null) {
			try {
				this.actionButton.setVisibility(View.GONE);
				ViewGroup rl = (ViewGroup) this.actionButton.getTag();
				rl.setVisibility(View.GONE);
				ViewGroup rl2 = (ViewGroup) rl.getTag();
				rl2.setBackgroundResource(R.drawable.rounded_corner_bg_silent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Places the 20 dp button at the top-left of the item and makes it visible; only the button
	 * itself is shown here.
	 */
	private void showControls() {
		if (this.actionButton != null) {
			try {
				int btn_size = AppUtils.dpToPx(20f);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(btn_size, btn_size);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				if (this.itemId == -1) {
					imageMatrix.getValues(matrixValues);	
					// A free photo uses the matrix translation, nudged 16 px up and left:
					// translation (100, 50) gives margins (84, 34).
					int left = (int) matrixValues[Matrix.MTRANS_X] - 16;
					int top = (int) matrixValues[Matrix.MTRANS_Y] - 16;
					params.setMargins(left, top, 0, 0);
				} else {
					// Other items use the offsets set by showCenteredBitmap, plus 8 px.
					params.setMargins(this.offsetX + 8, this.offsetY + 8, 0, 0);
				}
				
				this.actionButton.setLayoutParams(params);
				this.actionButton.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the whole filter from the four fields; each postConcat applies after what is
	 * already there, so the order is contrast, brightness, saturation, then hue.
	 */
	private void applyColorFilter() {
		/*
		 * create a matrix for the contrast and another one for the brightness and concat both.
		 */
		ColorMatrix contrastMatrix = new ColorMatrix();
		// Contrast stretches each channel around mid grey: contrast 50 gives scale 1.5 and
		// translate -63.75, so 127.5 stays 127.5 while 200 becomes 236.25.
		float scale = contrast / 100f + 1.f;
		float translate = (-.5f * scale + .5f) * 255.f;
		contrastMatrix.set(new float[] { 
				scale, 0, 0, 0, translate, 
				0, scale, 0, 0, translate,  
				0, 0, scale, 0, translate,  
				0, 0, 0, 1, 0 });
		
		ColorMatrix brightnessMatrix = new ColorMatrix();
		// Brightness is a plain offset in channel units (0..255), added after the contrast step.
		float bright = brightness;
		brightnessMatrix.set(new float[] { 
				1, 0, 0, 0, bright, 
				0, 1, 0, 0, bright, 
				0, 0, 1, 0, bright, 
				0, 0, 0, 1, 0 });
		
		contrastMatrix.postConcat(brightnessMatrix);
		
		// saturation
		ColorMatrix saturationMatrix = new ColorMatrix();
		saturationMatrix.setSaturation(saturation);
		contrastMatrix.postConcat(saturationMatrix);
		
		// hue
		ColorMatrix hueMatrix = new ColorMatrix();
		// Hue is clamped to -180..180 and mapped to radians: 90 gives pi/2, so cos 0 and sin 1; at
		// 0 the hue matrix stays identity.
		float value = (Math.min(180f, Math.max(-180f, hue)) / 180f) * (float) Math.PI;
		if (value != 0) {
			float cosVal = (float) Math.cos(value);
			float sinVal = (float) Math.sin(value);
			float lumR = 0.213f;
			float lumG = 0.715f;
			float lumB = 0.072f;
			float[] mat = new float[] 
					{
							lumR + cosVal * (1 - lumR) + sinVal * (-lumR),
							lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal
									* (1 - lumB), 0, 0, lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG
									+ cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB)
									+ sinVal * (-0.283f), 0, 0, lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG
									+ cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB),
							0, 0, 0, 0, 0, 1f, 0, 0, 0, 0, 0, 1f };
			ColorMatrix phaseMatrix = new ColorMatrix(mat);
			hueMatrix.postConcat(phaseMatrix);
		}
		
		contrastMatrix.postConcat(hueMatrix);
		
		this.clearColorFilter();
		this.setColorFilter(new ColorMatrixColorFilter(contrastMatrix));
	}

	/**
	 * Rotates about where the centre of a base-sized area lands under the current translation and
	 * scale, ignoring rotation and skew in that estimate; translation (10, 20), scale 0.5 and base
	 * 720x1280 give pivot (190, 340). The stored rotation accumulates.
	 */
	public final void rotateBy(float degrees) {
		try {
			int ww = AppUtils.baseWidth;
			int wh = AppUtils.baseHeight;
			imageMatrix.getValues(matrixValues);
			float tx = matrixValues[Matrix.MTRANS_X];
			float ty = matrixValues[Matrix.MTRANS_Y];
			float scale_x = matrixValues[Matrix.MSCALE_X];
			float scale_y = matrixValues[Matrix.MSCALE_Y];
			tx += ((float) ww / 2f) * scale_x;
			ty += ((float) wh / 2f) * scale_y;
			
			this.rotation += degrees;
			this.imageMatrix.postRotate(degrees, (int) tx, (int) ty);
			this.showControls();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets all four adjustments before one rebuild of the filter, instead of one rebuild per
	 * single setter.
	 */
	public final void setColorAdjustments(float bright, float contrast, float sat, float angle) {
		this.brightness = bright;
		this.contrast = contrast;
		this.saturation = sat;
		this.hue = angle;
		this.applyColorFilter();
	}
	
	/**
	 * The rotation field takes the given angle as is, while the matrix is rotated and then scaled
	 * about (xCenter, yCenter) on top of whatever it already holds.
	 */
	public final void setTransform(float angle, float scale, int xCenter, int yCenter) {
		try {
			this.rotation = angle;
			this.imageMatrix.postRotate(angle, xCenter, yCenter);
			this.imageMatrix.postScale(scale, scale, xCenter, yCenter);
			this.showControls();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only stores the values; applyBorder is what updates padding and background.
	 */
	public final void setBorder(int borderWidth, int borderColor) {
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
	}

	/**
	 * The previous bitmap is recycled before the new one is shown, so no other code may still draw
	 * it.
	 */
	public final void setBitmap(Bitmap bmp) {
		try {
			if (this.bitmap != null) {
				this.bitmap.recycle();
			}
			this.bitmap = bmp;
			this.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scales the matrix by bitmap size over screen size about (border, 0); a 1080x1920 bitmap on a
	 * 720x1280 screen scales by 1.5 on both axes. The previous bitmap is not recycled.
	 */
	public final void showFittedBitmap(Bitmap bmp, int border) {
		this.setScaleType(ScaleType.FIT_XY);
		
		// The bitmap is assigned before applyBorder, which reads its width and height.
		this.bitmap = bmp;
		this.mode = 0;
		this.itemId = -1;
		
		int w = AppMain.screenWidth;
		int h = AppMain.screenHeight;
		
		if (!this.isDecoMode()) {
			this.applyBorder(this.borderWidth, this.borderColor);
		}
		
		try {
			float scaleWidth = (float) bmp.getWidth() / (float) w;
			float scaleHeight = (float) bmp.getHeight() / (float) h;
			imageMatrix.postScale(scaleWidth, scaleHeight, border, 0);
			// Rotating by zero leaves the matrix unchanged and only repositions the action button.
			this.rotateBy(0.0f);
			this.setImageBitmap(bmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void showBitmapWithScale(Bitmap b, int mode, int xpos, int ypos, int border) {
		this.setScaleType(ScaleType.FIT_XY);
		
		this.bitmap = b;
		this.mode = mode;
		this.itemId = -1;
		
		int w = AppMain.screenWidth;
		int h = AppMain.screenHeight;

		if (!this.isDecoMode()) {
			this.applyBorder(this.borderWidth, this.borderColor);
		}
		
		try {
			float scaleWidth = (float) b.getWidth() / (float) w;
			float scaleHeight = (float) b.getHeight() / (float) h;
			Matrix matrix = imageMatrix;
			matrix.postScale(scaleWidth, scaleHeight, xpos, ypos);

			// The scaled height is capped at 40% of screen height for landscape and 80% for
			// portrait: a 1000x2000 bitmap on a 1000 px high screen has scaleHeight 2 and scaled
			// height 4000, over the 800 cap, so it shrinks by 800/4000 = 0.2.
			float scaleFactor = 1.0f;
			if (b.getWidth() > b.getHeight()) {	// landscape
				scaleFactor = 0.4f;
			} else {
				scaleFactor = 0.8f;
			}
			if (b.getHeight() * scaleHeight > h * scaleFactor) {
				matrix.postScale(scaleFactor * h / (b.getHeight() * scaleHeight), scaleFactor * h
						/ (b.getHeight() * scaleHeight), xpos, ypos);
			}

			// draw the overlay centred at the top
			if (this.overlayBitmap != null) {
				// The overlay is painted into b's own pixels, so b must be mutable; it fills a
				// square label_h on a side, centred on the top edge.
				Canvas canvas = new Canvas(b);
				int label_h = AppUtils.dpToPx(25.0f);
				Rect dst = new Rect(b.getWidth() / 2 - label_h / 2, 0, b.getWidth() / 2 + label_h / 2, label_h + 0);
				Rect src = new Rect(0, 0, this.overlayBitmap.getWidth(), this.overlayBitmap.getHeight());
				canvas.drawBitmap(this.overlayBitmap, src, dst, null);
			}
			
			this.rotateBy(border);
			this.setImageBitmap(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves are measured from savedMatrix and the down point, not from the previous event.
	 */
	public final void handleTouch(MotionEvent event)
	{
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(imageMatrix);
			touchDownPoint.set(event.getX(), event.getY());
			this.touchMode = 1;
			this.hideControls();
			break;
		case MotionEvent.ACTION_UP:
			if (touchMode == 1) {
				// A finished one-finger drag is reported as 3, which tells it apart from the end
				// of a zoom, which resets to 0.
				touchMode = 3;
			} else {
				touchMode = 0;
			}
			this.showControls();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = pointerDistance(event);
			// Fingers closer than 10 px do not start a zoom, which keeps the later division away
			// from a tiny start distance; the start angle is recorded either way.
			if (startDistance > 10f) {
				savedMatrix.set(imageMatrix);
				float xScale = (event.getX(0) + event.getX(1)) / 2f;
				float yScale = (event.getY(0) + event.getY(1)) / 2f;
				scaleCenter.set(xScale, yScale);
				touchMode = 2;
			}
			startAngle = pointerAngle(event);
			this.hideControls();
			break;
		// ACTION_POINTER_1_UP has the same value as ACTION_POINTER_UP, so lifting any non-primary
		// finger ends the gesture, and moves of the remaining finger do nothing until the next
		// down.
		case MotionEvent.ACTION_POINTER_1_UP:
			touchMode = 0;
			this.showControls();
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1) {
				// Restoring the snapshot first makes the total finger offset the translation: down
				// at (100, 100) and now at (130, 90) moves by (30, -10).
				imageMatrix.set(savedMatrix);
				float diffX = event.getX() - touchDownPoint.x;
				float diffY = event.getY() - touchDownPoint.y;
				imageMatrix.postTranslate(diffX, diffY);
			} else if (touchMode == 2) {
				float newDist = pointerDistance(event);
				if (newDist > 10f) {
					imageMatrix.set(savedMatrix);
					// Fingers 100 px apart at start and 150 px now give a scale of 1.5 about the
					// start midpoint.
					float scale = (newDist / startDistance);
					imageMatrix.postScale(scale, scale, scaleCenter.x, scaleCenter.y);
				}
				if (event.getPointerCount() >= 2) {
					// Rotation is the angle change since the second finger went down, applied
					// after the scale; the rotation field holds this change, not a running total.
					float newAngle = pointerAngle(event) - startAngle;
					imageMatrix.postRotate(newAngle, scaleCenter.x, scaleCenter.y);
					this.rotation = newAngle;
				}
			}
			break;
		}
	}
	
	public final void setItemInfo(String titleText, int textColor) {
		this.title = titleText;
		this.textColor = textColor;
	}
	
	public final void setControlsVisible(boolean show) {
		if (show) {
			this.showControls();
		} else {
			this.hideControls();
		}
	}

	/**
	 * The basic modes are the ones applyBorder gives a border background.
	 */
	public final boolean isBasicMode() {
		return (this.mode == 0 || this.mode == 1);
	}
	
	/**
	 * PhotoInfo fields map onto fields of other names: fileName to photoFileName, titleText to
	 * title, description to photoKey, sourceIndex to itemId, zOrder to layerIndex. The saver must
	 * match this. On an exception, fields already set stay changed.
	 */
	public final boolean loadPhoto(PhotoInfo photo) {
		boolean result = true;
		DebugLog.logDebug("PhotoView", "## loadPhoto..." + photo.fileName);
		try {
			this.photoFileName = photo.fileName;
			this.photoKey = photo.description;
			this.itemId = photo.sourceIndex;
			this.mode = photo.mode;
			this.title = photo.titleText;
			this.textColor = photo.textColor;
			this.borderColor = photo.borderColor;
			this.borderWidth = photo.borderWidth;
			this.brightness = photo.brightness;
			this.contrast = photo.contrast;
			this.saturation = photo.saturation;
			this.hue = photo.hue;
			this.layerIndex = photo.zOrder;
			// setValues reads nine values, so photo.matrixValues must hold at least nine.
			this.imageMatrix.setValues(photo.matrixValues);
			
			// set background resource
			if (this.itemId == -1 || this.isDecoMode()) {
				this.setScaleType(ScaleType.FIT_XY);
				if (!this.isDecoOnly()) {
					// load photo
					Bitmap bmp = ImageUtils.loadBitmap(AppUtils.dataPath + "items/" + photo.fileName, 1);
					if (bmp != null) {
						bitmap = bmp;
						setImageBitmap(bitmap);
					}

					if (this.itemId == -1) {
						// Only free photos get the border from the saved width and colour.
						this.applyBorder(photo.borderWidth, photo.borderColor);
					}
				} else {
					Bitmap bmp = null;
					// Deco-only names starting with "decos" come from ResourceManager; other names
					// are loaded from the path as given.
					if (photo.fileName.startsWith("decos")) {
						bmp = ResourceManager.getBitmap(photo.fileName, 1); // no sample size
					} else {
						bmp = ImageUtils.loadBitmap(photo.fileName, 1);
					}
					if (bmp != null) {
						bitmap = bmp;
						setImageBitmap(bitmap);
					}
				}
			}
			// The filter is rebuilt from the loaded adjustments in every case that reaches this
			// point.
			this.applyColorFilter();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns the live matrix, not a copy, so a caller's edits show on the next draw.
	 */
	public final Matrix getTransformMatrix() {
		return this.imageMatrix;
	}
	
	/**
	 * Scales about the same computed centre as rotateBy; the stored rotation is unchanged.
	 */
	public final void scaleBy(float factor) {
		try {
			int ww = AppUtils.baseWidth;
			int wh = AppUtils.baseHeight;
			imageMatrix.getValues(matrixValues);
			float tx = matrixValues[Matrix.MTRANS_X];
			float ty = matrixValues[Matrix.MTRANS_Y];
			float scale_x = matrixValues[Matrix.MSCALE_X];
			float scale_y = matrixValues[Matrix.MSCALE_Y];
			tx += ((float) ww / 2f) * scale_x;
			ty += ((float) wh / 2f) * scale_y;
			imageMatrix.postScale(factor, factor, (int) tx, (int) ty);
			this.showControls();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * In basic modes, pads the view by the border width and tints the rounded background with the
	 * border colour; other modes drop the background. bitmap must be set, or the exception is
	 * printed and the border is skipped.
	 */
	public final void applyBorder(int borderWidth, int borderColor) {
		try {
			if (this.isBasicMode()) {
				this.borderWidth = borderWidth;
				this.borderColor = borderColor;
				int w = 0;
				// Landscape bitmaps lose half the border at left and right (width 10 gives side
				// padding 5, top and bottom 10); portrait ones lose 2 px (side padding 8).
				if (bitmap.getWidth() > bitmap.getHeight()) {
					w = this.borderWidth / 2;
				} else {
					w = 2;
				}
				this.setPadding(this.borderWidth - w, this.borderWidth, this.borderWidth - w,
						this.borderWidth);
				this.setBackgroundResource(R.drawable.rounded_corner_photo_bg);
				// The white drawable takes the border colour.
				this.getBackground().mutate().setColorFilter(this.borderColor, PorterDuff.Mode.SRC_IN);
			} else {
				this.setBackgroundDrawable(null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Swaps in a new bitmap while keeping the apparent size and rotation: a fresh matrix is built
	 * about the old centre, found as in rotateBy, with the old uniform scale, and the y scale is
	 * corrected for the change in aspect ratio.
	 */
	public final void replaceBitmap(Bitmap bmp, int mode) {
		try {
			int w = AppUtils.baseWidth;
			int h = AppUtils.baseHeight;
			imageMatrix.getValues(matrixValues);
			float tx = matrixValues[Matrix.MTRANS_X];
			float ty = matrixValues[Matrix.MTRANS_Y];
			float scale_x = matrixValues[Matrix.MSCALE_X];
			float scale_y = matrixValues[Matrix.MSCALE_Y];
			tx += ((float) w / 2f) * scale_x;
			ty += ((float) h / 2f) * scale_y;
			int pivotX = (int) tx;
			int pivotY = (int) ty;
			
			Bitmap base = bmp;
			float scaleW = (float) base.getWidth() / (float) w;
			float scaleH = (float) base.getHeight() / (float) h;
			
			// fit size
			Matrix matrix = null;
			float scale = this.getScale();
			matrix = new Matrix();
			// Scale 1 and a 1440x1440 bitmap on a 720x1280 base give scaleW 2 and scaleH 1.125, so
			// y is scaled by 0.5625.
			matrix.postScale(scale, scale * scaleH / scaleW, pivotX, pivotY);
			matrix.postRotate(this.rotation, pivotX, pivotY);
			// Replacing the matrix object means a matrix returned earlier by getTransformMatrix is
			// no longer the one drawn.
			this.imageMatrix = matrix;
			
			if (this.bitmap != null) {
				this.bitmap.recycle();
			}
			this.bitmap = base;
			// A mode of -1 keeps the current mode.
			if (mode != -1) this.mode = mode;
			this.setImageBitmap(base);
			this.applyBorder(this.borderWidth, this.borderColor);
			this.showControls();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the bitmap at natural size with CENTER scaling and moves the matrix by (cx, cy) before
	 * its existing transform; the same offsets place the button in showControls. The previous
	 * bitmap is not recycled.
	 */
	public final void showCenteredBitmap(Bitmap b, int mode, int id, int cx, int cy) {
		this.setScaleType(ScaleType.CENTER);
		
		this.bitmap = b;
		this.mode = mode;
		this.itemId = id;
		
		try {
			this.offsetX = cx;
			this.offsetY = cy;
			this.imageMatrix.preTranslate(offsetX, offsetY);
			
			this.setImageBitmap(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	public final void setContrast(float percent) {
		this.contrast = percent;
		this.applyColorFilter();
	}

	/**
	 * Like setBitmap, but it can also change the mode (-1 keeps it) and it repositions the button;
	 * the matrix is untouched.
	 */
	public final void updateBitmap(Bitmap bmp, int mode) {
		try {
			if (this.bitmap != null) {
				this.bitmap.recycle();
			}
			this.bitmap = bmp;
			if (mode != -1) this.mode = mode;
			this.setImageBitmap(bitmap);
			this.showControls();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final int getMode() {
		return this.mode;
	}

	public final void setBrightness(float percent) {
		this.brightness = percent;
		this.applyColorFilter();
	}
	
	@Override
	public final void draw(Canvas canvas) {
		// Every paint goes through the smoothing filter, and the canvas uses imageMatrix so all
		// gestures and transforms show up.
		canvas.setDrawFilter(drawFilter);
		canvas.setMatrix(this.imageMatrix);
		super.draw(canvas);
	}

	public final void setSaturation(float percent) {
		this.saturation = percent;
		this.applyColorFilter();
	}
	
	public final boolean isDecoMode() {
		return (mode == 5 || mode == 6);
	}

	public final void setHue(float value) {
		this.hue = value;
		this.applyColorFilter();
	}
	
	public final boolean isDecoOnly() {
		return (mode == 5);
	}

	/**
	 * Get current scale of view
	 */
	public final float getScale() {
		// The length of the matrix's first column stays the true scale under rotation: scale 2
		// rotated 90 degrees has MSCALE_X 0 and MSKEW_Y 2, which gives 2.
		imageMatrix.getValues(matrixValues);
		float scale_x = matrixValues[Matrix.MSCALE_X];
		float skew_y = matrixValues[Matrix.MSKEW_Y];
		return (float) Math.sqrt(scale_x * scale_x + skew_y * skew_y);
	}

	/**
	 * Returns itemId in place of the id the view system would return.
	 */
	@Override
	public final int getId() {
		return this.itemId;
	}
	
	public final float getRotationAngle() {
		return this.rotation;
	}
	
	public final int getTouchMode() {
		return this.touchMode;
	}

	/**
	 * A null bitmap throws; the exception is printed and bitmap stays null.
	 */
	public final void recycleBitmap() {
		try {
			this.bitmap.recycle();
			this.bitmap = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
