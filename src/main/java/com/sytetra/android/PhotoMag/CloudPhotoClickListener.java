/*
 * Forwards a tap on a grid cell to CloudPhotos.selectGridItem, passing only the cell position; the
 * view and row id are ignored.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.AdapterView;

final class CloudPhotoClickListener implements android.widget.AdapterView.OnItemClickListener {

	final CloudPhotos photos;
	CloudPhotoClickListener(CloudPhotos photos) {
		this.photos = photos;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		photos.selectGridItem(position);
	}
}
