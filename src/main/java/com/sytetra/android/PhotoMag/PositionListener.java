/*
 * Hides the editor's toolbar, then opens the frame menu positioned from the photo group's screen
 * location.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class PositionListener implements View.OnClickListener {
	final CollageEditor editor;

	PositionListener(CollageEditor editor) {
		this.editor = editor;
	}

	public final void onClick(View view) {
		int[] location = new int[2];
		this.editor.photoGroup.getLocationOnScreen(location);
		int x = location[0];
		// y is measured up from the screen bottom. A group top at 300 on a 1920-pixel screen gives
		// 1620.
		int y = AppMain.screenHeight - location[1];
		this.editor.hideToolbar();
		editor.showFrameMenu(x, y);
	}
}
