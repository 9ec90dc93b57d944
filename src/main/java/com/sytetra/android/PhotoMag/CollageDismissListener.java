/*
 * Click handler that closes the dialog handed in at construction and changes no other state.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class CollageDismissListener implements View.OnClickListener {
	final CollageEditor editor;
	final Dialog dialog;

	CollageDismissListener(CollageEditor editor, Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
