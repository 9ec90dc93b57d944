/*
 * Finishes the gallery activity on click, with no confirmation and no gallery state saved
 * beforehand.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class GalleryCloseListener implements View.OnClickListener
{
	final CollageGallery gallery;

	GalleryCloseListener(CollageGallery collageGallery)
	{
		gallery = collageGallery;
	}

	@Override
	public final void onClick(View v)
	{
		gallery.finish();
	}
}
