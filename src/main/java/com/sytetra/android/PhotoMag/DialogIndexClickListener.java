/*
 * Button handler bound to a dialog and a grid index: a click dismisses the dialog first, then has
 * CloudPhotos select the item at that index.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class DialogIndexClickListener implements View.OnClickListener
{
	final CloudPhotos photos;
	final Dialog dialog;
	final int index;

	DialogIndexClickListener(CloudPhotos photos, Dialog dialog, int index) {
		this.photos = photos;
		this.dialog = dialog;
		this.index = index;
	}

	public final void onClick(View view) {
		dialog.dismiss();
		photos.selectGridItem(index);
	}

}
