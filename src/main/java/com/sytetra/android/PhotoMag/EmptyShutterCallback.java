/*
 * Camera shutter callback whose onShutter does nothing; the click listener it stores is not read
 * in this class.
 */
package com.sytetra.android.PhotoMag;

import android.hardware.Camera;

final class EmptyShutterCallback implements Camera.ShutterCallback {
	final TakePictureClickListener clickListener;

	EmptyShutterCallback(TakePictureClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onShutter() {
	}
}
