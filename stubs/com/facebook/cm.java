/* Stand-in for the Facebook SDK's SessionState (cm). */
package com.facebook;

public enum cm {
	CREATED, CREATED_TOKEN_LOADED, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}
