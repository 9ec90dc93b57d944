/*
 * Background job behind the camera's crop step. The UI thread shows a busy dialog, then a worker
 * thread crops, scales and writes the image. Back on the UI thread, the task opens BeautyEditor or
 * shows an error. The bitmap and rect are fixed at construction and only read on the worker, so
 * each task runs once with its own inputs.
 */
package com.sytetra.android.PhotoMag;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sytetra.android.ads.ImageUtils;

//-------------------------------------------------------------------------------------------------
final class SaveCropTask extends AsyncTask<Void, Void, Boolean>
{
	/**
	 * Crops when a rect is given, saves to camera.cropPath, then opens the editor on that file.
	 * The camera screen closes either way.
	 */
	final SelfieCamera camera;
	final Rect rect;
	final Bitmap bitmap;
	String path;

	//---------------------------------------------------------------------------------------------
	SaveCropTask(SelfieCamera camera, Rect rect, Bitmap bitmap)
	{
		this.camera = camera;
		this.path = "";
		this.rect = rect;
		this.bitmap = bitmap;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		// Runs on the UI thread before doInBackground, so the busy dialog is up while the worker
		// writes; onPostExecute hides it.
		camera.showBusyDialog();
	}

	//---------------------------------------------------------------------------------------------
	// crop and save cropped bitmap
	private Boolean saveImage()
	{
		try
		{
			// A null rect saves the whole bitmap uncropped.
			if (rect == null) 
			{
				//save bitmap
				ImageUtils.saveBitmap(bitmap, camera.cropPath);
			}
			else
			{
				Bitmap cbmp = SelfieCamera.cropBitmap(bitmap, rect);
				int w = cbmp.getWidth();
				int h = cbmp.getHeight();
				// The crop is saved as is while each side is at most 1866 (1600 + 266).
				if ((w-266) <= 1600 && (h-266) <= 1600)
				{
					//save bitmap
					ImageUtils.saveBitmap(cbmp, camera.cropPath);
				}
				else
				{
					// Otherwise the larger side is scaled to 1600, e.g. 3200x2400 gives 0.5 and
					// 1600x1200.
					float scale = w - 1600 > h - 1600 ? 1600f / w : 1600f / h;
					Bitmap tmbp = ImageUtils.scaleBitmap(cbmp, scale);
					//save bitmap
					ImageUtils.saveBitmap(tmbp, camera.cropPath);
					// The scaled copy and the crop are both freed once written, so only the file
					// at cropPath is kept.
					tmbp.recycle();
				}
				cbmp.recycle();
			}
			return true;
		}
		catch (Exception e) { e.printStackTrace(); }
		// Any failure ends here and gives false, which onPostExecute turns into the error toast.
		// This includes the UncheckedIOException that ImageUtils.saveBitmap throws when the file
		// can't be written.
		return false;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected Boolean doInBackground(Void... arg0) 
	{
		return saveImage();
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(Boolean result) 
	{
		super.onPostExecute(result);
		// The source bitmap is recycled here whatever the result, so the caller must not reuse it.
		bitmap.recycle();
		if (result)
		{
			Intent intent = new Intent(SelfieCamera.instance, com.sytetra.android.PhotoMag.BeautyEditor.class);
			intent.putExtra("Mode", "Start");
			// BeautyEditor gets the file through the PhotoFile extra, which holds the same
			// cropPath the worker just wrote.
			intent.putExtra("PhotoFile", camera.cropPath);
			camera.startActivity(intent);
		}
		else
		{
			Toast.makeText(SelfieCamera.instance, "Error occurred!", Toast.LENGTH_LONG).show();
		}
		// Runs on both paths, so the camera screen always closes after a save attempt.
		camera.hideBusyDialog();
		camera.finish();
	}

}
// END OF File
