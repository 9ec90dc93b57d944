/*
 * Receives login results for the gallery screen and reports them as short toasts on the gallery
 * instance: a failure message, or a greeting with the user's name.
 */
package com.sytetra.android.PhotoMag;

import android.widget.Toast;

import com.sytetra.android.facebook.FacebookLoginListener;

final class GalleryLoginHandler implements FacebookLoginListener
{
	final CollageGallery gallery;

	GalleryLoginHandler(CollageGallery collageGallery)
	{
		gallery = collageGallery;
	}

	@Override
	public final void onLoginFailed()
	{
		Toast.makeText(CollageGallery.instance, "Login Failed!", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public final void onLoginSucceeded(String name)
	{
		Toast.makeText(CollageGallery.instance, "Wellcome " + name, Toast.LENGTH_SHORT).show();
	}
}
