/*
 * Click handler that dismisses the dialog it holds; the Instagram login dialog uses it for its
 * dismiss button.
 */
package com.sytetra.android.facebook;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener{
	final Dialog dialog;

	DismissClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
