/*
 * The image loader's display options under the short name the app calls: holds Universal Image
 * Loader's DisplayImageOptions.
 */
package com.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class d_2 {
	public final DisplayImageOptions options;

	d_2(DisplayImageOptions options) {
		this.options = options;
	}
}
