/*
 * Click handler that finishes the AppMain activity it was built with, closing that screen
 * whichever view was clicked.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

//-------------------------------------------------------------------------------------------------
final class CloseActivityListener implements View.OnClickListener
{
	/**
	 * The activity that every click closes, set once in the constructor.
	 */
	final AppMain app;

	//---------------------------------------------------------------------------------------------
	CloseActivityListener(AppMain app)
	{
		this.app = app;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	public void onClick(View view) 
	{
		// close current activity
		app.finish();
	}

}
// END OF File
