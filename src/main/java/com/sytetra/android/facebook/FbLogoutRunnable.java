package com.sytetra.android.facebook;

import com.facebook.Session;

/**
 * Clears the manager's stored session state first, then calls closeAndClearTokenInformation() only
 * while isClosed() returns false.
 */
final class FbLogoutRunnable implements Runnable{
	
	@Override
	public void run() {
		FacebookManager.clearSessionState();
        Session session = Session.getActiveSession();
        if (!session.isClosed()) {
            session.closeAndClearTokenInformation();
        }
	}
}
