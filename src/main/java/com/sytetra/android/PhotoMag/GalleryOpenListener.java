/*
 * Dismisses the item dialog, then looks up the stored index in the gallery's collage list at click
 * time and passes that collage's file path to viewImage.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class GalleryOpenListener implements View.OnClickListener
{
	final CollageGallery gallery;
	final Dialog dialog;
	final int index;

	GalleryOpenListener(CollageGallery collageGallery, Dialog dialog, int index)
	{
		gallery = collageGallery;
		this.dialog = dialog;
		this.index = index;
	}


	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
		
        final String path = gallery.collages.get(index).filePath;
        
        gallery.viewImage(path);
	}
}
