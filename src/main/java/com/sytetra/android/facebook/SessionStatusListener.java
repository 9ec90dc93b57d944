/*
 * Single session callback that reads each state change through the flags in FacebookManager,
 * checked in a fixed order: sign-in in progress, logout in progress, permission request, then
 * deferred action. Only the first matching branch runs, so a deferred action is replayed only when
 * none of the other flags is set and the state is OPENED_TOKEN_UPDATED. Replay clears
 * pendingAction before starting the work, so a call that lacks permission again can store a new
 * one.
 */
package com.sytetra.android.facebook;

import static com.sytetra.android.facebook.FacebookManager.*;

import android.app.Activity;

import com.facebook.Session;
import com.facebook.SessionState;
import com.sytetra.android.ads.DebugLog;

final class SessionStatusListener implements Session.StatusCallback {	

	@Override
	public final void call(SessionState state, Exception ex) {
		DebugLog.logDebug(LOG_TAG, "## onSessionStateChange ...");
		
		// Any error clears every flag and drops the deferred action, so its saved arguments are
		// never replayed. A sign-in under way (e.g. the user cancelled it) is reported as failed.
		if (ex != null) {
			DebugLog.logDebug(LOG_TAG, "Error while authorizing:"+ ex.toString());
			if (awaitingAuthorization && authListener != null) {
				authListener.onLoginFailed();
			}
			if (pendingAction != PendingAction.PENDING_NONE || awaitingAuthorization || requestingPermissions) {
				pendingAction = PendingAction.PENDING_NONE;
				awaitingAuthorization = false;
				requestingPermissions = false;
			}
		} else {
			// Set by signIn(), get the user details
			if (awaitingAuthorization) {
				DebugLog.logDebug(LOG_TAG, "Authorization call");
				// Success?
				if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) {
					awaitingAuthorization = false;
					DebugLog.logDebug(LOG_TAG, "## getMeInfo ..");
					((Activity)appContext).runOnUiThread(new MeInfoRequestRunnable());
				} else if (state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED) {
					DebugLog.logDebug(LOG_TAG, "User Canceled Authorization");
					awaitingAuthorization = false;
					if (authListener != null) {
						authListener.onLoginFailed();
					}
				}
				
			} else if (loggingOut) {
				DebugLog.logDebug(LOG_TAG, "Logout called");
				// Only CLOSED ends the logout; other states keep loggingOut set.
				if (state == SessionState.CLOSED) {
					FacebookManager.showToast("Logout Successfully");
					FacebookManager.loggingOut = false;				
				}
				
			} else if (requestingPermissions) {
				// Cleared for any state, so only the first change after a permission request is
				// consumed here and pendingAction waits for a later OPENED_TOKEN_UPDATED.
				requestingPermissions = false;
				DebugLog.logDebug(LOG_TAG, "Request permission call");
				if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) {
					DebugLog.logDebug(LOG_TAG, "User allowed permissions");
					requestingPermissions = false;
				} else if (state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED) {
					DebugLog.logDebug(LOG_TAG, "User denied permissions");
					requestingPermissions = false;
				}
				
			} else if (pendingAction != PendingAction.PENDING_NONE && (state == SessionState.OPENED_TOKEN_UPDATED)) {
				// Continue with last call that needs permissions, request successful => save action
				PendingAction pending = pendingAction;
				// Cleared before dispatch so a replayed call that defers again can set its own
				// pending action without it being overwritten here.
				pendingAction = PendingAction.PENDING_NONE;
					
				switch (pending) {
				case PENDING_POST_WALL: {
					DebugLog.logDebug(LOG_TAG, "handlePendingAction: call postToWall");
					String message = pendingWallMessage;
					String refId = pendingWallTarget;		
					DebugLog.logDebug(LOG_TAG, "## postToWall msg = " + message);
					// Rechecked because the grant may still lack publish_actions; in that case the
					// same arguments are stored again and permission is requested once more.
					if (!hasPublishPermission()) {					
						DebugLog.logDebug(LOG_TAG, "!hasPublishPermission()");
						pendingAction = PendingAction.PENDING_POST_WALL;
						pendingWallMessage = message;
						pendingWallTarget = refId;			
						authorizeSession(Session.getActiveSession());
					} else {
						FbPostLinkTask task = new FbPostLinkTask(refId, message);
						task.execute();		
					}
					break;
				}
				// Only logged: no work starts, and the action is dropped because pendingAction is
				// already cleared.
				case PENDING_POST_FRIEND_WALL:
					DebugLog.logDebug(LOG_TAG, "handlePendingAction: call postToWall");
					break;
				case PENDING_POST_OPENGRAPH:
					DebugLog.logDebug(LOG_TAG, "handlePendingAction: call postOpenGraphAction");
					String namespace = pendingOgNamespace;
					String action = pendingOgAction;
					String object = pendingOgObject;
					String objectKey = pendingOgObjectKey;
					DebugLog.logDebug(LOG_TAG, "## postOpenGraphAction action = "+ action);
					
					// Execute task
					OpenGraphPostTask graphTask = new OpenGraphPostTask(namespace, action, object, objectKey);
					graphTask.execute();
					break;
				case PENDING_POST_PHOTO_WALL:
					DebugLog.logDebug(LOG_TAG, "handlePendingAction: call postPhotoToWall");
					// postPhotoToWall rechecks permission and may defer again.
					postPhotoToWall(pendingWallMessage, pendingPhotoLink);
					break;
				case PENDING_UPDATE_SCORE:
					DebugLog.logDebug(LOG_TAG, "handlePendingAction: call updateScore");
					int score = pendingScore;
					DebugLog.logDebug(LOG_TAG, "## updateScore() score = " + score);
					// Start Task to send the score
					ScoreUpdateTask scoreTask = new ScoreUpdateTask(score);
					scoreTask.execute();
					break;
				case PENDING_DELETE_SCORE:
					DebugLog.logDebug(LOG_TAG, "handlePendingAction: call deleteScore");
					DebugLog.logDebug(LOG_TAG, "## deleteScore() ... ");
					FbDeleteScoreTask task = new FbDeleteScoreTask();
					task.execute();	
					break;
				default:
					// Do nothing
					break;
				} // End-Switch
			} // End-If	
		} // End-Else
	} // End-OnSessionStateChange()	

}
