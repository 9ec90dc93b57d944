/*
 * Dismisses the dialog, then calls finish on the BeautyEditor; the editor and dialog are its only
 * state.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class DismissAndQuitListener implements android.view.View.OnClickListener {

	final BeautyEditor editor;
	final Dialog dialog;
	DismissAndQuitListener(BeautyEditor editor, Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		editor.finish();
	}
}
