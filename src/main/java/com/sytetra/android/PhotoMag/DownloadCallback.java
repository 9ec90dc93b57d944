/*
 * Callback invoked when a download ends, carrying an error string.
 */
package com.sytetra.android.PhotoMag;

public interface DownloadCallback {
	
	public void onDownloadFinished(String error);
	
}//DownloadCallback
