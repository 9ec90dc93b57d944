/*
 * Back button handler for CloudPhotos; all of the back logic, including what is shown next, is in
 * handleBack.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class BackClickListener implements View.OnClickListener
{
	final CloudPhotos photos;

	BackClickListener(CloudPhotos photos) {
		this.photos = photos;
	}

	/**
	 * Goes back through handleBack; nothing is reloaded here directly.
	 */
	public final void onClick(View view) {
		photos.handleBack();
        
	}

}
