/*
 * Reacts to the editor's Instagram login. Failure shows an error toast. Success greets the user
 * and opens CloudPhotos on Instagram, limited to the editor's photoLimit.
 */
package com.sytetra.android.PhotoMag;

import android.content.Intent;
import android.widget.Toast;

import com.sytetra.android.facebook.InstaLoginCallback;

final class InstagramLoginCallback implements InstaLoginCallback {
	final CollageEditor editor;

	InstagramLoginCallback(CollageEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void onLoginFailed() {
		Toast.makeText(CollageEditor.instance, "Error occurred!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onLoginSucceeded(String userName) {
		Toast.makeText(CollageEditor.instance, "Wellcome " + userName, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(CollageEditor.instance, CloudPhotos.class);
		// With "Finish", PhotoSubmitListener returns the picked files as a result instead of
		// starting a new CollageEditor.
		intent.putExtra("ActionNext", "Finish");
		intent.putExtra("CloudType", "Instagram");
		// photoLimit is passed as a string extra.
		intent.putExtra("MaxPhotos", String.valueOf(editor.photoLimit));

		// Request code 1004 marks this pick when the result comes back to the editor.
		editor.startActivityForResult(intent, 1004);
	}
}
