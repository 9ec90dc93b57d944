/*
 * Opens a read session asking for user_photos and friends_photos, run on the UI thread, with SSO
 * or web login chosen by useSso. It sets awaitingAuthorization first, so SessionStatusListener
 * treats the following states as the sign-in result. An already open or closed session is replaced
 * by a freshly built one, so each such sign-in opens a new session.
 */
package com.sytetra.android.facebook;

import static com.sytetra.android.facebook.FacebookManager.*;

import android.app.Activity;

import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.sytetra.android.ads.DebugLog;

import java.util.Arrays;
import java.util.List;

final class SignInRunnable implements Runnable {
	
	@Override
	public final void run() {		
		try {
			List<String> permissions = Arrays
					.asList(("user_photos,friends_photos").split(","));
			Session session = Session.getActiveSession();
			
			// A session built here gets no addCallback; the callback reaches it through the open
			// request instead.
			if (session == null) {
				session = new Session.Builder(appContext).build();
				applicationId = session.getApplicationId();
				Session.setActiveSession(session);
			}

			DebugLog.logDebug(LOG_TAG, "session.state = " + session.getState());
			
			// Enable callback
			awaitingAuthorization = true;
			
			// A new session is needed because a closed one cannot be reopened, and an open one
			// would not show the login flow again.
			if (session.isOpened() || session.isClosed()) {
				DebugLog.logDebug(LOG_TAG, "FBMgr: re-create a Session");
				session = new Session.Builder(appContext).build();
				session.addCallback(sessionCallback);				
				Session.setActiveSession(session);
			}
			
			// No cached session (token), open with UI
			if (!session.isOpened() && !session.isClosed()) {
				DebugLog.logDebug(LOG_TAG, "FBMgr: permissions");
				
				// Set new permissions
				Session.OpenRequest openRequest = new Session.OpenRequest(
						(Activity) appContext);
				if (useSso) {
					openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
				} else {
					openRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
				}
				
				DebugLog.logDebug(LOG_TAG, "FBMgr: statusCallback");
				openRequest.setCallback(sessionCallback);
				
				// Only read permissions go in the open request; publish_actions is requested later
				// by authorizeSession or the tasks.
				openRequest.setPermissions(permissions);
				session.openForRead(openRequest);
				
			} else {				
				Session.openActiveSession((Activity) appContext, sessionCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
