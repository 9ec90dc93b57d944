/*
 * Completion callback for the feed dialog built in FbFeedDialogRunnable; it passes the result
 * bundle or error to FacebookManager.parseShowResult tagged "postToWallDlg".
 */
package com.sytetra.android.facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

final class FbFeedDialogListener implements WebDialog.OnCompleteListener{
	final FbFeedDialogRunnable owner;

	FbFeedDialogListener(FbFeedDialogRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete(Bundle values, FacebookException error) {
		String requestType = "postToWallDlg";
		FacebookManager.parseShowResult(values, error, requestType);
	}
}
