/*
 * Hides the toolbar and shows the menu panel for a selected item that is not in deco mode.
 * Otherwise it asks the user to select a photo.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.Toast;

final class ToolPanelShowListener implements View.OnClickListener {
	final CollageEditor editor;

	ToolPanelShowListener(CollageEditor editor) {
		this.editor = editor;
	}

	public final void onClick(View view) {
		if (editor.selectedItem != null && !editor.selectedItem.isDecoMode()) {
			// The toolbar is hidden before the panel appears, so the two are never shown together.
			editor.hideToolbar();
			editor.menuPanel.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(CollageEditor.instance, "Please select a photo!", Toast.LENGTH_SHORT).show();
		}

	}
}
