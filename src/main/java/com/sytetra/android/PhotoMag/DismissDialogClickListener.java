/*
 * Button handler that closes the dialog it was given when clicked, and makes no call into
 * CloudPhotos.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener
{
	final CloudPhotos photos;
	final Dialog dialog;

	DismissDialogClickListener(CloudPhotos photos, Dialog dialog) {
		this.photos = photos;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		dialog.dismiss();
	}

}
