/*
 * Dismisses the dialog, then starts the editor's bitmap task on its current photo with the flag
 * set to true.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class DismissAndApplyListener implements android.view.View.OnClickListener {

	final BeautyEditor editor;
	final Dialog dialog;
	DismissAndApplyListener(BeautyEditor editor, Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		editor.startBitmapTask(editor.photo, true);
	}
}
