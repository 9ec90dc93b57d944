/*
 * Bitmap loading, scaling, masking and rendering built on BitmapFactory, Canvas and Paint. Loading
 * decodes the bounds first, picks a power-of-two sample with sampleFor, then trims to the exact
 * limit with fit. Masks and outlines are drawn onto a fresh ARGB_8888 canvas. Intermediate bitmaps
 * are recycled here, and caller inputs are left for callers to free, except in mutable, which
 * recycles what it replaces.
 */
package com.sytetra.android.ads;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.sytetra.android.PhotoMag.AppMain;

import java.io.File;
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
		// inSampleSize 2 decodes every second pixel on each side, e.g. 4000x3000 as 2000x1500;
		// decodeFile gives null for a missing or unreadable file.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Decodes a file to fit inside maxW x maxH, aspect kept (never enlarged); null when it can't be read. */
	public static Bitmap loadBitmap(String path, int maxW, int maxH) {
		// decodeSampled gets close cheaply with a power-of-two sample, then fit scales the rest of
		// the way.
		return fit(decodeSampled(path, maxW, maxH, false), maxW, maxH);
	}

	/** The same for a content or file Uri. */
	public static Bitmap loadBitmap(Uri uri, int maxW, int maxH) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only fills outWidth and outHeight. The stream can't be rewound, so
			// the Uri is opened again for the real decode.
			options.inJustDecodeBounds = true;
			InputStream in = AppMain.instance.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = sampleFor(options, maxW, maxH, false);
			options.inJustDecodeBounds = false;
			in = AppMain.instance.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return fit(bitmap, maxW, maxH);
		} catch (IOException e) {
			return null;
		}
	}

	/** maxW and maxH 0 decode the whole file. */
	public static Bitmap loadScaledBitmap(String path, int maxW, int maxH) {
		// Zero or negative limits skip sampling and fitting and decode at full size.
		return (maxW > 0 && maxH > 0) ? loadBitmap(path, maxW, maxH) : BitmapFactory.decodeFile(path);
	}

	/** Sampled down no further than needed to still cover w x h. */
	public static Bitmap loadThumbnail(String path, int w, int h) {
		return decodeSampled(path, w, h, true);
	}

	/** A file decoded with the sample size sampleFor gives for its bounds. */
	private static Bitmap decodeSampled(String path, int w, int h, boolean cover) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass returns no bitmap; it only fills the bounds that sampleFor reads.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleFor(options, w, h, cover);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** A downloaded asset: a file under AppUtils.remoteAssetRoot. */
	public static Bitmap loadRemoteBitmap(String path, int sample) {
		return loadBitmap(path, sample);
	}

	/** The largest power of 2 that keeps the image at least w x h (cover) or above half of it. */
	private static int sampleFor(BitmapFactory.Options bounds, int w, int h, boolean cover) {
		// Take 4000x3000 and 1000x1000 without cover: the halved width is 2000 and then 1000, so
		// sample goes to 2 and then 4. At 4 the next halving gives 500 and 375, both short, so 4
		// stays and the decode is 1000x750. With cover, the same input stops at 2 (2000x1500),
		// since 3000/4 is 750, under 1000.
		int sample = 1;
		while (cover ? (bounds.outWidth / (sample * 2) >= w && bounds.outHeight / (sample * 2) >= h)
				: (bounds.outWidth / (sample * 2) >= w || bounds.outHeight / (sample * 2) >= h))
			sample *= 2;
		return sample;
	}

	private static Bitmap fit(Bitmap bitmap, int maxW, int maxH) {
		if (bitmap == null)
			return null;
		// The smaller ratio keeps the aspect, e.g. 1000x750 into 800x800 gives 0.8 and 800x600.
		float scale = Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight());
		// A bitmap already inside the limits is returned as is, so nothing is ever enlarged.
		if (scale >= 1)
			return bitmap;
		// Math.max(1, ...) stops a very thin side from rounding to 0, which createScaledBitmap
		// rejects.
		Bitmap result = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		// The oversize decode is freed once it is replaced, so callers get only the result.
		bitmap.recycle();
		return result;
	}

	/**
	 * Decodes a file to fit inside maxW x maxH, aspect kept, as a mutable ARGB_8888 bitmap (the
	 * beauty editor draws into it); null when it can't be read.
	 */
	public static Bitmap loadLimitedBitmap(String path, int maxW, int maxH) {
		return mutable(loadBitmap(path, maxW, maxH));
	}

	/** The same for a content or file Uri. */
	public static Bitmap loadLimitedBitmap(Uri uri, int maxW, int maxH) {
		return mutable(loadBitmap(uri, maxW, maxH));
	}

	private static Bitmap mutable(Bitmap bitmap) {
		// A bitmap that is already mutable ARGB_8888 is handed back untouched; otherwise it is
		// copied and the original freed.
		if (bitmap == null || (bitmap.isMutable() && bitmap.getConfig() == Bitmap.Config.ARGB_8888))
			return bitmap;
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		bitmap.recycle();
		return result;
	}

	/** A new bitmap scaled to fit the screen (mode 1, the only one used), aspect kept. */
	public static Bitmap fitToScreen(Bitmap bitmap, int mode) {
		// Unlike fit, this scale can exceed 1, so a small image is enlarged, e.g. 540x960 on a
		// 1080x1920 screen gives 2 and 1080x1920.
		float scale = Math.min((float) AppUtils.screenWidth / bitmap.getWidth(), (float) AppUtils.screenHeight / bitmap.getHeight());
		return scaleBitmap(bitmap, scale);
	}

	/** A new bitmap of w*scale x h*scale. */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		Bitmap result = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		// createScaledBitmap hands back the source itself when the size doesn't change, as at
		// scale 1. The copy keeps the result separate from an input the caller may recycle.
		return result != bitmap ? result : bitmap.copy(bitmap.getConfig(), true);
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	/** The file behind a file or media Uri; the Uri itself when it names no file. */
	public static String getPath(Uri uri) {
		// A file Uri already carries the path.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = AppMain.instance.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				// A row without a path falls through to the Uri string.
				if (cursor.moveToFirst() && cursor.getString(0) != null)
					return cursor.getString(0);
			} finally {
				cursor.close();
			}
		}
		return uri.toString();
	}

	/**
	 * Writes JPEG for a .jpg path, lossless PNG otherwise, making the folders; throws when the
	 * file can't be written.
	 */
	public static void saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		// Only a name ending in .jpg, in any case, is written as JPEG.
		boolean jpeg = path.toLowerCase().endsWith(".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 95 applies to JPEG, and PNG ignores it. A false from compress becomes an
			// exception, so a failed encode is not silent.
			if (!bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 95, out))
				throw new IOException("Can't encode " + path);
		} catch (IOException e) {
			// Wrapping it as unchecked means the signature needs no throws clause, and
			// SaveCropTask's catch of Exception still sees it.
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The source stretched to the mask's size, kept where the mask is opaque (a photo shape, a PIP
	 * background around the window).
	 */
	public static Bitmap applyMask(Bitmap src, Bitmap mask) {
		return combine(src, new Rect(0, 0, src.getWidth(), src.getHeight()), mask, PorterDuff.Mode.DST_IN);
	}

	/**
	 * As applyMask, but the source is first cropped to the mask's aspect (a photo as the PIP
	 * background).
	 */
	public static Bitmap maskBitmap(Bitmap src, Bitmap mask) {
		// Picks the largest mask-shaped area that fits the source, centred. A 1000x800 source and
		// a 400x400 mask give scale 2, so an 800x800 area at x 100, y 0.
		float scale = Math.min((float) src.getWidth() / mask.getWidth(), (float) src.getHeight() / mask.getHeight());
		int w = Math.round(mask.getWidth() * scale), h = Math.round(mask.getHeight() * scale);
		int x = (src.getWidth() - w) / 2, y = (src.getHeight() - h) / 2;
		return combine(src, new Rect(x, y, x + w, y + h), mask, PorterDuff.Mode.DST_IN);
	}

	private static Bitmap combine(Bitmap src, Rect part, Bitmap mask, PorterDuff.Mode mode) {
		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// The chosen part of the source is stretched, with filtering, over the whole mask-sized
		// canvas.
		canvas.drawBitmap(src, part, new Rect(0, 0, mask.getWidth(), mask.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
		Paint paint = new Paint();
		// DST_IN keeps the drawn photo only where the mask has alpha, scaled by that alpha; the
		// mask's colours are not drawn.
		paint.setXfermode(new PorterDuffXfermode(mode));
		canvas.drawBitmap(mask, 0, 0, paint);
		return result;
	}

	/** A white outline, 2% of the larger side, around the opaque part of a shaped photo. */
	public static Bitmap toOutline(Bitmap masked) {
		// The border width b is a fiftieth of the longer side and at least 2, e.g. 600x400 gives
		// 12 and a 624x424 result.
		int b = Math.max(2, Math.max(masked.getWidth(), masked.getHeight()) / 50);
		Bitmap result = Bitmap.createBitmap(masked.getWidth() + 2 * b, masked.getHeight() + 2 * b, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// extractAlpha yields the shape as alpha only, so drawing it with the white paint gives a
		// white silhouette.
		Bitmap shape = masked.extractAlpha();
		Paint white = new Paint();
		white.setColor(0xFFFFFFFF);
		// Nine copies, shifted by 0, b and 2b on each axis, spread the silhouette b pixels past
		// the shape. The photo drawn at b,b then covers the middle and leaves a white rim.
		for (int dx = 0; dx <= 2 * b; dx += b)
			for (int dy = 0; dy <= 2 * b; dy += b)
				canvas.drawBitmap(shape, dx, dy, white);
		shape.recycle();
		canvas.drawBitmap(masked, b, b, null);
		return result;
	}

	/** The text in one or more lines, on the box image stretched behind it when there is one. */
	public static Bitmap renderText(String text, Typeface typeface, int color, Bitmap box, boolean shadow) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(typeface);
		// Text starts at 36dp.
		paint.setTextSize(AppUtils.dpToPx(36));
		paint.setColor(color);
		if (shadow)
			paint.setShadowLayer(4, 3, 3, 0xA0000000);
		String[] lines = text.split("\n");
		// Starting at 1 keeps the bitmap wider than its padding even for empty text.
		float width = 1;
		for (String line : lines)
			width = Math.max(width, paint.measureText(line));
		// Padding is 24dp with a box and 6dp without one.
		int pad = AppUtils.dpToPx(box != null ? 24 : 6);
		// a line too wide for the screen is drawn smaller, so that the sticker stays narrower than the screen
		float room = AppUtils.screenWidth - 2 * pad - 1;
		if (width > room) {
			// The text size shrinks by room/width, e.g. a 1200px line with 1000px of room is drawn
			// at 1000/1200 of its size.
			paint.setTextSize(paint.getTextSize() * room / width);
			width = room;
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// ascent is negative, so descent minus ascent is the full line height.
		float lineHeight = metrics.descent - metrics.ascent;
		Bitmap result = Bitmap.createBitmap((int) width + 2 * pad, (int) (lineHeight * lines.length) + 2 * pad, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		if (box != null)
			canvas.drawBitmap(box, null, new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
		for (int i = 0; i < lines.length; i++)
			canvas.drawText(lines[i], pad, pad + i * lineHeight - metrics.ascent, paint);
		return result;
	}

	/** A small frame drawn smoothly stretched over the frame view. */
	public static Drawable toDrawable(Bitmap frame) {
		BitmapDrawable drawable = new BitmapDrawable(AppMain.instance.getResources(), frame);
		// Filtering smooths the bitmap when the view stretches it.
		drawable.setFilterBitmap(true);
		return drawable;
	}

	/** Sepia: greys tinted warm brown. */
	public static Bitmap applyEffect(Bitmap src) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		ColorMatrix tint = new ColorMatrix();
		// After greyscale, red is kept while green and blue are cut to 85% and 65%, e.g. grey 200
		// becomes 200, 170, 130.
		tint.setScale(1.0f, 0.85f, 0.65f, 1.0f);
		matrix.postConcat(tint);
		return filter(src, matrix);
	}

	/** Black and white. */
	public static Bitmap applyAltEffect(Bitmap src) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		return filter(src, matrix);
	}

	private static Bitmap filter(Bitmap src, ColorMatrix matrix) {
		// The source is drawn once through the matrix onto a new bitmap of the same size and is
		// left unchanged.
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(result).drawBitmap(src, 0, 0, paint);
		return result;
	}

	/** A mirrored copy: 1 left to right, 0 top to bottom. */
	public static Bitmap flip(Bitmap src, int direction) {
		Matrix matrix = new Matrix();
		// Only 1 mirrors left to right; any other value mirrors top to bottom.
		if (direction == 1)
			matrix.preScale(-1, 1);
		else
			matrix.preScale(1, -1);
		// createBitmap applies the matrix, with filtering, to a new bitmap of the same size.
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}
}
