/*
 * Button handler for a dialog tied to one grid position: a click closes the dialog, then asks
 * CloudPhotos to remove the grid item at that index.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class DialogIndexActionListener implements View.OnClickListener
{
	final CloudPhotos photos;
	final Dialog dialog;
	final int index;

	DialogIndexActionListener(CloudPhotos photos, Dialog dialog, int index) {
		this.photos = photos;
		this.dialog = dialog;
		this.index = index;
	}

	public final void onClick(View view) {
		dialog.dismiss();
		photos.removeGridItem(index);
	}

}
