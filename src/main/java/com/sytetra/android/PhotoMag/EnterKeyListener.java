/*
 * Runs CloudPhotos' current search when Enter is pressed in the view.
 */
package com.sytetra.android.PhotoMag;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener {
	final CloudPhotos photos;

	EnterKeyListener(CloudPhotos photos) {
		this.photos = photos;
	}

	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN counts, so one press searches once. Returning true consumes Enter, and
		// other keys pass through.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			photos.searchCurrent();
			return true;
		} else {
			return false;
		}
	}
}
