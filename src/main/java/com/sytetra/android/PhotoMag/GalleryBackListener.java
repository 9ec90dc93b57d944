/*
 * Clicking the attached view finishes the gallery activity, so Android returns to the screen
 * beneath it.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class GalleryBackListener implements View.OnClickListener
{
	final CollageGallery gallery;

	GalleryBackListener(CollageGallery collageGallery)
	{
		gallery = collageGallery;
	}

	@Override
	public final void onClick(View v)
	{
		gallery.finish();
	}
}
