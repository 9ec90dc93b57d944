/*
 * Posts an Open Graph action to /me/namespace:action on a background thread, sending ogObject
 * under the parameter named by ogObjectKey, with a spinner shown meanwhile. Without publish
 * permission it saves its arguments, asks for permission and returns null; SessionStatusListener
 * later starts a fresh task with them. onPostExecute sends real replies to parseServerResponse and
 * shows an error toast only when null came from a failure rather than a deferral.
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

final class OpenGraphPostTask extends AsyncTask<Void, Void, Response> {
	final String ogNamespace;
	final String ogAction;
	final String ogObject;
	final String ogObjectKey;
	/**
	 * Set on the background thread and read in onPostExecute to tell a deferral from a failure.
	 */
	boolean deferred;
	
	OpenGraphPostTask(String namespace, String action, String object, String objectKey) {
		this.ogNamespace = namespace;
		this.ogAction = action;
		this.ogObject = object;
		this.ogObjectKey = objectKey;
	}
	
	// return: Response
	private Response sendOpenGraphAction() {
		Response ret = null;
		try {
			// Without publish permission nothing is posted and null is returned, but the action is
			// only deferred, so onPostExecute shows no error. The saved arguments let
			// SessionStatusListener start a new task once permission is granted.
			if (!hasPublishPermission()) {
				Session session = Session.getActiveSession();								
				DebugLog.logDebug(LOG_TAG, "requestNewPublishPermissions hasPublishPermission...");
				
				deferred = true;
				pendingAction = PendingAction.PENDING_POST_OPENGRAPH;
				pendingOgNamespace = ogNamespace;
				pendingOgAction = ogAction;
				pendingOgObject = ogObject;
				pendingOgObjectKey = ogObjectKey;
				
				Session.NewPermissionsRequest permissionsRequest = new Session.NewPermissionsRequest((Activity)appContext, publishPermissions);
				session.requestNewPublishPermissions(permissionsRequest);
			} else {
				// Execute
				Session session = Session.getActiveSession();
		    	String accessToken = getAccessToken();
		    	
		    	// First, create the params
		    	Bundle params = new Bundle();
            	params.putString("access_token", accessToken);
            	// ogObjectKey names the parameter, so key "level" with object X sends level=X.
            	params.putString(ogObjectKey, ogObject);
            	
            	// Second, make the request, get ref id
            	DebugLog.logDebug(LOG_TAG, "postOpenGraphAction");
            	// For example, namespace "game" and action "complete" give the path
            	// /me/game:complete.
            	String graphPath = "/me/"+ ogNamespace +":"+ ogAction;
            	Request request = new Request(session, graphPath, params, HttpMethod.POST);
				ret = request.executeAndWait();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	@Override
	protected Response doInBackground(Void... params) {
		return sendOpenGraphAction();
	}
	
	@Override
	protected void onPreExecute() {
		FacebookManager.showProgress();
	}
	
	@Override
	protected void onPostExecute(Response response) {
		// The spinner is hidden on every outcome, including a deferral, before the permission
		// answer arrives.
		hideProgress();
		if (response != null) {
			parseServerResponse(response, "postOpenGraphAction");
		} else if (!deferred) {
			FacebookManager.showToast("Network Or Facebook Error!");
		}
	}
}
