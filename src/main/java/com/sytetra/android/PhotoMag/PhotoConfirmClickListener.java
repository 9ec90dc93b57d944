/*
 * On click, takes the bitmap currently held by the camera screen's overlay view and passes it to
 * cropPhoto with a null second argument.
 */
package com.sytetra.android.PhotoMag;

import android.graphics.Bitmap;
import android.view.View;

final class PhotoConfirmClickListener implements View.OnClickListener {
	final SelfieCamera camera;

	PhotoConfirmClickListener(SelfieCamera camera) {
		this.camera = camera;
	}

	@Override
	public final void onClick(View v) {
		Bitmap bmp = this.camera.overlayView.getBitmap();
		this.camera.cropPhoto(bmp, null);
	}
}
