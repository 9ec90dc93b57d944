/*
 * Button handler bound to a dialog and a photo name: a click dismisses the dialog, then asks
 * CloudPhotos to remove the photo with that name.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class DialogStringActionListener implements View.OnClickListener
{
	final CloudPhotos photos;
	final Dialog dialog;
	final String name;

	DialogStringActionListener(CloudPhotos photos, Dialog dialog, String name) {
		this.photos = photos;
		this.dialog = dialog;
		this.name = name;
	}

	public final void onClick(View view) {
		dialog.dismiss();
		photos.removePhoto(name);
	}

}
