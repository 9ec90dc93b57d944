/* Stand-in for the Facebook SDK's Session.StatusCallback (ch), as the app calls it. */
package com.facebook;

public interface ch {
	void a(SessionState state, Exception exception);
}
