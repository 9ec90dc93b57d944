package com.sytetra.android.facebook;

import static com.sytetra.android.facebook.FacebookManager.*;

import android.app.Activity;

import com.facebook.SessionLoginBehavior;
import com.facebook.bt;
import com.facebook.cc;
import com.facebook.ce;
import com.sytetra.android.ads.DebugLog;

import java.util.Arrays;
import java.util.List;

/**
 * Starts an interactive login. The outcome reaches SessionStatusListener through
 * awaitingAuthorization.
 */
final class SignInRunnable implements Runnable {
	
	@Override
	public final void run() {		
		try {
			List<String> permissions = Arrays
					.asList(("user_photos,friends_photos").split(","));
			bt session = bt.i();
			
			// A session created here has no callback registered; the open request below supplies
			// sessionCallback.
			if (session == null) {
				session = new cc(appContext).a();
				applicationId = session.d();
				bt.a(session);
			}

			DebugLog.logDebug(LOG_TAG, "session.state = " + session.c());
			
			// Enable callback
			awaitingAuthorization = true;
			
			// awaitingAuthorization is set before any open call, so the first state change goes to
			// the sign-in branch. A session passing either check is replaced by a new one with
			// sessionCallback registered.
			if (session.a() || session.b()) {
				DebugLog.logDebug(LOG_TAG, "FBMgr: re-create a Session");
				session = new cc(appContext).a();
				session.a(sessionCallback);				
				bt.a(session);
			}
			
			// No cached session (token), open with UI
			if (!session.a() && !session.b()) {
				DebugLog.logDebug(LOG_TAG, "FBMgr: permissions");
				
				// Set new permissions
				ce openRequest = new ce(
						(Activity) appContext);
				if (useSso) {
					openRequest.b(SessionLoginBehavior.SSO_WITH_FALLBACK);
				} else {
					openRequest.b(SessionLoginBehavior.SUPPRESS_SSO);
				}
				
				DebugLog.logDebug(LOG_TAG, "FBMgr: statusCallback");
				openRequest.b(sessionCallback);
				
				// Read permissions only. Publish permission is requested later, per action.
				openRequest.b(permissions);
				session.a(openRequest);
				
			} else {				
				bt.a((Activity) appContext, sessionCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
