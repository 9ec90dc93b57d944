/*
 * On click, asks the camera screen's camera to take a picture with a no-op shutter callback, no
 * raw callback, and PictureTakenCallback to save the result.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class TakePictureClickListener implements View.OnClickListener {
	final SelfieCamera camera;

	TakePictureClickListener(SelfieCamera camera) {
		this.camera = camera;
	}

	@Override
	public final void onClick(View v) {
		this.camera.cameraView.camera.takePicture(new EmptyShutterCallback(this), null, new PictureTakenCallback(this));
	}
}
