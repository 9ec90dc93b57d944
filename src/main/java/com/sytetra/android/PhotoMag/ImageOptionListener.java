/*
 * Applies the editor's alternate effect to the selected item, but only when an item is selected
 * and it is not in deco mode.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.Toast;

final class ImageOptionListener implements View.OnClickListener {
	ImageOptionListener(CollageEditor editor) {
		super();
		this.editor = editor;
	}

	final CollageEditor editor;

	public final void onClick(View view) {
		// The null check runs first, so isDecoMode is never called on null.
		if (editor.selectedItem != null && !editor.selectedItem.isDecoMode()) {
			editor.applyAltEffectToSelected();
		} else {
			Toast.makeText(CollageEditor.instance, "Please select a photo!", Toast.LENGTH_SHORT).show();
		}
	}
}
