/*
 * Callback through which ColorWheelView reports each color a touch picks.
 */
package com.sytetra.android.PhotoMag;

public interface ColorChangeListener {
	
	public void onColorChanged(int color);
	
}//ColorChangeListener
