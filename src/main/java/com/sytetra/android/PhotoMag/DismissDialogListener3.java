package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

/**
 * Only closes the dialog it was created with.
 */
final class DismissDialogListener3 implements View.OnClickListener {
	final AppMain main;
	final Dialog dialog;

	DismissDialogListener3(AppMain main, Dialog dialog) {
		this.main = main;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
