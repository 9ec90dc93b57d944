/*
 * Sets the file path given at construction as the device wallpaper after closing the dialog, and
 * reports success or an error in a long toast on the editor.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.sytetra.android.ads.AppUtils;

final class WallpaperResultListener implements View.OnClickListener
{
	final CollageEditor editor;
	final Dialog dialog;
	final String filePath;

	WallpaperResultListener(CollageEditor collageEditor, Dialog dialog, String filePath)
	{
		editor = collageEditor;
		this.dialog = dialog;
		this.filePath = filePath;
	}


	@Override
	public final void onClick(View arg0)
	{
		dialog.dismiss();
		// The boolean result of setWallpaper alone selects which message appears; no exception
		// handling is done here.
		boolean success = AppUtils.setWallpaper(filePath);
        if (success)
        {
    		Toast.makeText(CollageEditor.instance, "Wallpaper Successfully!", Toast.LENGTH_LONG).show();
		}
        else
        {
    		Toast.makeText(CollageEditor.instance, "Error occurred!", Toast.LENGTH_LONG).show();
        }
	}
}
