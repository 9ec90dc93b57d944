/*
 * Click handler that calls the editor's confirmExit and does nothing else.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class ToggleListener implements View.OnClickListener {
	final CollageEditor editor;

	ToggleListener(CollageEditor editor) {
		this.editor = editor;
	}

	public final void onClick(View view) {
		editor.confirmExit();
	}
}
