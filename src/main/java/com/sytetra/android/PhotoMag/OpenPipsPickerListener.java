/*
 * Click listener that starts the asset picker from the main screen with two string extras. The
 * picker reads them by their keys, so the names and values must match what it expects.
 */
package com.sytetra.android.PhotoMag;

import android.content.Intent;
import android.view.View;

final class OpenPipsPickerListener implements View.OnClickListener
{
	final AppMain appMain;
	
	OpenPipsPickerListener(final AppMain mainClass)
	{
		appMain = mainClass;
	}
	
	@Override
	final public void onClick(View v)
	{
		// open the asset picker in selector mode for "Pips" assets
		Intent intent = new Intent(AppMain.instance, AssetPicker.class);
    	intent.putExtra("ActionNext", "Selector");
    	intent.putExtra("AssetType", "Pips");
    	appMain.startActivity(intent);
	}
}
