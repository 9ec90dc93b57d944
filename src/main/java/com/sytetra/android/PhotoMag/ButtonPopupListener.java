/*
 * Click handler that asks the owning AppMain to open its popup menu near the button; any exception
 * from locating the button or showing the menu is printed and swallowed.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.ImageButton;

import com.sytetra.android.ads.AppUtils;

final class ButtonPopupListener implements View.OnClickListener {
	
	final AppMain owner;
	final ImageButton button;
	
	ButtonPopupListener(AppMain owner, ImageButton button) {
		this.owner = owner;
		this.button = button;
	}
	
	@Override // android.view.View.OnClickListener
	public void onClick(View target) {
		
		try {
			
			int arrPos[] = new int[2];
			button.getLocationOnScreen(arrPos);
			
			int x = AppUtils.dpToPx(5.0f);
			// Only the vertical screen position is used: y sits 10dp below the button's top, while
			// x stays fixed at 5dp from the left.
			int y = arrPos[1] + AppUtils.dpToPx(10.0f);
			
			owner.showPopupMenu(x, y);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}//onClick
	
}//ButtonPopupListener
