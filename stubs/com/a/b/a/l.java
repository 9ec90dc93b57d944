/*
 * The image loader's listener under the short names the app calls: a Universal Image Loader
 * SimpleImageLoadingListener whose a(String, View) is the start of a load and a() its end, done,
 * failed or cancelled.
 */
package com.a.b.a;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class l extends SimpleImageLoadingListener {
	public void a(String imageUri, View view) {
	}

	public void a() {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		a(imageUri, view);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		a();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		a();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		a();
	}
}
