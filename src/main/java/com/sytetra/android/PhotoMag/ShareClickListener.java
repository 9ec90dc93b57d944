/*
 * Shares the given link to the wall via FacebookManager after dismissing the dialog; when not
 * signed in, the click only starts sign-in and nothing is posted.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

import com.sytetra.android.facebook.FacebookManager;

final class ShareClickListener implements View.OnClickListener
{
	final CollageEditor editor;
	final Dialog dialog;
	final String link;

	ShareClickListener(CollageEditor collageEditor, Dialog dialog, String link)
	{
		editor = collageEditor;
		this.dialog = dialog;
		this.link = link;
	}


	@Override
	public final void onClick(View arg0)
	{
		dialog.dismiss();
		
        if (!FacebookManager.isSignedIn())
        {
            FacebookManager.signIn();
        }
        else
        {
            // The link passed at construction goes out as the photo path argument.
            FacebookManager.postPhotoToWall("PhotoMag - Collage Editor", link);
        }
	}
}
