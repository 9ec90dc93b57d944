/*
 * Drives the WebView inside the Instagram login dialog and checks each navigation for the
 * configured redirect URI. When the redirect arrives, it closes the dialog and either starts
 * InstaTokenTask with the authorization code or reports failure to InstaManager's listener. Page
 * start and finish show and hide the dialog's progress bar. A load error shows a toast and closes
 * the dialog without telling the listener.
 */
package com.sytetra.android.facebook;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sytetra.android.ads.DebugLog;

final class InstaLoginWebViewClient extends WebViewClient{
	private Dialog dialog = null;
	private ProgressBar progressBar = null;

	public InstaLoginWebViewClient(Dialog dialog, ProgressBar progressBar) {
		this.dialog = dialog;
		this.progressBar = progressBar;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true for the redirect keeps the WebView from loading it; any other address
		// returns false and loads normally.
		boolean result = false;
		
		DebugLog.logDebug("InstaMgr", "# shouldOverrideUrlLoading: " + url);
		// The check is a plain prefix match on the raw URL string, so the redirect must be
		// reported exactly as redirectUri was configured.
		if (url.startsWith(InstaManager.redirectUri))
		{
			result = true;
			// The code is the "code" query parameter: "...?code=abc&state=x" gives "abc". A
			// redirect without one (the user denied access, or an error) is a failed login.
			String code = Uri.parse(url).getQueryParameter("code");
			dialog.dismiss();
			
			DebugLog.logDebug("InstaMgr", "# retieveAccessToken code = " + code);
			if (code != null)
				new InstaTokenTask(code).execute();
			else if (InstaManager.listener != null)
				InstaManager.listener.onLoginFailed();
		}
		return result;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl)
	{
		super.onReceivedError(view, errorCode, description, failingUrl);
		Toast.makeText(InstaManager.appContext, "Error occured! Try again", Toast.LENGTH_SHORT).show();
		// The dialog closes on any resource error the WebView reports, and the user must open the
		// login again.
		dialog.dismiss();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		DebugLog.logDebug("InstaMgr", "# onPageFinished: " + url);
		progressBar.setVisibility(View.GONE);
	}
}
