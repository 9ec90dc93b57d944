/*
 * Color picker view: a ring painted with a sweep gradient through gradientColors, around a filled
 * center disc in the current color. A touch on the ring maps its angle to a fraction of the
 * circle, which interpolateColor turns into a color between neighbouring stops; that color goes to
 * the listener and becomes the disc color. Touches that start in the center pick nothing.
 */
package com.sytetra.android.PhotoMag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

import com.sytetra.android.ads.AppUtils;

public final class ColorWheelView extends View {
	
	private Paint ringPaint;
	private Paint indicatorPaint;
	
	private int halfWidth = 100;
	private int halfHeight = 100;
	private int ringWidth = 30;
	
	/**
	 * Nine stops, the first and last equal, so the wheel has no seam where the angle wraps from
	 * just under 1 back to 0.
	 */
	private final int[] gradientColors = new int[] {
		0xffff0000,
        0xffff00ff,
        0xff000000,
        0xff0000ff,
        0xff00ffff,
        0xffffffff,
        0xff00ff00,
        0xffffff00,
        0xffff0000
    };
	
	private boolean tracking = true;
	private ColorChangeListener listener = null;
	
	public ColorWheelView(Context context, int colorValue) {
		
		super(context);
		
		// Centered at the origin because onDraw translates the canvas to the view center; null
		// positions spread the stops evenly.
		SweepGradient s = new SweepGradient(0f, 0f, gradientColors, null);
		
		halfWidth = AppUtils.dpToPx(60f);
		halfHeight = AppUtils.dpToPx(60f);
		ringWidth = AppUtils.dpToPx(35f);
		listener = null;
		
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setShader(s);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(ringWidth);
		
		indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		indicatorPaint.setColor(colorValue);
		indicatorPaint.setStrokeWidth(5);
		
		invalidate();
	}
	
	public int getSelectedColor() {
		return indicatorPaint.getColor();
	}
	
	public void setListener(ColorChangeListener value) {
		listener = value;
	}
	
	@Override // android.view.View
	protected void onDraw(Canvas canvas) {
		
		// Pulls the stroke's middle in by half its width so the ring's outer edge touches the view
		// bounds, e.g. 60dp half width and a 35dp stroke give a radius of 42.5dp.
		float r = halfWidth - ringPaint.getStrokeWidth() * 0.5f;
		
		RectF rect = new RectF();
		rect.set(-r, -r, r, r);
			
		canvas.translate(halfWidth, halfWidth);
		canvas.drawOval(rect, ringPaint);
		
		// The center shows the selected color.
		canvas.drawCircle(0, 0, halfWidth - ringWidth, indicatorPaint);
		
		if (tracking) {
			
			int colorValue = indicatorPaint.getColor();
			
			indicatorPaint.setStyle(Paint.Style.STROKE);
			indicatorPaint.setStyle(Paint.Style.FILL);
			
			indicatorPaint.setColor(colorValue);
		}
	}//onDraw
	
	@Override // android.view.View
	protected void onMeasure(int measureSpecWidth, int measureSpecHeight) {
		// The measure specs are ignored; the size is fixed, 120dp square from the constructor.
		setMeasuredDimension(halfWidth * 2, halfHeight * 2);
	}
	
	@Override // android.view.View
	public boolean onTouchEvent(MotionEvent event) {
		
		float x = event.getX() - halfWidth;
		
		float y = event.getY() - halfHeight;
		
		// Any touch within ringWidth of the center counts as a center touch.
		boolean inCenter = Math.sqrt(x * x + y * y) <= ringWidth;
		
		switch (event.getAction()) {
		
			case MotionEvent.ACTION_DOWN:
				
				tracking = inCenter;
				
				if (tracking) {
					invalidate();
					break;
				}
				
				// a touch outside the center picks a color right away
			
			case MotionEvent.ACTION_MOVE:
				
				if (!tracking) {
					
					// atan2 gives -pi..pi with screen y pointing down; dividing by 2*pi and adding
					// 1 to negatives yields 0..1, e.g. a touch straight below the center gives
					// 0.25.
					double angle = Math.atan2(y, x);
					float position = (float) angle / 6.283185f;
					
					if (position < 0) {
						position += 1;
					}
					
					int colorValue = interpolateColor(gradientColors, position);
					
					if (listener != null) {
						listener.onColorChanged(colorValue);
					}
					
					indicatorPaint.setColor(colorValue);
					
					invalidate();
				}
				
				break;
			
			case MotionEvent.ACTION_UP:
					
				if (tracking)
					invalidate();
				
				break;
		}
		
		// Returning true claims the whole gesture, so MOVE and UP events keep arriving.
		return true;
	}//onTouchEvent
	
	private static int interpolateColor(int[] colors, float unit) {
		
		if (unit <= 0)
			return colors[0];
		
		if (unit >= 1) {
			return colors[colors.length - 1];
		}
		
		// Example: unit 0.3 with nine colors scales to 2.4, so index 2 and f 0.4, and each channel
		// moves 40% from colors[2] toward colors[3], e.g. 0 to 255 gives 102; unit 0.25 lands
		// exactly on colors[2].
		float scaledPosition = unit * (colors.length - 1);
		int index = (int) scaledPosition;
		float f = scaledPosition - index;
		int c0 = colors[index];
		int c1 = colors[index + 1];
		
		int a = interpolate(Color.alpha(c0), Color.alpha(c1), f);
		int r = interpolate(Color.red(c0), Color.red(c1), f);
		int g = interpolate(Color.green(c0), Color.green(c1), f);
		int b = interpolate(Color.blue(c0), Color.blue(c1), f);
		
		return Color.argb(a, r, g, b);
	}//interpolateColor
	
	private static int interpolate(int c0, int c1, float f) {
		return c0 += Math.round(f * (c1 - c0));
	}//interpolate
	
}//ColorWheelView
