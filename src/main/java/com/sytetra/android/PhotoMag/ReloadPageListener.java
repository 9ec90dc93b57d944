/*
 * Reload button of CloudPhotos; selectionMode is reset before reloadCurrent runs, so the reload
 * already sees the cleared mode.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

/**
 * Clears the selection mode, then reloads the current page.
 */
final class ReloadPageListener implements View.OnClickListener {
	final CloudPhotos photos;

	ReloadPageListener(CloudPhotos photos) {
		this.photos = photos;
	}

	public final void onClick(View view) {
		photos.selectionMode = 0;
		photos.reloadCurrent();
	}
}
