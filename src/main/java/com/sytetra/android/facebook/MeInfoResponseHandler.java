/*
 * Completion callback for the "me" request: it logs the reply and hands it to parseServerResponse
 * under the "getMeInfo" tag, which saves the user and reports the sign-in.
 */
package com.sytetra.android.facebook;

import static com.sytetra.android.facebook.FacebookManager.*;

import com.facebook.Request;
import com.facebook.Response;
import com.sytetra.android.ads.DebugLog;

final class MeInfoResponseHandler implements Request.Callback {
	final MeInfoRequestRunnable owner;
	
	MeInfoResponseHandler(MeInfoRequestRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onCompleted(Response response) {
		DebugLog.logDebug(LOG_TAG, "Received Response = "+ response);
		parseServerResponse(response, "getMeInfo");	
	}
}
