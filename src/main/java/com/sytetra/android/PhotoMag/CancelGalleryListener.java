/*
 * On click, only dismisses the dialog passed at construction; the stored gallery reference is not
 * read, so no gallery state changes.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class CancelGalleryListener implements View.OnClickListener
{
	final CollageGallery gallery;
	final Dialog dialog;

	CancelGalleryListener(CollageGallery collageGallery, Dialog dialog)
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
