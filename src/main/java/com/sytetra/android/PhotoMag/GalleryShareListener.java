/*
 * Shares a gallery collage to the wall through FacebookManager after dismissing the dialog.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

import com.sytetra.android.facebook.FacebookManager;

final class GalleryShareListener implements View.OnClickListener
{
	final CollageGallery gallery;
	final Dialog dialog;
	final int index;

	GalleryShareListener(CollageGallery collageGallery, Dialog dialog, int index)
	{
		gallery = collageGallery;
		this.dialog = dialog;
		this.index = index;
	}
	
	
	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
		
        final String path = gallery.collages.get(index).filePath;
		
        // If not signed in, this click only starts sign-in and posts nothing; posting happens on a
        // later click once isSignedIn is true.
        if (!FacebookManager.isSignedIn())
        {
            FacebookManager.signIn();
        }
        else
        {
            FacebookManager.postPhotoToWall("PhotoMag - Collage Editor", path);
        }
	}
}
