/*
 * Dismisses the dialog, then finishes the BeautyEditor activity; the listener does nothing else,
 * so it saves nothing.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class DismissAndExitListener implements android.view.View.OnClickListener {

	final BeautyEditor editor;
	final Dialog dialog;
	DismissAndExitListener(BeautyEditor editor, Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		editor.finish();
	}
}
