/*
 * Opens AssetPicker on shapes for a selected item that is not in deco mode. Otherwise it asks the
 * user to select a photo.
 */
package com.sytetra.android.PhotoMag;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

final class ShapePickerListener implements View.OnClickListener {
	final CollageEditor editor;

	ShapePickerListener(CollageEditor editor) {
		this.editor = editor;
	}

	public final void onClick(View view) {
		// The null check runs first, so isDecoMode is never called on null.
		if (editor.selectedItem != null && !editor.selectedItem.isDecoMode()) {
			// Go to shape picker
			Intent intent = new Intent(CollageEditor.instance, AssetPicker.class);
			intent.putExtra("AssetType", "Shapes");
			intent.putExtra("ActionNext", "Finish");

			// Request code 2003 separates this pick from others, such as 1004, when the result
			// returns to the editor.
			editor.startActivityForResult(intent, 2003);

		} else {
			Toast.makeText(CollageEditor.instance, "Please select a photo!", Toast.LENGTH_SHORT).show();
		}
	}
}
