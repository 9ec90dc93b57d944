/*
 * Closes a dialog and then opens this app's own store details page through AppUtils.openMarket.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

import com.sytetra.android.ads.AppUtils;

//-------------------------------------------------------------------------------------------------
final class DismissAndRateListener implements View.OnClickListener
{
	final AppMain app;
	final Dialog dialog;

	//---------------------------------------------------------------------------------------------
	DismissAndRateListener(AppMain context, Dialog d)
	{
		app = context;
		dialog = d;
	}
	
	//---------------------------------------------------------------------------------------------
	@Override
	public void onClick(View arg0) 
	{
		// The dialog is dismissed before the store is opened, so it is already gone when the user
		// returns to the app.
		dialog.dismiss();
		AppUtils.openMarket("market://details?id=com.sytetra.android.PhotoMag");
	}
	
}
// END OF File
