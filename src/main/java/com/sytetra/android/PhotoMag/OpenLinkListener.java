/*
 * Opens a dialog's link and then closes the dialog, choosing the browser or the store by the start
 * of the URL.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

import com.sytetra.android.ads.AppUtils;

//-------------------------------------------------------------------------------------------------
final class OpenLinkListener implements View.OnClickListener 
{
	final AppMain app;
	final String url;
	final Dialog dialog;

	//---------------------------------------------------------------------------------------------
	OpenLinkListener(AppMain context, String url, Dialog d)
	{
		app = context;
		this.url = url;
		dialog = d;
	}
	
	//---------------------------------------------------------------------------------------------
	@Override
	public void onClick(View v)
	{
		if (url.startsWith("http://") || url.startsWith("https://"))
			AppUtils.openBrowser(url);
		else if (url.startsWith("market://"))
			AppUtils.openMarket(url);
		else
			AppUtils.openMarket("market://details?id=com.sytetra.android.PhotoMag");
		// Runs after the link is launched, so the dialog closes whichever branch was taken.
		dialog.dismiss();
	}
	
}
// END OF File
