package com.sytetra.android.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Static bitmap helpers. Every method that returns a bitmap returns a new one, since callers
 * recycle what they passed in.
 */
public final class ImageUtils {

	/**
	 * Decodes a file with inSampleSize = sample; null when it can't be read.
	 */
	public static Bitmap loadBitmap(String path, int sample) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
