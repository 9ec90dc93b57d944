/*
 * Click handler for the share button of a CollageEditor dialog; the file to share is fixed when
 * the listener is built.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

import com.sytetra.android.ads.AppUtils;

/**
 * Closes the dialog, then shares the image at filePath through AppUtils.sharePhoto; no wallpaper
 * is set here.
 */
final class SharePhotoListener implements View.OnClickListener
{
	final CollageEditor editor;
	final Dialog dialog;
	final String filePath;

	SharePhotoListener(CollageEditor collageEditor, Dialog dialog, String filePath)
	{
		editor = collageEditor;
		this.dialog = dialog;
		this.filePath = filePath;
	}
	
	
	@Override
	public final void onClick(View arg0)
	{
		dialog.dismiss();
		
		// The chooser is started from the static CollageEditor.instance, not from the editor
		// field, so that activity must exist when the button is clicked.
		AppUtils.sharePhoto(CollageEditor.instance, filePath);
	}
}
