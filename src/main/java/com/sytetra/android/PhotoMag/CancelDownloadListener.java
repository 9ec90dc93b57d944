/*
 * Handles cancelling the download progress dialog: it flags the FileDownloader, cancels its task
 * with interruption allowed, and closes the dialog.
 */
package com.sytetra.android.PhotoMag;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnCancelListener {
	
	final FileDownloader downloader;
	
	CancelDownloadListener(FileDownloader downloader) {
		this.downloader = downloader;
	}
	
	@Override // android.content.DialogInterface.OnCancelListener
	public void onCancel(DialogInterface dialog) {
		
		downloader.cancelled = true;
		downloader.cancel(true);
		
		downloader.progressDialog.dismiss();
	}
	
}//CancelDownloadListener
