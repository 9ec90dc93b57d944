/*
 * Rotates the selected item by -15 on each click and redraws the layers. With nothing selected, it
 * only redraws.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class RotateLeftListener implements View.OnClickListener {
	final CollageEditor editor;

	RotateLeftListener(CollageEditor editor) {
		this.editor = editor;
	}

	public final void onClick(View view) {
		if (editor.selectedItem != null) {
			editor.selectedItem.rotateBy(-15.0F);
		}

		editor.invalidateLayers();
	}
}
