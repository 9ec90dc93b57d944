/*
 * Click handler that starts SelfieCamera in NEW mode from AppMain.
 */
package com.sytetra.android.PhotoMag;

import android.content.Intent;
import android.view.View;

//-------------------------------------------------------------------------------------------------
final class OpenCameraListener implements View.OnClickListener 
{
	final AppMain app;

	//---------------------------------------------------------------------------------------------
	OpenCameraListener(AppMain context)
	{
		app = context;
	}
	
	//---------------------------------------------------------------------------------------------
	@Override
	public void onClick(View v)
	{
		// The static AppMain.instance supplies the Intent's context while the stored app starts
		// the activity, so both must refer to a live activity.
		Intent intent = new Intent(AppMain.instance, SelfieCamera.class);
		intent.putExtra("CoMode", "NEW");
		app.startActivity(intent);
	}
	
}
// END OF File
