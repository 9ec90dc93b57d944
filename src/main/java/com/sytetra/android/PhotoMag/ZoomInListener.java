/*
 * Scales the selected item by 1.2 and redraws the layers. With nothing selected, only the redraw
 * happens.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class ZoomInListener implements View.OnClickListener {
	final CollageEditor editor;

	ZoomInListener(CollageEditor editor) {
		this.editor = editor;
	}

	public final void onClick(View view) {
		if (this.editor.selectedItem != null) {
			editor.selectedItem.scaleBy(1.2F);
		}

		editor.invalidateLayers();
	}
}
