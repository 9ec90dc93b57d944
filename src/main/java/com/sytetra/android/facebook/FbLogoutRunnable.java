package com.sytetra.android.facebook;

import com.facebook.bt;

/**
 * Clears the manager's stored session state first, then calls h() only while b() returns false.
 */
final class FbLogoutRunnable implements Runnable{
	
	@Override
	public void run() {
		FacebookManager.clearSessionState();
        bt session = bt.i();
        if (!session.b()) {
            session.h();
        }
	}
}
