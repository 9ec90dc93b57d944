/*
 * Close button of the SelfieCamera screen; finish returns to whichever activity started the
 * camera.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class CameraCloseListener implements View.OnClickListener {
	final SelfieCamera camera;

	CameraCloseListener(SelfieCamera camera) {
		this.camera = camera;
	}

	@Override
	public final void onClick(View v) {
		// Calls finish on the owning SelfieCamera when clicked.
		this.camera.finish();
	}
}
