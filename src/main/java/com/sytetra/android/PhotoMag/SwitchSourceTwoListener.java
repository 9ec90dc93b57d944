/*
 * Sets sourceType to 2 and loads the gallery albums; with source 2, the long-press listener may
 * suppress the item menu.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class SwitchSourceTwoListener implements android.view.View.OnClickListener {
	final CloudPhotos photos;
	SwitchSourceTwoListener(CloudPhotos photos) {
		this.photos = photos;
	}

	@Override
	public final void onClick(View v) {
		photos.sourceType = 2;
		photos.loadGalleryAlbums();
	}
}
