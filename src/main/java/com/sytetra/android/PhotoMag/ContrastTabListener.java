/*
 * Switches the editor's adjust bar to contrast (toolSelection 0) and highlights only the first
 * tool button.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class ContrastTabListener implements View.OnClickListener {
	final CollageEditor editor;

	ContrastTabListener(CollageEditor editor) {
		this.editor = editor;
	}

	public final void onClick(View view) {
		editor.toolSelection = 0;
		// A range of 0 to 256 with a 128 offset covers contrast -128 to 128. Contrast -28 puts the
		// thumb at 100, and AdjustSeekBarListener subtracts 128 again.
		editor.adjustBar.setMax(256);
		editor.adjustBar.setProgress((int) editor.selectedItem.contrast + 128);
		editor.firstToolButton.setBackgroundResource(R.drawable.img_menu_button_active);
		editor.secondToolButton.setBackgroundResource(R.drawable.img_menu_button);
		editor.thirdToolButton.setBackgroundResource(R.drawable.img_menu_button);
		editor.fourthToolButton.setBackgroundResource(R.drawable.img_menu_button);
	}
}
