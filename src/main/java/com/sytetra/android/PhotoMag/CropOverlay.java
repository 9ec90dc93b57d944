/*
 * Draws and edits a crop frame over an image view. cropRect holds the frame in image coordinates
 * and limitRect the image bounds; matrix maps both to the screen, and screenRect caches the mapped
 * frame. setup must run before any other method, since the others read matrix, cropRect and
 * limitRect. hitTest turns a touch point into edge flags or MOVE; dragBy applies a screen-space
 * drag for that code by scaling it to image units and clamping to limitRect; onDraw paints the
 * mask, border, size label and handles from screenRect. The view must be a CropImageView, because
 * its mode queries are reached by cast.
 */
package com.sytetra.android.PhotoMag;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class CropOverlay {
	
	/**
	 * Touch tolerance in screen pixels around an edge, or around the rim for a circular frame.
	 */
	private static final int GRAB_MARGIN = 20;
	/**
	 * Smallest frame size, in image units, that dragBy allows. With a fixed aspect, the height
	 * floor is this value divided by aspectRatio.
	 */
	private static final int MIN_FRAME_WIDTH = 25;
	/**
	 * 45 degrees, which places the circular handle at the upper-right point of the rim.
	 */
	private static final double CIRCLE_HANDLE_DIR = Math.PI / 4;

	// hit test results: edge flags may be combined, MOVE stands alone
	private static final int GROW_NONE = 1;
	private static final int GROW_LEFT_EDGE = 2;
	private static final int GROW_RIGHT_EDGE = 4;
	private static final int GROW_TOP_EDGE = 8;
	private static final int GROW_BOTTOM_EDGE = 16;
	private static final int MOVE = 32;
	
	public View view;
	private Drawable horizontalHandle;
	private Drawable verticalHandle;
	private Drawable circleHandle;
	

	private Paint textPaint = new Paint();
	private Paint insidePaint = new Paint();
	private Paint outsidePaint = new Paint();
	private Paint borderPaint = new Paint();
	
	/**
	 * Only Move changes what is drawn: the handles are hidden while it is set.
	 */
	private DragMode dragMode = DragMode.None;
	
	/**
	 * When true, dragBy ties the change on one axis to the other through aspectRatio.
	 */
	private boolean fixedAspect = false;
	private boolean circular = false;
	/**
	 * Width over height of cropRect, taken in setup only. Later drags don't update it, so a fixed
	 * aspect keeps the starting shape.
	 */
	private float aspectRatio;

	/**
	 * Private copy of the image-to-screen transform passed to setup. Later changes to the caller's
	 * matrix are not seen.
	 */
	public Matrix matrix;
	public RectF limitRect;
	/**
	 * The RectF passed to setup, not a copy. dragBy changes it in place, so the caller sees every
	 * edit.
	 */
	public RectF cropRect;
	/**
	 * Cached screen frame used by onDraw. Refresh it with updateBounds after the view's handle
	 * mode changes, because computeScreenRect depends on that mode.
	 */
	public Rect screenRect;
	/**
	 * When true, onDraw draws nothing.
	 */
	boolean hidden;
	/**
	 * Chooses between a plain black outline and the dimmed mask with handles and size label.
	 */
	boolean showMask;

	/**
	 * Loads the handle drawables once. setup must still be called before hit testing or drawing.
	 */
	public CropOverlay(final View view) {
		this.view = view;

        Resources res = view.getResources();
        horizontalHandle = res.getDrawable(2130837645);
        verticalHandle = res.getDrawable(2130837644);
        circleHandle = res.getDrawable(R.drawable.ic_menu_rotate);
	}

	/**
	 * Resets the shape flags and drag mode, records the aspect ratio and configures the paints.
	 * cropRect needs a nonzero height, since width/0 gives Infinity and 0/0 gives NaN for
	 * aspectRatio.
	 */
	public void setup(final Matrix matrix, final Rect bounds, final RectF cropRect) {
		this.matrix = new Matrix(matrix);
		this.cropRect = cropRect;
		// Float copy of bounds in image coordinates; both move and grow drags are clamped to it.
		this.limitRect = new RectF(bounds);

		fixedAspect = false;
		circular = false;

		// For example, a 300x200 frame gives 1.5.
		aspectRatio = this.cropRect.width() / this.cropRect.height();
		screenRect = computeScreenRect();

		insidePaint.setARGB(125, 50, 50, 50);
		
		outsidePaint.setARGB(125, 50, 50, 50);
		
		borderPaint.setStrokeWidth(3.0f);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(0xff35a2ff);
		
		textPaint.setColor(0xff35a2ff);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(26);

		dragMode = DragMode.None;
	}
	
	public void setDragMode(final DragMode dragMode) {
		if (dragMode == this.dragMode)
			return;

		this.dragMode = dragMode;
		view.invalidate();
	}
	
	public void setFixedAspect(final boolean fixedAspect) {
		this.fixedAspect = fixedAspect;
	}

	/**
	 * Maps cropRect to the screen and rounds the corners to whole pixels. In bottom-handle mode
	 * the frame is widened to run from x 0 to limitRect.right, keeping cropRect's top and bottom.
	 * In left-right mode it runs from y 0 to limitRect.bottom instead.
	 */
	private Rect computeScreenRect() {
        RectF copyCropRect = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
        matrix.mapRect(copyCropRect);
		
        if (((CropImageView)view).isBottomHandleMode()) { 
            copyCropRect = new RectF(0, cropRect.top, limitRect.right, cropRect.bottom);
        	matrix.mapRect(copyCropRect);
		} else if (((CropImageView)view).isLeftRightHandleMode()) {
            copyCropRect = new RectF(cropRect.left, 0, cropRect.right, limitRect.bottom);
        	matrix.mapRect(copyCropRect);
		}
		
		return new Rect(
				Math.round(copyCropRect.left),
				Math.round(copyCropRect.top),
				Math.round(copyCropRect.right),
				Math.round(copyCropRect.bottom));
	}
	
	/**
	 * Truncates the image-space frame toward zero rather than rounding: a left of 10.9 becomes 10.
	 * The size label in onDraw reads this.
	 */
	public Rect getCropRect() {
		return new Rect(
				(int) cropRect.left,
				(int) cropRect.top,
				(int) cropRect.right,
				(int) cropRect.bottom);
	}
	
	/**
	 * Image bounds mapped to the screen and rounded, built fresh on each call.
	 */
	public final Rect getLimitRect() {
        RectF copyLimitRect = new RectF(limitRect.left, limitRect.top, limitRect.right, limitRect.bottom);
        matrix.mapRect(copyLimitRect);

		return new Rect(
				Math.round(copyLimitRect.left),
				Math.round(copyLimitRect.top),
				Math.round(copyLimitRect.right),
				Math.round(copyLimitRect.bottom));
	}
	
	public void updateBounds() {
		screenRect = computeScreenRect();
	}
	
	/**
	 * Applies a screen drag of dx, dy for a hitTest code. Screen deltas become image units through
	 * the ratio of cropRect's size to its screen size. For example, a frame 200 units wide shown
	 * 400 pixels wide turns a dx of 10 into 5.
	 */
	final void dragBy(final int mode, final float dx, final float dy) {
		Rect copyScreenRect = computeScreenRect();
		
		if (mode == GROW_NONE) 
			return;
		
		if (mode == MOVE) {
            float pdx = dx * (cropRect.width() / copyScreenRect.width());
            float pdy = dy * (cropRect.height() / copyScreenRect.height());
			
			// In the view's full-ratio mode, moves are ignored.
			if (!((CropImageView)view).isFullRatioMode()) {
				// The old screen area is kept, so the invalidated region covers both the old and
				// the new frame.
				final Rect invalRect = new Rect(screenRect);
				
				cropRect.offset(pdx, pdy);
				// Pushes the frame right and down if it is past the left or top, then left and up
				// if it is past the right or bottom. With limits 0..100, a 120-wide frame at
				// -30..90 shifts to 0..120 and then to -20..100, so an oversized frame ends
				// aligned to the right and bottom.
				cropRect.offset(	Math.max(0, limitRect.left - cropRect.left), 
									Math.max(0, limitRect.top - cropRect.top));
				cropRect.offset(	Math.min(0, limitRect.right - cropRect.right), 
									Math.min(0, limitRect.bottom - cropRect.bottom));
	
				screenRect = computeScreenRect();
				invalRect.union(screenRect);
				// Grown 10 pixels on each side to cover strokes and handles drawn past the frame.
				invalRect.inset(-10, -10);
				view.invalidate(invalRect);
			}
		} else {

            // Only the axes whose edges were grabbed change, so a top-edge grab drops dx.
            float selectedLeft = (mode & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0 ? 0 : dx;
            float selecteedTop = (mode & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0 ? 0 : dy;
            float pdx = selectedLeft * (cropRect.width() / copyScreenRect.width());
            float pdy = selecteedTop * (cropRect.height() / copyScreenRect.height());
            // Negating for the left and top edges makes an outward drag positive on every side, so
            // a positive pdx or pdy means growth.
            pdx *= ((mode & GROW_LEFT_EDGE) != 0) ? -1 : 1;
            pdy *= ((mode & GROW_TOP_EDGE) != 0) ? -1 : 1;
            
			// When both deltas are nonzero, the horizontal one decides. For example, aspectRatio
			// 1.5 and pdx 6 force pdy to 4.
			if (fixedAspect) {
				if (pdx != 0) 
					pdy = pdx / aspectRatio;
				else if (pdy != 0) 
					pdx = pdy * aspectRatio;
			}
			
			final RectF r = new RectF(cropRect);

			// Growth applies to both sides, so it is capped at half the remaining slack. With a
			// limit width of 100, a frame of 80 and a pdx of 15, the width would reach 110, so pdx
			// becomes 10.
			if (pdx > 0f && r.width() + 2f * pdx > limitRect.width()) {
				pdx = (limitRect.width() - r.width()) / 2f;
				if (fixedAspect)
					pdy = pdx / aspectRatio;
			}
			if (pdy > 0f && r.height() + 2f * pdy > limitRect.height()) {
				pdy = (limitRect.height() - r.height()) / 2f;
				if (fixedAspect)
					pdx = pdy * aspectRatio;
			}

			// A negative inset grows each side by pdx and pdy, keeping the center fixed.
			r.inset(-pdx, -pdy);
		
			// Restores the minimum width around the center: a width of 19 is inset by -3 on each
			// side to reach 25.
			if (r.width() < MIN_FRAME_WIDTH)
				r.inset((- MIN_FRAME_WIDTH + r.width()) / 2f, 0);
			
			if (fixedAspect) {
				float minHeight = MIN_FRAME_WIDTH / aspectRatio;
				if (r.height() < minHeight)
					r.inset(0, (-minHeight + r.height()) / 2f);
			} else {
				if (r.height() < MIN_FRAME_WIDTH)
					r.inset(0, (-MIN_FRAME_WIDTH + r.height()) / 2f);
			}

            // Clamps by shifting, not shrinking. The left overflow is checked first, and the right
            // only when the left is inside.
            if (r.left < limitRect.left)
                r.offset(limitRect.left - r.left, 0);
            else if (r.right > limitRect.right)
                r.offset(-(r.right - limitRect.right), 0);

            if (r.top < limitRect.top)
                r.offset(0, limitRect.top - r.top);
            else if (r.bottom > limitRect.bottom)
                r.offset(0, -(r.bottom - limitRect.bottom));
            
			// Writes into the caller's RectF in place.
			cropRect.set(r);
			
			screenRect = computeScreenRect();
			view.invalidate();
		}
	}
	
	/**
	 * Builds a code for dragBy from a screen point. A rectangular frame tests each edge within
	 * GRAB_MARGIN and within that edge's span widened by the margin, so a corner sets two edge
	 * flags. MOVE is returned only when no edge matched and the point is inside. A circular frame
	 * returns the single edge along the touch's dominant axis when the point is near the rim.
	 */
	public final int hitTest(final float x, final float y) {
		// Starts at GROW_NONE, and the rectangular case ORs edge bits into it, so a left-edge hit
		// returns 1|2 = 3. dragBy only tests equality with GROW_NONE and MOVE, then masks the edge
		// bits, so bit 1 does not change the grow path.
		int retval = GROW_NONE;
		final Rect r = computeScreenRect();
		
		if (circular) {
			final float xr = x - r.centerX();
			final float yr = y - r.centerY();
			// Distance from the frame center, truncated to whole pixels.
			final int d = (int) Math.sqrt((xr * xr) + (yr * yr));
			if (Math.abs(d - screenRect.width() / 2) <= GRAB_MARGIN) {
				retval = Math.abs(yr) > Math.abs(xr) ? yr < 0 ? 
                        GROW_TOP_EDGE : GROW_BOTTOM_EDGE : xr < 0 ? 
                                GROW_LEFT_EDGE : GROW_RIGHT_EDGE;
			} else if (d < screenRect.width() / 2) {
                retval = MOVE;
			}
		} else {
			final boolean verticalCheck = y >= r.top - GRAB_MARGIN && y < r.bottom + GRAB_MARGIN;
			final boolean horizCheck = x >= r.left - GRAB_MARGIN && x < r.right + GRAB_MARGIN;

			if (Math.abs(r.left - x) < GRAB_MARGIN && verticalCheck)
                retval |= GROW_LEFT_EDGE;

			if (Math.abs(r.right - x) < GRAB_MARGIN && verticalCheck)
                retval |= GROW_RIGHT_EDGE;

			if (Math.abs(r.top - y) < GRAB_MARGIN && horizCheck)
                retval |= GROW_TOP_EDGE;

			if (Math.abs(r.bottom - y) < GRAB_MARGIN && horizCheck)
                retval |= GROW_BOTTOM_EDGE;

			if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
                retval = MOVE;
			}
		}

		return retval;
	}
	
	/**
	 * Everything is drawn from screenRect, so it shows the frame as of the last setup, drag or
	 * updateBounds.
	 */
	protected final void onDraw(final Canvas canvas) {
		if (hidden)
			return;

		canvas.save();
		final Path path = new Path();
		
		if (!showMask) {
			/*
			 * outline the frame in black
			 */
			
			borderPaint.setColor(0xff000000);
			canvas.drawRect(screenRect, borderPaint);
		} else {
			/*
			 * dim everything outside the frame and outline it
			 */

		    CropImageView cropView = (CropImageView) view;
			// The whole view area, which the fill below dims outside the frame shape.
			final Rect r = new Rect();
			view.getDrawingRect(r);
			
			if (circular) {
				final float width = screenRect.width();
				final float height = screenRect.height();

				path.addCircle((screenRect.left + (width / 2)), (screenRect.top + (height / 2)), 
								width / 2, Path.Direction.CW);
				borderPaint.setColor(0xffef04d6);
			} else if(cropView.isFreeCropMode()){
				path.addRect(new RectF(screenRect), Path.Direction.CW);
			} else if(cropView.isSquareMode()){
				// In square mode the frame is masked and outlined as an oval inscribed in
				// screenRect.
				path.addOval(new RectF(screenRect) , Path.Direction.CW);
			}else{
				path.addRect(new RectF(screenRect), Path.Direction.CW);
			} 
			// DIFFERENCE removes the frame shape from the clip, so the next fill dims only the
			// outside.
			canvas.clipPath(path, Region.Op.DIFFERENCE);
			canvas.drawRect(r, showMask ? insidePaint : outsidePaint);
			
			// Restored before the border is drawn, so the outline is not clipped away with the
			// frame.
			canvas.restore();
			canvas.drawPath(path, borderPaint);
			
			// The label is centered in the frame and shows getCropRect's size in image units, for
			// example "(300 x 200)".
			if(cropView.showsCropSize()){
				int centerX = (screenRect.left + screenRect.right)/2;
				int centerY = (screenRect.top + screenRect.bottom) /2;
				Rect outRect = getCropRect();
				int width = outRect.width();
				int height = outRect.height();
				String str = String.format("(%d x %d)", width, height);
				canvas.drawText(str , centerX, centerY , textPaint);
			}

			// Handles are drawn for None and Grow but not while moving.
			if (dragMode != DragMode.Move) {
				if (circular) {
					
					final int handleWidth = circleHandle.getIntrinsicWidth();
					final int handleHeight = circleHandle.getIntrinsicHeight();
					// the same offset is used for both axes
					final int dx = (int) Math.round(Math.cos(CIRCLE_HANDLE_DIR) * (screenRect.width() / 2d));

					// Centers the handle at the up-right rim point; a frame 200 pixels wide gives
					// a dx of 71.
					final int x = screenRect.left + screenRect.width() / 2 + dx - handleWidth / 2;
					final int y = screenRect.top + screenRect.height() / 2 - dx - handleHeight / 2;

					circleHandle.setBounds(	x, y, x + circleHandle.getIntrinsicWidth(),
											y + circleHandle.getIntrinsicHeight());
					
					circleHandle.draw(canvas);

				} else {
					final int left = screenRect.left + 1;
					final int right = screenRect.right + 1;
					final int top = screenRect.top + 4;
					final int bottom = screenRect.bottom + 3;

					// Horizontal handles are drawn as squares sized by their intrinsic width,
					// vertical ones as squares sized by their intrinsic height.
					final int widthOffset = horizontalHandle.getIntrinsicWidth() / 2;
					final int heightOffset = verticalHandle.getIntrinsicHeight() / 2;
					final int widthMiddle = screenRect.left + (screenRect.right - screenRect.left) / 2;
					final int heightMiddle = screenRect.top + (screenRect.bottom - screenRect.top) / 2;

					// Side handles are left out in bottom-handle mode, and the top and bottom ones
					// in left-right mode.
					if (!cropView.isBottomHandleMode()) {
						horizontalHandle.setBounds(	left - widthOffset, heightMiddle - widthOffset, left + widthOffset,
												heightMiddle + widthOffset);
						horizontalHandle.draw(canvas);
	
						horizontalHandle.setBounds(	right - widthOffset, heightMiddle - widthOffset, right + widthOffset,
												heightMiddle + widthOffset);
	
						horizontalHandle.draw(canvas);
					}

					if (!cropView.isLeftRightHandleMode()) {
						verticalHandle.setBounds(	widthMiddle - heightOffset, top - heightOffset, widthMiddle + heightOffset,
												top + heightOffset);
						verticalHandle.draw(canvas);
	
						verticalHandle.setBounds(	widthMiddle - heightOffset, bottom - heightOffset, widthMiddle + heightOffset,
												bottom + heightOffset);
						verticalHandle.draw(canvas);
					}
				}
			}
		}
	}
}
