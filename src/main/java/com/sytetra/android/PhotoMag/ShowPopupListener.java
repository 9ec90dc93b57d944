/*
 * Shows the editor's remove-item dialog next to the item menu button. Any failure is logged.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

import com.sytetra.android.ads.AppUtils;

final class ShowPopupListener implements View.OnClickListener {
	final CollageEditor editor;

	ShowPopupListener(CollageEditor editor) {
		this.editor = editor;
	}

	public final void onClick(View view) {
		try {
			int[] location = new int[2];
			this.editor.itemMenuButton.getLocationOnScreen(location);
			// x is 20dp right of the button's left edge, converted to pixels. y is the button's
			// top edge on screen.
			int x = location[0] + AppUtils.dpToPx(20.0F);
			int y = location[1];
			this.editor.showRemoveItemDialog(x, y);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
