/*
 * Click handler that finishes the AppMain activity passed to its constructor.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

//-------------------------------------------------------------------------------------------------
final class ExitListener implements View.OnClickListener
{
	final AppMain app;

	//---------------------------------------------------------------------------------------------
	ExitListener(AppMain context)
	{
		app = context;
	}
	
	//---------------------------------------------------------------------------------------------
	@Override
	public void onClick(View arg0) 
	{
		// finish closes only this activity, not the other activities in its task.
		app.finish();
	}
	
}
// END OF File
