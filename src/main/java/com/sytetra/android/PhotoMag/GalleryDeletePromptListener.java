/*
 * Delete item of a CollageGallery dialog; it goes through showDeleteConfirm rather than deleting
 * the collage at index directly.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class GalleryDeletePromptListener implements View.OnClickListener
{
	final CollageGallery gallery;
	final Dialog dialog;	
	final int index;
	/**
	 * Must hold at least two values; only point[0] and point[1] are read.
	 */
	final int[] point;

	GalleryDeletePromptListener(CollageGallery collageGallery, Dialog dialog, int index, int[] point)
	{
		gallery = collageGallery;
		this.dialog = dialog;
		this.index = index;
		this.point = point;
	}


	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
		
		// Opens the delete confirmation at the saved point, point[0] as x and point[1] as y.
		gallery.showDeleteConfirm(index, point[0], point[1]);
	}
}
