/*
 * Click listener that closes the options screen it was given by calling finish on it.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class FinishActivityListener implements View.OnClickListener
{
	final AppOptions options;
	
	FinishActivityListener(final AppOptions mainClass)
	{
		options = mainClass;
	}
	
	@Override
	final public void onClick(View v) 
	{
		options.finish();
	}
}
