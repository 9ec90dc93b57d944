/*
 * Told whether Instagram login succeeded, with the display name, or failed.
 */
package com.sytetra.android.facebook;

public interface InstaLoginCallback {
	public void onLoginSucceeded(String displayName);
	
	public void onLoginFailed();
}
