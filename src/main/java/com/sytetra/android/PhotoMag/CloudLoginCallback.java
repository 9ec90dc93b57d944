/*
 * Shows the outcome of a login as a short toast on CloudPhotos.instance. On success it also calls
 * loadInstaUserPhotos with a null first argument and the label "Mine".
 */
package com.sytetra.android.PhotoMag;

import android.widget.Toast;

import com.sytetra.android.facebook.InstaLoginCallback;

final class CloudLoginCallback implements InstaLoginCallback {

	final CloudPhotos photos;
	CloudLoginCallback(CloudPhotos photos) {
		this.photos = photos;
	}

	@Override
	public final void onLoginFailed() {
		Toast.makeText(CloudPhotos.instance, "Error occurred!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onLoginSucceeded(String usercode) {
		Toast.makeText(CloudPhotos.instance, "Wellcome " + usercode, Toast.LENGTH_SHORT).show();

		photos.loadInstaUserPhotos(null, "Mine");
	}

}
