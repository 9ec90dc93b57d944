/*
 * Turns the camera's captured image bytes into a bitmap rotated 90 degrees counter-clockwise and
 * scaled by ImageUtils.fitToScreen, and stores it as camera.photoBitmap. The camera preview is
 * hidden and a progress message is shown while the work runs. Success opens the capture overlay,
 * while failure shows a toast and finishes the camera activity.
 */
package com.sytetra.android.PhotoMag;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.sytetra.android.ads.ImageUtils;

//-------------------------------------------------------------------------------------------------
final class RotateImageTask extends AsyncTask<Void, Void, Boolean>
{
	final SelfieCamera camera;
	final byte[] data;

	//---------------------------------------------------------------------------------------------
	RotateImageTask(SelfieCamera camera, byte[] data)
	{
		this.camera = camera;
		this.data = data;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		camera.showProgress("Loading...  ");
		camera.cameraView.setVisibility(View.GONE);
	}

	//---------------------------------------------------------------------------------------------
	// decode and rotate captured photo
	private Boolean decodeRotated()
	{
		try
		{
			//decode bitmap
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// RGB_565 uses two bytes per pixel instead of four and has no alpha, so a 3000x4000
			// photo takes 24 MB rather than 48 MB.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inScaled = false;
			opts.inDither = false;
			// decodeByteArray returns null for unreadable bytes. The getWidth call below then
			// throws, and the catch returns false.
			Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

			//rotate bitmap
			Matrix mat = new Matrix();
			// Example: a 4000x3000 landscape frame becomes a 3000x4000 portrait bitmap.
			mat.postRotate(-90); // counter clockwise
			Bitmap rotatedBitmap = Bitmap.createBitmap(tempBitmap, 0, 0,
					tempBitmap.getWidth(), tempBitmap.getHeight(), mat, true);
			// Each intermediate bitmap is recycled once the next one exists, which keeps at most
			// two large bitmaps alive at a time.
			tempBitmap.recycle();

			// resize to fit screen
			camera.photoBitmap = ImageUtils.fitToScreen(rotatedBitmap, 1);
			rotatedBitmap.recycle();

			return true;
		}
		catch (Exception e) { e.printStackTrace(); }
		return false;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected Boolean doInBackground(Void... arg0) 
	{
		return decodeRotated();
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(Boolean result) 
	{
		super.onPostExecute(result);
		camera.hideProgress();
		if (result == true)
		{
			camera.showCaptureOverlay();
		}
		else
		{
			Toast.makeText(SelfieCamera.instance, "Error occurred!", Toast.LENGTH_LONG).show();
			// Finishing the camera follows the failure, because there is no photo to show in the
			// overlay.
			camera.finish();
		}
	}

}
// END OF File
