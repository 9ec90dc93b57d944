/*
 * Opens the grid item menu for a long-pressed cell unless the CloudPhotos screen state suppresses
 * it.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.AdapterView;

final class CloudPhotoLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
	
	final CloudPhotos photos;
	CloudPhotoLongClickListener(CloudPhotos photos) {
		this.photos = photos;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The menu is skipped only when viewState is 1, externalMode is false and sourceType is 2
		// or 3, since && binds tighter than ||; viewState 1 with sourceType 1 still shows it.
		if (photos.viewState != 1 || photos.externalMode || photos.sourceType != 2 && photos.sourceType != 3) {
			photos.showGridItemMenu(view, position);
		}
		return true;
	}
}
