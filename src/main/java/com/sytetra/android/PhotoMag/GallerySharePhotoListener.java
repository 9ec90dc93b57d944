/*
 * Share item of a CollageGallery dialog; it sends the saved file of the collage at index to
 * AppUtils.sharePhoto.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

import com.sytetra.android.ads.AppUtils;

final class GallerySharePhotoListener implements View.OnClickListener
{
	final CollageGallery gallery;
	final Dialog dialog;
	final int index;

	GallerySharePhotoListener(CollageGallery collageGallery, Dialog dialog, int index)
	{
		gallery = collageGallery;
		this.dialog = dialog;
		this.index = index;
	}


	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
		
        // index must still be valid in gallery.collages when the item is tapped; if the list has
        // shrunk, get throws IndexOutOfBoundsException.
        final String path = gallery.collages.get(index).filePath;
		
		// Shares the collage at index through AppUtils.sharePhoto; the dialog closes before the
		// path lookup.
		AppUtils.sharePhoto(CollageGallery.instance, path);
	}
}
