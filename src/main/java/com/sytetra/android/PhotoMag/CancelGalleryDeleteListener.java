/*
 * Dismisses the dialog it was built with when clicked and does nothing else, so the gallery's
 * collage list stays unchanged.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class CancelGalleryDeleteListener implements View.OnClickListener
{
	final CollageGallery gallery;
	final Dialog dialog;

	CancelGalleryDeleteListener(CollageGallery collageGallery, Dialog dialog)
	{
		gallery = collageGallery;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}
}
