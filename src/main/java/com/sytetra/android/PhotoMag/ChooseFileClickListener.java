/*
 * Gallery button of SelfieCamera.
 */
package com.sytetra.android.PhotoMag;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Picks a photo from the gallery instead of taking one; SelfieCamera.onActivityResult loads the
 * result of request 1002.
 */
final class ChooseFileClickListener implements View.OnClickListener {
	final SelfieCamera camera;

	ChooseFileClickListener(SelfieCamera camera) {
		this.camera = camera;
	}

	@Override
	public final void onClick(View v) {
		// ACTION_PICK on the external images content URI lets the user choose one image from the
		// media store; the choice comes back as the data URI of the result Intent.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		this.camera.startActivityForResult(intent, 1002);
	}
}
