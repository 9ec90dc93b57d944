/*
 * Receives the result of the editor's Facebook login. Failure shows an error toast. Success greets
 * the user by the returned id and then calls FacebookManager.getFriends, with no further handling
 * here.
 */
package com.sytetra.android.PhotoMag;

import android.widget.Toast;

import com.sytetra.android.facebook.FacebookLoginListener;
import com.sytetra.android.facebook.FacebookManager;

final class GalleryCallback implements FacebookLoginListener {
	final CollageEditor editor;

	GalleryCallback(CollageEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void onLoginFailed() {
		Toast.makeText(CollageEditor.instance, "Error occurred!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onLoginSucceeded(String userId) {
		Toast.makeText(CollageEditor.instance, "Wellcome " + userId, Toast.LENGTH_SHORT).show();
		FacebookManager.getFriends();
	}
}
