/*
 * Switches the editor's adjust bar to brightness (toolSelection 1) and highlights only the second
 * tool button.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class BrightnessTabListener implements View.OnClickListener {
	final CollageEditor editor;

	BrightnessTabListener(CollageEditor editor) {
		this.editor = editor;
	}

	public final void onClick(View view) {
		editor.toolSelection = 1;
		// A range of 0 to 256 with a 128 offset covers brightness -128 to 128. Brightness 20 puts
		// the thumb at 148, and AdjustSeekBarListener subtracts 128 again.
		editor.adjustBar.setMax(256);
		editor.adjustBar.setProgress((int) editor.selectedItem.brightness + 128);
		editor.firstToolButton.setBackgroundResource(R.drawable.img_menu_button);
		editor.secondToolButton.setBackgroundResource(R.drawable.img_menu_button_active);
		editor.thirdToolButton.setBackgroundResource(R.drawable.img_menu_button);
		editor.fourthToolButton.setBackgroundResource(R.drawable.img_menu_button);
	}
}
