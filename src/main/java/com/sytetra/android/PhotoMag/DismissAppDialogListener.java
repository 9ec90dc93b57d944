/*
 * Only dismisses the held dialog; the stored AppMain reference is not used by the click.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class DismissAppDialogListener implements android.view.View.OnClickListener {

	final AppMain app;
	final Dialog dialog;
	DismissAppDialogListener(AppMain app, Dialog dialog) {
		this.app = app;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
