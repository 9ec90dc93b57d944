/*
 * Login result callback: success passes a display name, failure passes nothing.
 */
package com.sytetra.android.facebook;

/**
 * Same methods as InstaLoginCallback, but InstaManager.setListener accepts only
 * InstaLoginCallback.
 */
public interface FacebookLoginListener {
	public void onLoginSucceeded(String displayName);
	
	public void onLoginFailed();
}
