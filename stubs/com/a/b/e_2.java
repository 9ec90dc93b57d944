/*
 * The display options' builder under the short names the app calls: hands on to Universal Image
 * Loader's DisplayImageOptions.Builder (a() memory cache, a(boolean) disk cache, a(Config) bitmap
 * config, b() build).
 */
package com.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class e_2 {
	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	public e_2 a() {
		builder.cacheInMemory(true);
		return this;
	}

	public e_2 a(boolean cacheOnDisk) {
		builder.cacheOnDisk(cacheOnDisk);
		return this;
	}

	public e_2 a(Bitmap.Config config) {
		builder.bitmapConfig(config);
		return this;
	}

	public d_2 b() {
		return new d_2(builder.build());
	}
}
