package com.sytetra.android.facebook;

import static com.sytetra.android.facebook.FacebookManager.*;

import com.facebook.bg;
import com.facebook.bs;
import com.sytetra.android.ads.DebugLog;

/**
 * The "getMeInfo" tag makes parseServerResponse save the user and call
 * authListener.onLoginSucceeded.
 */
final class MeInfoResponseHandler implements bg {
	final MeInfoRequestRunnable owner;
	
	MeInfoResponseHandler(MeInfoRequestRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public final void a(bs response) {
		DebugLog.logDebug(LOG_TAG, "Received Response = "+ response);
		parseServerResponse(response, "getMeInfo");	
	}
}
