/*
 * Closes the dialog and shows a toast whose message depends only on whether the device is online.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.sytetra.android.ads.AppUtils;

//-------------------------------------------------------------------------------------------------
final class UpdateResultListener implements View.OnClickListener
{
	final AppMain app;
	final Dialog dialog;

	//---------------------------------------------------------------------------------------------
	UpdateResultListener(AppMain context, Dialog d)
	{
		app = context;
		dialog = d;
	}
	
	//---------------------------------------------------------------------------------------------
	@Override
	public void onClick(View arg0) 
	{
		dialog.dismiss();
		// Offline shows a short notice and online shows a long success toast. This handler
		// performs no update work itself.
		if ( AppUtils.isOnline() == false) 
			Toast.makeText(AppMain.instance, "Not Internet connection", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(AppMain.instance, "Updated Successfully!", Toast.LENGTH_LONG).show();
	}

}
// END OF File
