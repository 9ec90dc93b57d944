/*
 * Click handler that takes the overlay view's bitmap and crop rectangle and passes both to
 * SelfieCamera.cropPhoto.
 */
package com.sytetra.android.PhotoMag;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

//-------------------------------------------------------------------------------------------------
final class SaveCropClickListener implements View.OnClickListener
{
	final SelfieCamera camera;

	//---------------------------------------------------------------------------------------------
	SaveCropClickListener(SelfieCamera camera)
	{
		this.camera = camera;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	public void onClick(View view)
	{
		// Both values are read at click time, so they reflect the overlay's current state rather
		// than its state when this listener was created.
		Bitmap image = camera.overlayView.getBitmap();
		Rect cropRect = camera.overlayView.getCropRect();
		camera.cropPhoto(image, cropRect);
	}
}
// END OF File
