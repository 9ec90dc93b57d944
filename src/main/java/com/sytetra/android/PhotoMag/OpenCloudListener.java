/*
 * Click handler that opens CloudPhotos for the Clouds type, with Selector as the next action.
 */
package com.sytetra.android.PhotoMag;

import android.content.Intent;
import android.view.View;

//-------------------------------------------------------------------------------------------------
final class OpenCloudListener implements View.OnClickListener 
{
	final AppMain app;

	//---------------------------------------------------------------------------------------------
	OpenCloudListener(AppMain context)
	{
		app = context;
	}
	
	//---------------------------------------------------------------------------------------------
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(AppMain.instance, CloudPhotos.class);
		intent.putExtra("ActionNext", "Selector");
		intent.putExtra("CloudType", "Clouds");
		// The photo limit travels as the string "7", not as an int extra, so the receiver has to
		// read it with getStringExtra.
		intent.putExtra("MaxPhotos", String.valueOf(7));
		app.startActivity(intent);
	}

}
// END OF File
