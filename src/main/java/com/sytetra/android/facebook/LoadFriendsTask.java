/*
 * Loads the signed-in user's friends with an FQL query on a background thread and stores them in
 * FacebookManager.friends as GalleryItems carrying id, name and a square thumbnail URL. getFriends
 * starts the task and returns the list on a later call. onPreExecute and onPostExecute do nothing,
 * so completion is not signalled and failures only print a stack trace.
 */
package com.sytetra.android.facebook;

import static com.sytetra.android.facebook.FacebookManager.*;

import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.sytetra.android.ads.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadFriendsTask extends AsyncTask<Void, Void, Boolean> {
	/**
	 * A positive friendLimit selects the paged query with LIMIT friendLimit and OFFSET
	 * friendOffset; at 0 the whole friend list is requested.
	 */
	final int friendLimit = 0;
	final int friendOffset = 0;
	
	private Boolean loadFriendsInBackground() {
		Boolean ret = false;
		try {
			// Execute the request
			String accessToken = getAccessToken();
			Bundle params = new Bundle();
        	params.putString("access_token", accessToken);
        	String fql = "";
        	
        	// Choose visible friends or all friends
        	if (friendLimit > 0) {
        		fql = "SELECT uid,name,sex,pic_square,username,first_name,last_name FROM user WHERE uid IN " +
            			"(SELECT uid2 FROM friend WHERE uid1 = me()) LIMIT "+ friendLimit +" OFFSET "+ friendOffset;
        	} else {
        		fql = "SELECT uid,name,sex,pic_square,username,first_name,last_name FROM user WHERE uid IN " +
            			"(SELECT uid2 FROM friend WHERE uid1 = me())";
        	}
        	params.putString("q", fql);
        	
        	// Execute
        	Request request = new Request(Session.getActiveSession(), "/fql", params, HttpMethod.GET);
        	Response response = request.executeAndWait();
    		// If reading the graph object throws, the catch returns false and friends keeps its
    		// previous value.
    		JSONObject data = response.getGraphObject().getInnerJSONObject();
    		DebugLog.logDebug(LOG_TAG, "Response data: "+ data.toString(0));    		
    		// The list is replaced before parsing, so an exception part-way leaves the friends
    		// parsed so far in place while the task returns false.
    		friends = new ArrayList<GalleryItem>();
    		
    		// Extract the response
    		JSONArray array = data.getJSONArray("data");
    		for (int i = 0; i < array.length(); i++) {
    			JSONObject user = array.getJSONObject(i);
    			String id = user.getString("uid");
    			String name = user.getString("name");
    			String thumbLink = user.getString("pic_square");
    			
    			// Copy to wrapper class
    			GalleryItem friend = new GalleryItem();
    			friend.id = id;
    			friend.name = name;
    			friend.thumbUrl = thumbLink;
    			
    			DebugLog.logDebug(LOG_TAG, "User: "+ friend.id +". Name: "+ friend.name);			    			 
    			friends.add(friend);
    		}
    		ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	@Override
	protected void onPreExecute() {		
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return loadFriendsInBackground();
	}
	
	@Override
	protected void onPostExecute(Boolean result) {		
	}
}
