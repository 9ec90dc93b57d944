/*
 * Posts an integer score to me/scores on a background thread with a spinner shown. Without publish
 * permission it stores the score as PENDING_UPDATE_SCORE, requests permission and returns null;
 * SessionStatusListener starts a new task with that score after the grant. A non-null reply goes
 * to parseServerResponse under "updateScore", which shows a toast only on error.
 */
package com.sytetra.android.facebook;

import static com.sytetra.android.facebook.FacebookManager.*;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.sytetra.android.ads.DebugLog;

final class ScoreUpdateTask extends AsyncTask<Void, Void, Response> {
	final int score;
	
	ScoreUpdateTask(int score) {
		this.score = score;
	}
	
	// return: Response
	private Response sendScoreInBackground() {
		Response ret = null;
		try {
			if (!hasPublishPermission()) {
				Session session = Session.getActiveSession();
				DebugLog.logDebug(LOG_TAG, "!hasPublishPermission()");
				
				pendingAction = PendingAction.PENDING_UPDATE_SCORE;
				pendingScore = score;
				
				Session.NewPermissionsRequest permissionsRequest = new Session.NewPermissionsRequest((Activity)appContext, publishPermissions);
				session.requestNewPublishPermissions(permissionsRequest);
			} else {
				// Execute
				Session session = Session.getActiveSession();
		    	String accessToken = getAccessToken();
		    	
		    	// First, create the params
		    	Bundle params = new Bundle();
            	params.putString("access_token", accessToken);
            	params.putInt("score", score);
            	
            	// Second, make the request
            	Request request = new Request(session, "me/scores", params, HttpMethod.POST);
				ret = request.executeAndWait();            			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	@Override
	protected Response doInBackground(Void... params) {
		return sendScoreInBackground();
	}
	
	@Override
	protected void onPreExecute() {
		FacebookManager.showProgress();
	}
	
	@Override
	protected void onPostExecute(Response response) {
		hideProgress();
		// A null result, from a deferral or a caught exception, just closes the spinner with no
		// toast.
		if (response != null) {
			parseServerResponse(response, "updateScore");
		}
	}
}
