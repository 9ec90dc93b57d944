/*
 * Shows the message as a long toast using FacebookManager.appContext; as a Runnable it can be
 * posted to the UI thread.
 */
package com.sytetra.android.facebook;

import android.widget.Toast;

final class FbToastRunnable implements Runnable{
	final String message;
	
	FbToastRunnable(String message) {
		this.message = message;
	}

	@Override
	public void run() {
        Toast.makeText(FacebookManager.appContext, message, Toast.LENGTH_LONG).show();
	}
}
