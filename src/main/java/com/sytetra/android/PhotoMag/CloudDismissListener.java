/*
 * Click handler that closes the dialog handed in at construction and changes no other state.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class CloudDismissListener implements View.OnClickListener {
	final CloudPhotos photos;
	final Dialog dialog;

	CloudDismissListener(CloudPhotos photos, Dialog dialog) {
		this.photos = photos;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
