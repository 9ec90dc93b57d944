/*
 * Shows a Facebook feed dialog filled in with the given link and description, using the active
 * session and FacebookManager's application id and context. The result arrives through
 * FbFeedDialogListener.
 */
package com.sytetra.android.facebook;

import android.os.Bundle;

import com.facebook.Session;
import com.facebook.widget.WebDialog;

final class FbFeedDialogRunnable implements Runnable{
	final String link, description;

	FbFeedDialogRunnable(String link, String description) {
		this.link = link;
		this.description = description;
	}

	@Override
	public void run() {
		try
		{
			Session session = Session.getActiveSession();
			
	        // Post link to user's wall via the feed dialog
	        Bundle postParams = new Bundle();
	        postParams.putString("app_id", FacebookManager.applicationId);
	        postParams.putString("link", link);
	        postParams.putString("message", description);
	        // The one description string fills both the message and description fields.
	        postParams.putString("description", description);
	        
	        WebDialog.FeedDialogBuilder feedDialog = new WebDialog.FeedDialogBuilder(FacebookManager.appContext, session, postParams);
			feedDialog.setOnCompleteListener(new FbFeedDialogListener(this));
		    feedDialog.build().show();
		}
		catch (Exception e)
		{
			// If building or showing the dialog fails, the error is only printed, so the listener
			// is never called.
			e.printStackTrace();
		}
	}
}
