/*
 * Click handler that dismisses its dialog and nothing more; the click changes neither the grid nor
 * any CloudPhotos state.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class DismissOnlyDialogListener implements View.OnClickListener
{
	final CloudPhotos photos;
	final Dialog dialog;

	DismissOnlyDialogListener(CloudPhotos photos, Dialog dialog) {
		this.photos = photos;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		dialog.dismiss();
	}

}
