/*
 * Opens the PIP menu when the editor has no unsaved changes. Otherwise it starts
 * saveCollageAsync(2) instead. Any failure is logged.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

import com.sytetra.android.ads.AppUtils;

final class PopupToggleListener implements View.OnClickListener {
	final CollageEditor editor;

	PopupToggleListener(CollageEditor editor) {
		this.editor = editor;
	}

	public final void onClick(View view) {
		try {
			if (!editor.hasChanges) {
				// Offsets of 45dp and 40dp are converted to pixels for the current screen density.
				int x = AppUtils.dpToPx(45.0F);
				int y = AppUtils.dpToPx(40.0F);

				this.editor.showPipMenu(x, y);
			} else {
				editor.saveCollageAsync(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
