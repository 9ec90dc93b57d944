/*
 * Switches the editor's adjust bar to hue (toolSelection 3) and highlights only the fourth tool
 * button.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class HueTabListener implements View.OnClickListener {
	final CollageEditor editor;

	HueTabListener(CollageEditor editor) {
		this.editor = editor;
	}

	public final void onClick(View view) {
		editor.toolSelection = 3;
		// Hue uses max 255 and no offset, so the thumb sits at the hue value itself.
		// AdjustSeekBarListener passes progress straight to setHue.
		editor.adjustBar.setMax(255);
		editor.adjustBar.setProgress((int) editor.selectedItem.hue);
		editor.firstToolButton.setBackgroundResource(R.drawable.img_menu_button);
		editor.secondToolButton.setBackgroundResource(R.drawable.img_menu_button);
		editor.thirdToolButton.setBackgroundResource(R.drawable.img_menu_button);
		editor.fourthToolButton.setBackgroundResource(R.drawable.img_menu_button_active);
	}
}
