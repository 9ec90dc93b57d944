/*
 * Click listener that starts the collage gallery activity. The intent uses the static
 * AppMain.instance as its context and is started through the stored main screen.
 */
package com.sytetra.android.PhotoMag;

import android.content.Intent;
import android.view.View;

final class OpenCollageListener implements View.OnClickListener
{
	final AppMain appMain;
	
	OpenCollageListener(final AppMain mainClass)
	{
		appMain = mainClass;
	}
	
	@Override
	final public void onClick(View v) 
	{
		Intent intent = new Intent(AppMain.instance, CollageGallery.class);
		appMain.startActivity(intent);
	}
}
