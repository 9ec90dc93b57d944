/*
 * Click listener that opens this app's store details page through AppUtils.openUrl; the stored
 * options screen is not used.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

import com.sytetra.android.ads.AppUtils;

final class RateAppListener implements View.OnClickListener
{
	final AppOptions options;
	
	RateAppListener(final AppOptions mainClass)
	{
		options = mainClass;
	}
	
	@Override
	final public void onClick(View v) 
	{
		AppUtils.openUrl("market://details?id=com.sytetra.android.PhotoMag");
	}
}
