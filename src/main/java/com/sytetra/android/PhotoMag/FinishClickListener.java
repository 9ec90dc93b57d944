/*
 * Click handler that closes CloudPhotos by calling finish, and does nothing else.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final CloudPhotos photos;

	FinishClickListener(CloudPhotos photos) {
		this.photos = photos;
	}

	public final void onClick(View view) {
		photos.finish();
	}
}
