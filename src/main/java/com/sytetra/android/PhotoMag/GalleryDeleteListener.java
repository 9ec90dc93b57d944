/*
 * Confirms deletion of one gallery collage: on click it deletes the collage at the index captured
 * at construction, then dismisses the confirmation dialog.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class GalleryDeleteListener implements View.OnClickListener
{
	final CollageGallery gallery;
	final int position;
	final Dialog dialog;

	GalleryDeleteListener(CollageGallery collageGallery, int pos, Dialog dialog)
	{
		gallery = collageGallery;
		position = pos;
		this.dialog = dialog;
	}


	@Override
	public final void onClick(View view)
	{
		gallery.deleteCollage(position);
		dialog.dismiss();
	}
}
