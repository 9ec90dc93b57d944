/*
 * Static hub for a Facebook SDK integration. It keeps the app context, the SSO choice, the sign-in
 * and logout flags, the login listener and the arguments of any action deferred for lack of
 * publish permission, all as package-level statics that the task, runnable and status-callback
 * classes read and write. init, or at least setContext, must be given an Activity first, since the
 * UI calls cast appContext to Activity. The album helpers block on executeAndWait until the reply
 * arrives, and replies are turned into toasts by parseServerResponse and parseShowResult. Publish
 * calls check hasPublishPermission; when it fails they store a PendingAction and request
 * permission, and SessionStatusListener replays the action on OPENED_TOKEN_UPDATED.
 */
package com.sytetra.android.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.sytetra.android.ads.DebugLog;
import com.sytetra.android.ads.SocialLoginStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public final class FacebookManager {
	/**
	 * Created lazily by getInstance; all state lives in statics, so the instance itself holds
	 * none.
	 */
	private static FacebookManager instance = null;
	
	// Constants
	static final String LOG_TAG = "FbMgr";
	
	/**
	 * Must be an Activity: handleActivityResult, showToast, signIn, signOut and the permission
	 * requests cast it, and showProgress builds its dialog on it.
	 */
	static Context appContext = null;	
	public static boolean useSso = true;	// Enable/Disable SSO mode
	static String applicationId = null;
	/**
	 * Names the deferred call that SessionStatusListener replays on OPENED_TOKEN_UPDATED;
	 * PENDING_NONE means nothing is waiting. The call's arguments live in the pending fields
	 * below.
	 */
	static PendingAction pendingAction = PendingAction.PENDING_NONE;
	/**
	 * Set by SignInRunnable before the session opens. While it is true, SessionStatusListener
	 * reads state changes as the sign-in result and clears it on an opened or closed state.
	 */
	static boolean awaitingAuthorization = false;
	/**
	 * Set by clearSessionState and cleared by SessionStatusListener when CLOSED arrives, at which
	 * point it shows the logout toast.
	 */
	static boolean loggingOut = false;
	/**
	 * SessionStatusListener checks this before pendingAction, so while it is true a state change
	 * is consumed here and no deferred action is replayed.
	 */
	static boolean requestingPermissions = false;
	
	/**
	 * Message for PENDING_POST_WALL and PENDING_POST_PHOTO_WALL.
	 */
	static String pendingWallMessage = null;
	/**
	 * Target id for PENDING_POST_WALL.
	 */
	static String pendingWallTarget = null;
	private static String pendingSessionKey = null;
	/**
	 * Photo reference for PENDING_POST_PHOTO_WALL, handed back to postPhotoToWall as its
	 * referenceId.
	 */
	static String pendingPhotoLink = null;
	/**
	 * Score replayed by PENDING_UPDATE_SCORE.
	 */
	static int pendingScore = 0;
	
	/**
	 * Receives onLoginSucceeded with the stored display name, or onLoginFailed; when null, results
	 * are not reported.
	 */
	static FacebookLoginListener authListener = null;
	
	/**
	 * hasPublishPermission checks for exactly this name, so the requested list and the check must
	 * stay in step.
	 */
	static final List<String> publishPermissions = Arrays.asList("publish_actions");
	private static final List<String> streamPermissions = Arrays.asList("publish_stream");
	
	/**
	 * Filled by LoadFriendsTask on its background thread and reset to null by init and
	 * clearSessionState; getFriends hands it out only when it is non-empty.
	 */
	static List<GalleryItem> friends = null;
	/**
	 * One shared callback is attached to the sessions created here, so their state changes all go
	 * through SessionStatusListener.
	 */
	static Session.StatusCallback sessionCallback = new SessionStatusListener();

	/**
	 * At most one spinner exists at a time: showProgress dismisses a showing one before replacing
	 * it.
	 */
	private static Dialog loadingDialog = null;	
	private static ProgressDialog progressDialog = null;
	
	// Open Graph
	static String pendingOgNamespace;
	/**
	 * Together with pendingOgNamespace, these hold the arguments of PENDING_POST_OPENGRAPH.
	 * OpenGraphPostTask saves them and SessionStatusListener passes them to a new task.
	 */
	static String pendingOgAction;
	static String pendingOgObject;
	static String pendingOgObjectKey;
	
	public static FacebookManager getInstance() {
		if (instance == null) {
			instance = new FacebookManager();
		}
		return instance;
	}
	
	/** Get the albums page feed, convert to some GalleryItem **/
	public static int loadAlbumPhotos(String albumId, List<GalleryItem> entries) {
		// Returns how many photos were appended to entries, for example 3 for a data array of
		// three items. It returns -1 when the request fails, when the payload reports an error or
		// when parsing throws. Entries already in the list are kept, and items parsed before an
		// exception stay added while ret remains -1.
		int ret = -1;		
		DebugLog.logDebug(LOG_TAG, "## getAlbumPhotos() getAlbumPhotos: "+ albumId);
		
		try {
			// Execute the request        
			String referenceID = albumId +"/photos";
			// Needs an active session; if none exists, the exception is caught and -1 is returned.
			String accessToken = Session.getActiveSession().getAccessToken();
			Bundle params = new Bundle();
        	params.putString("access_token", accessToken);
        	
        	// Execute
        	Request request = new Request(Session.getActiveSession(), referenceID, params, HttpMethod.GET);
        	Response response = request.executeAndWait();
        	// Success?
        	if (response.getError()!= null) {
        		FacebookManager.showToast("Facebook Error! " + response.getError().getMessage());
			} else {
	    		// A reply without a transport error can still carry an "error" key in its JSON,
	    		// which is handled as a failure too.
	    		JSONObject data = response.getGraphObject().getInnerJSONObject();
	    		DebugLog.logDebug(LOG_TAG, "Response data: "+ data.toString(0));
	    		
	    		if (data.has("error")) {
					FacebookManager.showToast("Facebook Error! "+ data.getString("error"));
	    		} else {
	    			// Extract the response
	        		JSONArray array = data.getJSONArray("data");
		    		int i;
		    		for (i = 0; i < array.length(); i++) {
		    			JSONObject item = array.getJSONObject(i);
		    			String thumbUrl = item.getString("picture");
		    			String imgUrl = item.getString("source");
		    			// Width and height are read as strings and parsed, so a non-numeric value
		    			// throws, ends the loop through the catch and leaves ret at -1.
		    			int width = Integer.parseInt(item.getString("width"));
		    			int height = Integer.parseInt(item.getString("height"));

		    			// Copy to wrapper class
		    			GalleryItem gal = new GalleryItem();
		    			gal.thumbUrl = thumbUrl;
		    			gal.imageUrl = imgUrl;
		    			gal.width = width;
		    			gal.height = height;

		    			DebugLog.logDebug(LOG_TAG, "+ thumb: "+ gal.thumbUrl);
		    			DebugLog.logDebug(LOG_TAG, "  link: "+ gal.imageUrl +" ("+ gal.width +", "+ gal.height +")");		    			 
		    			entries.add(gal);
		    		}
		    		// After the loop i equals array.length(), so an empty album yields 0 rather
		    		// than -1.
		    		ret = i;
	    		}
			} // End-else
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/** Get the user's albums, convert to some wrapper. Set userId = null to get for 'me' **/
	public static List<GalleryItem> getUserAlbums(String userId) {
		// Var
		List<GalleryItem> ret = new ArrayList<GalleryItem>();
		// Returns one item per album with id, name and count. It returns null when the reply or
		// payload reports an error. An exception while parsing returns the albums added so far,
		// possibly an empty list. A null or empty userId selects the signed-in user.
		DebugLog.logDebug(LOG_TAG, "## getUserAlbums() userId: "+ userId);
		
		try {
			// Execute the request
        	String referenceID = null;
        	if (userId == null || userId.isEmpty()) {
            	referenceID = "me/albums";
        	} else {
        		referenceID = userId +"/albums";
        	}
        	String accessToken = Session.getActiveSession().getAccessToken();
			Bundle params = new Bundle();
        	params.putString("access_token", accessToken);
        	
        	// Execute
        	Request request = new Request(Session.getActiveSession(), referenceID, params, HttpMethod.GET);
        	Response response = request.executeAndWait();
        	// Success?
        	if (response.getError()!= null) {
        		FacebookManager.showToast("Facebook Error! " + response.getError().getMessage());
        		ret = null;
			} else {
	    		JSONObject data = response.getGraphObject().getInnerJSONObject();
	    		DebugLog.logDebug(LOG_TAG, "Response data: "+ data.toString(0));
	    		
	    		if (data.has("error")) {
					FacebookManager.showToast("Facebook Error! "+ data.getString("error"));
					ret = null;
	    		} else {
	    			// Extract the response
	        		final JSONArray array = data.getJSONArray("data");
		    		for (int a = 0; a < array.length(); a++) {			    			
		    			final JSONObject item = array.getJSONObject(a);
		    			GalleryItem al = new GalleryItem();
		    			al.id = item.getString("id");
		    			al.name = item.getString("name");
		    			// getInt throws if count is absent, which ends the loop with only the
		    			// albums collected before it.
		    			al.count = item.getInt("count");
		    			DebugLog.logDebug(LOG_TAG, "album = "+ al.name);
		    			 
		    			ret.add(al);
		    		}
	    		}
			} // End-else
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Must be forwarded from the hosting Activity's onActivityResult so that the active session
	 * can finish a login or permission flow started by SignInRunnable or a permission request.
	 */
	public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.logDebug(LOG_TAG, "onActivityResult");		
		try {
			Session.getActiveSession().onActivityResult((Activity)appContext, requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setContext(Context ctx) {
		appContext = ctx;
	}
	
	/**
	 * A session is created and made active only if none is active yet. A token cached by an
	 * earlier run (CREATED_TOKEN_LOADED) is reopened at once without login UI. An existing session
	 * is kept as is: the context and SSO flag update, but the callback is not added again.
	 */
	public static void init(Context ctx, boolean sso) {
		DebugLog.logDebug(LOG_TAG, "## Init ...");
		
		appContext = ctx;
		useSso = sso;
		// Forces the next getFriends call to load the list again.
		friends = null;
		
		Session session = Session.getActiveSession();
		// Create a new instance
		if (session == null) {
			DebugLog.logDebug(LOG_TAG, "Create new Session...");
			session = new Session.Builder(appContext).build();
			session.addCallback(sessionCallback);
			
			if (session.getState() == SessionState.CREATED_TOKEN_LOADED) {
				DebugLog.logDebug(LOG_TAG, "CREATED_TOKEN_LOADED");
				// Rebuilds the token from the cached values so the session opens without a login
				// dialog.
				AccessToken auth = AccessToken.createFromExistingAccessToken(session.getAccessToken(),
					session.getExpirationDate(), session.getPermissions());
				session.open(auth, sessionCallback);
			}
			// Set session
			Session.setActiveSession(session);
		}
		
		// Read from whichever session is now active, new or existing.
		applicationId = session.getApplicationId();
	}
	
	/**
	 * Turns a dialog result into a toast. An exception gives a cancel or network toast, an empty
	 * bundle counts as a cancel, and an error_code is only logged. Only the "postToWallDlg" tag
	 * gets a success toast. values must be non-null when error is null.
	 */
	public static void parseShowResult(Bundle values, FacebookException error, String msg_tag) {
		DebugLog.logDebug(LOG_TAG, "## parseShowServerResult ...");		
		if (error != null) {
			if (error instanceof FacebookOperationCanceledException) {
				showToast("User Canceled!");
			} else {
				showToast("Network or Facebook Error!");				
			}
			return;		
		}
		if (values.isEmpty()) {
			showToast("User Canceled!");
			return;
		}
		String err = values.getString("error_code");
		if (err != null) {
			String errMsg = values.getString("error_msg");
			DebugLog.logDebug(LOG_TAG, "Facebook Error : "+ errMsg);
			return;
		}		
		if (msg_tag.equals("postToWallDlg")) {
			FacebookManager.showToast("Share Successfully");
		}
	}
	
	/**
	 * Shared handler for Graph replies, dispatched by msg_tag prefix. Tags matching no prefix,
	 * such as "updateScore" and "postOpenGraphAction", get no toast on success. Any exception
	 * while reading the payload shows the generic network toast.
	 */
	public static void parseServerResponse(Response response, String msg_tag) {
		DebugLog.logDebug(LOG_TAG, "## parseServerResponse ... "+ response);
		try {
			// Failure?
			if (response.getError() != null) {
				FacebookManager.showToast("Facebook Error! " + response.getError().getMessage());
				return;
			}
			JSONObject data = response.getGraphObject().getInnerJSONObject();			
			DebugLog.logDebug(LOG_TAG, "Response data: "+ data.toString(0));
			
			if (data.has("error")) {
				FacebookManager.showToast("Facebook Error! "+ data.getString("error"));
			} else {			
				if (msg_tag.startsWith("postToWall")) {
					FacebookManager.showToast("Posted Successfully");
				} else if (msg_tag.startsWith("postToFriendWall")) {
					FacebookManager.showToast("Invited Successfully");
				} else if (msg_tag.startsWith("postPhotoToWall")) {
					FacebookManager.showToast("Photo posted Successfully");
				} else if (msg_tag.startsWith("getFriendList")) {
					// Only logs each friend; nothing is stored or returned on this path.
					JSONArray array = data.getJSONArray("data");
		    		for (int i = 0; i < array.length(); i++) {
		    			JSONObject friend = array.getJSONObject(i);
		    			String user_id = friend.getString("uid");
		    			String name = friend.getString("name");
		    			String picSquare = friend.getString("pic_square");
		    			DebugLog.logDebug(LOG_TAG, "-Friend uid: "+ user_id);
		    			DebugLog.logDebug(LOG_TAG, " name: "+ name);
		    			DebugLog.logDebug(LOG_TAG, " pic_square: "+ picSquare);
		    		}
				} else if (msg_tag.startsWith("getMeInfo")) {
					// Read out data
					String user_id = data.getString("id");
					String fname = data.getString("name");
					String picUrl = data.getJSONObject("picture").getJSONObject("data").getString("url");
					DebugLog.logDebug(LOG_TAG, "*User id: " + user_id);
					DebugLog.logDebug(LOG_TAG, " fname: " + fname);
					DebugLog.logDebug(LOG_TAG, " picUrl: "+ picUrl);
					
					// Store the user data
					SocialLoginStore.saveFacebookUser(user_id, picUrl, fname);
					
					// Report back
					if (authListener != null) {
						// Reports the name just saved, read back from SocialLoginStore.
						authListener.onLoginSucceeded(SocialLoginStore.getFacebookDisplayName());
					}
				}
			}			
		} catch (Exception e) {
			FacebookManager.showToast("Network or Facebook Error!");
			e.printStackTrace();
		}		
	}
	 
	// Auth, reauth
	static void authorizeSession(Session session) {		
		// Asks the given session for publish_actions, using SSO with web fallback or web-only
		// login depending on useSso. The grant or refusal arrives later as a session state change,
		// so callers set pendingAction and its arguments before calling.
		Session.NewPermissionsRequest permissionsRequest = new Session.NewPermissionsRequest((Activity)appContext, publishPermissions);
		if (useSso) {
			permissionsRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
		} else {
			permissionsRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
		}		
		session.requestNewPublishPermissions(permissionsRequest);
	}
	
	public static void setAuthListener(FacebookLoginListener auth) {
		authListener = auth;
	}
	
	/**
	 * Runs FbFeedDialogRunnable on the UI thread, so this can be called from any thread.
	 */
	public static void postToWallDialog(String msg, String referenceId) {
		DebugLog.logDebug(LOG_TAG, "# postToWallDlg msg = "+ msg);
		((Activity)appContext).runOnUiThread(new FbFeedDialogRunnable(referenceId, msg));
	}
	
	/**
	 * Throws NullPointerException when no session is active; the background tasks catch it.
	 */
	public static String getAccessToken() {
		return Session.getActiveSession().getAccessToken();
	}
	
	/**
	 * Posts to the UI thread, so background code such as loadAlbumPhotos can call it directly.
	 */
	public static void showToast(String msg) {		
		((Activity)appContext).runOnUiThread(new FbToastRunnable(msg));
	}
	
	/**
	 * Without publish permission, it saves the message and photo reference as
	 * PENDING_POST_PHOTO_WALL and asks for permission. After the grant, SessionStatusListener
	 * calls this method again, and it then starts FbPostPhotoTask.
	 */
	public static void postPhotoToWall(String sMessage, String referenceId) {
		DebugLog.logDebug(LOG_TAG, "## postPhotoToWall() msg: "+ sMessage);
		
		if (!hasPublishPermission()) {
			DebugLog.logDebug(LOG_TAG, "!hasPublishPermission()");
			pendingAction = PendingAction.PENDING_POST_PHOTO_WALL;
			pendingWallMessage = sMessage;
			pendingPhotoLink = referenceId;
			
			authorizeSession(Session.getActiveSession());
		} else {
			FbPostPhotoTask task = new FbPostPhotoTask(referenceId, sMessage);
			task.execute();		
		}		
	}
	
	public static String getCurrentUser() {
		return SocialLoginStore.getFacebookDisplayName();
	}
	
	/**
	 * If a session is already open, the listener gets the stored display name at once with no
	 * network call. Otherwise SignInRunnable opens the session on the UI thread, and the result
	 * reaches authListener through SessionStatusListener and, on success, parseServerResponse.
	 */
	public static void signIn() {
		if (isSignedIn()) {
			if (authListener != null) {
				authListener.onLoginSucceeded(SocialLoginStore.getFacebookDisplayName());
			}
			return;
		}		
  
		DebugLog.logDebug(LOG_TAG, "## signIn ...");		
		((Activity)appContext).runOnUiThread(new SignInRunnable());		
	}
	
	/** Resets the sign-in state before a logout, so that the coming CLOSED state reports it. */
	static void clearSessionState() {
		// Clearing pendingAction and the flags keeps SessionStatusListener from reading the coming
		// CLOSED state as a failed sign-in or a permission answer; loggingOut routes it to the
		// logout branch instead.
		pendingAction = PendingAction.PENDING_NONE;
		awaitingAuthorization = false;
		requestingPermissions = false;
		loggingOut = true;
		friends = null;
		// Blanks the stored user data that getCurrentUser reads.
		SocialLoginStore.saveFacebookUser(null, null, null);
	}
	
	public static void signOut() {
		DebugLog.logDebug(LOG_TAG, "## signOut ...");
		((Activity)appContext).runOnUiThread(new FbLogoutRunnable());		
	} 
	
	/**
	 * True only for an active session that is open; a session still in a created state counts as
	 * signed out.
	 */
	public static boolean isSignedIn() {
		DebugLog.logDebug(LOG_TAG, "## isSignedIn() ...");
		Session session = Session.getActiveSession();
		if (session == null) {
			return false;
		}
		return session.isOpened();
	}
	
	// Starts loading the friends if none are loaded yet
	public static List<GalleryItem> getFriends() {
		// Returns null and starts a new LoadFriendsTask whenever the list is missing or empty;
		// once the task has filled it, a later call returns the list. A friend list that loads
		// empty therefore starts a load on every call.
		List<GalleryItem> ret = null;
		if (friends == null || friends.size() == 0) {
			DebugLog.logDebug(LOG_TAG, "## loadFriends ...");			
			// Trigger loading
			LoadFriendsTask task = new LoadFriendsTask();
			task.execute();
		} else {
			ret = friends;
		}
		
		return ret;
	}
	
	/** Display a loading dialog */
	public static void showProgress() {		
		// Builds views, so it has to run on the UI thread; OpenGraphPostTask and ScoreUpdateTask
		// call it from onPreExecute. The dialog is cancelable, so the user may close it before
		// hideProgress runs.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		
		loadingDialog = new Dialog(appContext, 2131492864);
		ProgressBar spinner = new ProgressBar(appContext);		
		loadingDialog.addContentView(spinner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));				
		loadingDialog.setCancelable(true);
		loadingDialog.show();
	}	
	
	/** Hide the loading dialog **/
	public static void hideProgress() {
		// Tolerates a missing dialog, so it may be called without a matching showProgress.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}		
		loadingDialog = null;
	}
	
	/**
	 * A missing session counts as having no permission.
	 */
	static boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		return session != null && session.getPermissions().contains("publish_actions");
	}
}
