/*
 * Receives the captured picture bytes from the camera and passes them to saveSelfie on the camera
 * screen owned by the click listener.
 */
package com.sytetra.android.PhotoMag;

import android.hardware.Camera;

final class PictureTakenCallback implements Camera.PictureCallback {
	final TakePictureClickListener clickListener;

	PictureTakenCallback(TakePictureClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		this.clickListener.camera.saveSelfie(data);
	}
}
