/*
 * Listener for the Facebook sign-in outcome: a failure shows an error toast, while a success
 * greets the user by name and asks CloudPhotos to load their own albums.
 */
package com.sytetra.android.PhotoMag;

import android.widget.Toast;

import com.sytetra.android.facebook.FacebookLoginListener;

final class LoginCallback implements FacebookLoginListener
{
	final CloudPhotos photos;

	LoginCallback(CloudPhotos photos) {
		this.photos = photos;
	}

	@Override
	public final void onLoginFailed() {
		Toast.makeText(CloudPhotos.instance, "Error occurred!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onLoginSucceeded(String name) {
		Toast.makeText(CloudPhotos.instance, "Wellcome " + name, Toast.LENGTH_SHORT).show();
        photos.loadOwnFacebookAlbums();
	}

}
