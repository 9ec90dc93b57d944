/*
 * Click handler that calls CloudPhotos.takePhoto, whichever view was clicked.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class PhotoActionClickListener implements View.OnClickListener
{
	final CloudPhotos photos;

	PhotoActionClickListener(CloudPhotos photos) {
		this.photos = photos;
	}

	public final void onClick(View view) {
		photos.takePhoto();
	}

}
