/*
 * Click handler that calls CloudPhotos.showSelectedItemMenu with the ImageView captured at
 * construction, not with the view passed to onClick.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.ImageView;

final class ImageViewClickListener implements View.OnClickListener
{
	final CloudPhotos photos;
	final ImageView imageView;

	ImageViewClickListener(CloudPhotos photos, ImageView imageView) {
		this.photos = photos;
		this.imageView = imageView;
	}

	public final void onClick(View view) {
		photos.showSelectedItemMenu(imageView);
	}
}
