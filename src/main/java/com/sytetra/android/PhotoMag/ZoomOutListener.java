/*
 * Scales the selected item by 0.8 and redraws the layers. With nothing selected, only the redraw
 * happens.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class ZoomOutListener implements View.OnClickListener {
	final CollageEditor editor;

	ZoomOutListener(CollageEditor editor) {
		this.editor = editor;
	}

	public final void onClick(View view) {
		if (this.editor.selectedItem != null) {
			editor.selectedItem.scaleBy(0.8F);
		}

		editor.invalidateLayers();
	}
}
