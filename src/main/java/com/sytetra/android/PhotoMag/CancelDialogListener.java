/*
 * Click handler that closes the dialog given at construction and changes nothing else.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class CancelDialogListener implements View.OnClickListener {
	final AppMain main;
	final Dialog dialog;

	CancelDialogListener(AppMain main, Dialog dialog) {
		this.main = main;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
