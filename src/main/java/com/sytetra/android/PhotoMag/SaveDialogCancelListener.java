/*
 * Cancel button of a save dialog: a click dismisses the dialog it was built with and does nothing
 * else, so no save or editor change follows.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

/**
 * Only closes the dialog; the editor reference is not used.
 */
final class SaveDialogCancelListener implements android.view.View.OnClickListener {

	final BeautyEditor editor;
	final Dialog dialog;
	SaveDialogCancelListener(BeautyEditor editor, Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
