/*
 * Sets sourceType to 1 before loading the download files, so the loader and later long-press
 * checks see the new source.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class SwitchSourceOneListener implements android.view.View.OnClickListener {
	
	final CloudPhotos photos;
	SwitchSourceOneListener(CloudPhotos photos) {
		this.photos = photos;
	}

	@Override
	public final void onClick(View v) {
		photos.sourceType = 1;
		photos.loadDownloadFiles();
	}
}
