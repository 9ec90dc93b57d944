/*
 * Button handler that holds a CollageEditor and, on each click, passes the work on to its
 * saveCollageAsync without touching any other state.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

/**
 * Starts an async save with mode 0.
 */
final class SaveCollageListener implements View.OnClickListener {
	final CollageEditor editor;

	SaveCollageListener(CollageEditor editor) {
		this.editor = editor;
	}

	public final void onClick(View view) {
		this.editor.saveCollageAsync(0);
	}
}
