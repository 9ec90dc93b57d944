/*
 * Dialog button that saves the collage; what mode 1 selects is decided inside
 * CollageEditor.saveCollageAsync.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog first, then starts an async save with mode 1.
 */
final class DismissAndSaveListener implements View.OnClickListener {
	final CollageEditor editor;
	final Dialog dialog;

	DismissAndSaveListener(CollageEditor editor, Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		this.dialog.dismiss();
		editor.saveCollageAsync(1);
	}
}
