/*
 * Close item of the popup menu from AppMain.showPopupMenu. That dialog also cancels on touches
 * outside it, so tapping outside has the same visible effect. Either way, no menu action runs.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

//-------------------------------------------------------------------------------------------------
final class PopupMenuCloseListener implements View.OnClickListener
{
	final AppMain app;
	final Dialog dialog;

	//---------------------------------------------------------------------------------------------
	PopupMenuCloseListener(AppMain context, Dialog d)
	{
		app = context;
		dialog = d;
	}
	
	//---------------------------------------------------------------------------------------------
	@Override
	public void onClick(View arg0) 
	{
		// Closes the dialog and nothing else, leaving the activity open.
		dialog.dismiss();
	}
	
}
// END OF File
