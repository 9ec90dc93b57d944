/*
 * Flips the selected item's bitmap with ImageUtils.flip mode 0, then redraws the editor's layers.
 */
package com.sytetra.android.PhotoMag;

import android.graphics.Bitmap;
import android.view.View;

import com.sytetra.android.ads.ImageUtils;

final class FlipVerticalListener implements View.OnClickListener {
	final CollageEditor editor;

	FlipVerticalListener(CollageEditor editor) {
		this.editor = editor;
	}

	public final void onClick(View view) {
		try {
			Bitmap bitmap = ImageUtils.flip(this.editor.selectedItem.bitmap, 0);

			// A null flip result leaves the bitmap as it was, but the layers are still redrawn.
			if (bitmap != null) {
				editor.selectedItem.updateBitmap(bitmap, -1);
			}

			this.editor.invalidateLayers();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
