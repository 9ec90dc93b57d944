/*
 * Posts a link with a message to the user's Facebook feed on a background thread. onPreExecute
 * shows FacebookManager's progress indicator and doInBackground sends a POST to me/feed with the
 * active session. onPostExecute hides the progress and routes the Response to parseServerResponse
 * under "postToWall". Unlike the delete-score task, no publish permission check is made, and a
 * null result shows an error toast.
 */
package com.sytetra.android.facebook;

import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

final class FbPostLinkTask extends AsyncTask
{
	final String link, message;

	FbPostLinkTask(String link, String message) {
		super();
		this.link = link;
		this.message = message;
	}

	@Override
    protected void onPreExecute()
    {
		FacebookManager.showProgress();
    }

    @Override
    protected Object doInBackground(Object... params)
    {
    	return postLinkRequest();
    }

    
    private Response postLinkRequest()
    {
        Response response = null;
    	try
		{
    		Session session = Session.getActiveSession();
    		
            // Post link to user's wall
            Bundle postParams = new Bundle();
            postParams.putString("app_id", FacebookManager.applicationId);
            postParams.putString("link", link);
            postParams.putString("message", message);
            postParams.putString("caption", "by Example Studio");
            
            // executeAndWait blocks until the server replies, which is acceptable because
            // doInBackground runs off the UI thread.
            Request request = new Request(session, "me/feed", postParams, HttpMethod.POST);
            response = request.executeAndWait();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any exception leads to a null result, which onPostExecute reports only through the
			// toast.
			response = null;
		}
		
		return response;
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
    	Response response = (Response)result;
		FacebookManager.hideProgress();
		
    	String requestType = "postToWall";
    	if (response != null)
    	{
    		FacebookManager.parseServerResponse(response, requestType);
    	}
    	else
    	{
    		FacebookManager.showToast("Network Or Facebook Error!");
   		}
    }

}
