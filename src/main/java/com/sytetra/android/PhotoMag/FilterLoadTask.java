/*
 * Applies colour settings carried in an Intent to the editor's selected item. onPreExecute shows
 * the editor's busy dialog. doInBackground parses the string extras into floats. onPostExecute
 * dismisses the dialog, then either applies the four values together or shows an error toast.
 */
package com.sytetra.android.PhotoMag;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

final class FilterLoadTask extends AsyncTask {
	final CollageEditor editor;
	final Intent intent;
	Bitmap filterImage = null;
	/**
	 * The defaults are brightness 0, contrast 0, saturation 1 and hue 0. They are applied only
	 * after all four extras parse.
	 */
	public float brightness = 0.0F;
	public float contrast = 0.0F;
	public float saturation = 1.0F;
	public float hueColor = 0.0F;

	FilterLoadTask(CollageEditor editor, Intent intent) {
		this.editor = editor;
		this.intent = intent;
	}

	private Boolean parseFilterParams() {
		try {
			// A null extras bundle, a missing key or a non-String value throws. The catches below
			// turn that into false.
			Bundle extras = intent.getExtras();
			String brightnessValue = (String) extras.get("Brightness");
			String contrastValue = (String) extras.get("Contrast");
			String saturationValue = (String) extras.get("Saturation");
			String hueValue = (String) extras.get("HueColor");
			extras.get("ImageFiler");

			// Each value must be a float string, such as "1.5". Text like "abc" throws
			// NumberFormatException before later fields are set.
			this.brightness = Float.parseFloat(brightnessValue);
			this.contrast = Float.parseFloat(contrastValue);
			this.saturation = Float.parseFloat(saturationValue);
			this.hueColor = Float.parseFloat(hueValue);
			return true;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected final Object doInBackground(Object[] param) {
		return parseFilterParams();
	}

	@Override
	protected final void onPostExecute(Object param) {
		Boolean success = (Boolean) param;
		this.editor.dismissBusyDialog();

		// success is the Boolean returned from doInBackground. Because of it, a partial parse
		// never reaches setColorAdjustments.
		if (success == true) {
			editor.selectedItem.setColorAdjustments(brightness, contrast, saturation, hueColor);
			if (filterImage != null) {
				editor.selectedItem.setBitmap(filterImage);
			}
		} else {
			Toast.makeText(CollageEditor.instance, "Error occurred!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		editor.showBusyDialog();
	}

}
