/*
 * Crop button handler for CollageEditor.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.Toast;

/**
 * Needs a selected item that is not in deco mode.
 */
final class CropPhotoListener implements View.OnClickListener {
	final CollageEditor editor;

	CropPhotoListener(CollageEditor editor) {
		this.editor = editor;
	}

	public final void onClick(View view) {
		// Without one, a toast is shown instead of cropping.
		if (editor.selectedItem != null && !editor.selectedItem.isDecoMode()) {
			// Because the null check comes first, isDecoMode is never called on a null item, and
			// items in deco mode never reach cropSelectedPhoto.
			editor.cropSelectedPhoto();
		} else {
			Toast.makeText(CollageEditor.instance, "Please select a photo!", Toast.LENGTH_SHORT).show();
		}
	}
}
