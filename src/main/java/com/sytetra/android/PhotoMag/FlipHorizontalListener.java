/*
 * Flips the selected item's bitmap with ImageUtils.flip mode 1, then redraws the editor's layers.
 */
package com.sytetra.android.PhotoMag;

import android.graphics.Bitmap;
import android.view.View;

import com.sytetra.android.ads.ImageUtils;

final class FlipHorizontalListener implements View.OnClickListener {
	final CollageEditor editor;

	FlipHorizontalListener(CollageEditor editor) {
		this.editor = editor;
	}

	public final void onClick(View view) {
		try {
			Bitmap bitmap = ImageUtils.flip(editor.selectedItem.bitmap, 1);

			// A null flip result leaves the bitmap as it was, but the layers are still redrawn.
			if (bitmap != null) {
				editor.selectedItem.updateBitmap(bitmap, -1);
			}

			editor.invalidateLayers();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
