package com.sytetra.android.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.sytetra.android.PhotoMag.AppMain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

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

	/**
	 * Decodes a file to fit inside maxW x maxH, aspect kept, as a mutable ARGB_8888 bitmap (the
	 * beauty editor draws into it); null when it can't be read.
	 */
	public static Bitmap loadLimitedBitmap(String path, int maxW, int maxH) {
		try (InputStream in = new FileInputStream(path)) {
			return decodeLimited(in, maxW, maxH);
		} catch (IOException e) {
			return null;
		}
	}

	/** The same for a content or file Uri. */
	public static Bitmap loadLimitedBitmap(Uri uri, int maxW, int maxH) {
		try (InputStream in = AppMain.instance.getContentResolver().openInputStream(uri)) {
			return decodeLimited(in, maxW, maxH);
		} catch (IOException e) {
			return null;
		}
	}

	private static Bitmap decodeLimited(InputStream in, int maxW, int maxH) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] chunk = new byte[65536];
		for (int n; (n = in.read(chunk)) > 0; )
			bytes.write(chunk, 0, n);
		byte[] data = bytes.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxW || options.outHeight / (sample * 2) >= maxH)
			sample *= 2;
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inMutable = true;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null)
			return null;
		float scale = Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight());
		if (scale < 1)
			bitmap = replace(bitmap, Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true));
		if (!bitmap.isMutable() || bitmap.getConfig() != Bitmap.Config.ARGB_8888)
			bitmap = replace(bitmap, bitmap.copy(Bitmap.Config.ARGB_8888, true));
		return bitmap;
	}

	/** Recycles old unless it is the same object as the new one. */
	private static Bitmap replace(Bitmap old, Bitmap result) {
		if (result != old)
			old.recycle();
		return result;
	}

	/** A new bitmap scaled to fit the screen (mode 1, the only one used), aspect kept. */
	public static Bitmap fitToScreen(Bitmap bitmap, int mode) {
		float scale = Math.min((float) AppUtils.screenWidth / bitmap.getWidth(), (float) AppUtils.screenHeight / bitmap.getHeight());
		return scaleBitmap(bitmap, scale);
	}

	/** A new bitmap of w*scale x h*scale. */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		Bitmap result = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		return result != bitmap ? result : bitmap.copy(bitmap.getConfig(), true);
	}

	/**
	 * Writes JPEG for a .jpg path, lossless PNG otherwise, making the folders; throws when the
	 * file can't be written.
	 */
	public static void saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		boolean jpeg = path.toLowerCase().endsWith(".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (!bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 95, out))
				throw new IOException("Can't encode " + path);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
