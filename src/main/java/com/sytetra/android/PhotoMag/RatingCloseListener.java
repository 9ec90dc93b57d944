/*
 * Close icon of the prompt from AppMain.showRatingDialog. It closes without opening the store,
 * while Rate goes through DismissAndRateListener and Later through CancelDialogListener.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

//-------------------------------------------------------------------------------------------------
final class RatingCloseListener implements View.OnClickListener
{
	final AppMain app;
	final Dialog dialog;

	//---------------------------------------------------------------------------------------------
	RatingCloseListener(AppMain context, Dialog d)
	{
		app = context;
		dialog = d;
	}
	
	//---------------------------------------------------------------------------------------------
	@Override
	public void onClick(View arg0) 
	{
		// Closes the dialog only and leaves the activity running.
		dialog.dismiss();
	}
	
}
// END OF File
