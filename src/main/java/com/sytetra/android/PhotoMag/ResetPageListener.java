/*
 * Sets selectionMode to 0 before re-running the current search, so the search sees the reset
 * value.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class ResetPageListener implements android.view.View.OnClickListener {

	final CloudPhotos photos;
	ResetPageListener(CloudPhotos photos) {
		this.photos = photos;
	}

	@Override
	public final void onClick(View v) {
		photos.selectionMode = 0;
		photos.searchCurrent();
	}
}
