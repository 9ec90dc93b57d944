/*
 * Requests the signed-in user's id, name and picture from the Graph "me" node asynchronously.
 * SessionStatusListener runs this on the UI thread after a successful sign-in, and
 * MeInfoResponseHandler passes the reply to parseServerResponse, which stores the user and
 * notifies the login listener.
 */
package com.sytetra.android.facebook;

import static com.sytetra.android.facebook.FacebookManager.*;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

final class MeInfoRequestRunnable implements Runnable {

	@Override
	public final void run() {
		try {
			String accessToken = getAccessToken(); 
			Bundle params = new Bundle();
	    	params.putString("access_token", accessToken);
	    	params.putString("fields", "id,name,picture");
	    	
	    	// Execute async call
	    	MeInfoResponseHandler handler = new MeInfoResponseHandler(this);
			Request req = new Request(Session.getActiveSession(), "me",
					params, HttpMethod.GET, handler);
			req.executeAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
