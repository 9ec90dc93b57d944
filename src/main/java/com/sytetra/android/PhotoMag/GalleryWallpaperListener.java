/*
 * Sets the selected gallery collage's image as the device wallpaper after dismissing the dialog,
 * then reports the outcome with a long toast.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.sytetra.android.ads.AppUtils;

final class GalleryWallpaperListener implements View.OnClickListener
{
	final CollageGallery gallery;
	final Dialog dialog;
	final int index;

	GalleryWallpaperListener(CollageGallery collageGallery, Dialog dialog, int index)
	{
		gallery = collageGallery;
		this.dialog = dialog;
		this.index = index;
	}


	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
		
		// A false result from setWallpaper selects the error toast; the file path comes from the
		// collage at the index stored at construction.
		boolean success = AppUtils.setWallpaper(gallery.collages.get(index).filePath);
        if (success)
        {
    		Toast.makeText(CollageGallery.instance, "Wallpaper Successfully!", Toast.LENGTH_LONG).show();
		}
        else
        {
    		Toast.makeText(CollageGallery.instance, "Error occurred!", Toast.LENGTH_LONG).show();
        }
	}
}
