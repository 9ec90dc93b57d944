/*
 * Deletes the user's Facebook score on a background thread, with FacebookManager's progress
 * indicator shown around the work. doInBackground sends a DELETE to me/scores when publish
 * permission is held. Otherwise it asks the active session for publish permissions and returns
 * null. onPostExecute hides the progress and passes a non-null Response to parseServerResponse
 * under "deleteScore", so a permission request or an exception gets no further handling here.
 */
package com.sytetra.android.facebook;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.sytetra.android.ads.DebugLog;

final class FbDeleteScoreTask extends AsyncTask
{
	public FbDeleteScoreTask() {
		super();
	}
	
    @Override
    protected void onPreExecute()
    {
		FacebookManager.showProgress();
    }

    @Override
    protected Object doInBackground(Object... params)
    {
    	return deleteScoreRequest();
    }

    private Response deleteScoreRequest()
    {
        Response response = null;
   		try
		{
			if (FacebookManager.hasPublishPermission())
			{
				// Has publish permission, so do the delete score call
            	Session session = Session.getActiveSession();
        		String accessToken = FacebookManager.getAccessToken();
        		
                Bundle params = new Bundle();
                params.putString("access_token", accessToken);

                Request request = new Request(session, "me/scores", params, HttpMethod.DELETE);
                response = request.executeAndWait();
			}
			else
			{
				// Request publish permission immediately
	            Session session = Session.getActiveSession();
            	DebugLog.logDebug(FacebookManager.LOG_TAG, "!hasPublishPermission()");
        		// Set in FacebookManager before the permission request is made, marking the score
        		// delete as the action waiting for publish permission.
        		FacebookManager.pendingAction = PendingAction.PENDING_DELETE_SCORE;
	            // The cast requires FacebookManager.appContext to be an Activity; any other
	            // Context throws ClassCastException, which the catch below only prints.
	            session.requestNewPublishPermissions(new Session.NewPermissionsRequest((Activity)FacebookManager.appContext, FacebookManager.publishPermissions));
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return response;
    }

    @Override
    protected void onPostExecute(Object result)
    {
    	Response response = (Response)result;
		FacebookManager.hideProgress();
		
    	String requestType = "deleteScore";
    	if (response != null)
    	{
    		FacebookManager.parseServerResponse(response, requestType);
    	}
    }
}
