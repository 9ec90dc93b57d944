/*
 * Re-runs the CloudPhotos screen's current search on click, leaving selectionMode and sourceType
 * unchanged.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class RefreshListener implements android.view.View.OnClickListener {

	final CloudPhotos photos;
	RefreshListener(CloudPhotos photos) {
		this.photos = photos;
	}

	@Override
	public final void onClick(View v) {
		photos.searchCurrent();
	}
}
