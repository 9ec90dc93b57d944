/*
 * Click handler that opens AssetPicker asking for Grids assets, with Selector as the next action.
 */
package com.sytetra.android.PhotoMag;

import android.content.Intent;
import android.view.View;

//-------------------------------------------------------------------------------------------------
final class OpenAssetPickerListener implements View.OnClickListener 
{
	final AppMain app;

	//---------------------------------------------------------------------------------------------
	OpenAssetPickerListener(AppMain context)
	{
		app = context;
	}
	
	//---------------------------------------------------------------------------------------------
	@Override
	public void onClick(View v)
	{
		// The Intent takes the static AppMain.instance as its context rather than the stored app,
		// so that instance must be non-null whenever this runs.
		Intent intent = new Intent(AppMain.instance, AssetPicker.class);
		intent.putExtra("ActionNext", "Selector");
		intent.putExtra("AssetType", "Grids");
		app.startActivity(intent);
	}
	
}
// END OF File
