/*
 * Switches the editor's adjust bar to saturation (toolSelection 2) and highlights only the third
 * tool button.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class SaturationTabListener implements View.OnClickListener {
	final CollageEditor editor;

	SaturationTabListener(CollageEditor editor) {
		this.editor = editor;
	}

	public final void onClick(View view) {
		editor.toolSelection = 2;
		// Max 200 at 100 steps per unit covers saturation 0.0 to 2.0. Saturation 1.0 puts the
		// thumb at 100, and AdjustSeekBarListener divides by 100 again.
		editor.adjustBar.setMax(200);
		editor.adjustBar.setProgress((int) (editor.selectedItem.saturation * 100.0F));
		editor.firstToolButton.setBackgroundResource(R.drawable.img_menu_button);
		editor.secondToolButton.setBackgroundResource(R.drawable.img_menu_button);
		editor.thirdToolButton.setBackgroundResource(R.drawable.img_menu_button_active);
		editor.fourthToolButton.setBackgroundResource(R.drawable.img_menu_button);
	}
}
