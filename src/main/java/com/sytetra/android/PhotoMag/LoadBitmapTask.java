/*
 * Decodes a chosen photo in the background, limited to the screen width and two thirds of its
 * height, and hands it to SelfieCamera. A busy dialog covers the work. On success the bitmap
 * becomes camera.photoBitmap and the capture overlay opens, otherwise an error toast appears.
 */
package com.sytetra.android.PhotoMag;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sytetra.android.ads.ImageUtils;

//-------------------------------------------------------------------------------------------------
final class LoadBitmapTask extends AsyncTask<Void, Void, Bitmap>
{
	final SelfieCamera camera;
	final Uri uri;
	final String path;

	//---------------------------------------------------------------------------------------------
	LoadBitmapTask(SelfieCamera camera, Uri uri)
	{
		this.camera = camera;
		this.uri = uri;
		this.path = null;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		camera.showBusyDialog();
	}

	//---------------------------------------------------------------------------------------------
	// decode bitmap
	private Bitmap decodeImage()
	{
		try
		{
			Bitmap photoBitmap;
			int maxWidth = AppMain.screenWidth;
			// Example: a 1080x1920 screen limits the photo to 1080 by 1280, since 1920 times 2
			// divided by 3 is 1280.
			int maxHeight = (AppMain.screenHeight * 2) / 3;
			if (uri != null)
				photoBitmap = ImageUtils.loadLimitedBitmap(uri, maxWidth, maxHeight);
			else
				photoBitmap = ImageUtils.loadLimitedBitmap(path, maxWidth, maxHeight);
			return photoBitmap;
		}
		catch (Exception e) { e.printStackTrace(); }
		// Any decode failure yields null, which onPostExecute reports with a toast.
		return null;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected Bitmap doInBackground(Void... arg0) 
	{
		return decodeImage();
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(Bitmap result) 
	{
		super.onPostExecute(result);
		// The busy dialog is hidden on both paths, before the result is checked.
		camera.hideBusyDialog();
		if (result != null)
		{
			camera.photoBitmap = result;
			camera.showCaptureOverlay();
		}
		else
		{
			Toast.makeText(SelfieCamera.instance, "Error occurred!", Toast.LENGTH_LONG).show();
		}
	}

}
// END OF File
