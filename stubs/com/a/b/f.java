/*
 * The image loader under the short name the app calls: hands on to Universal Image Loader's
 * ImageLoader (a Maven Central package), which does the work.
 */
package com.a.b;

import android.widget.ImageView;

import com.a.b.a.l;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class f {
	private static final f instance = new f();

	public static f a() {
		return instance;
	}

	public void a(String uri, ImageView view, d_2 options) {
		ImageLoader.getInstance().displayImage(uri, view, options.options);
	}

	public void a(String uri, ImageView view, d_2 options, l listener) {
		ImageLoader.getInstance().displayImage(uri, view, options.options, listener);
	}
}
