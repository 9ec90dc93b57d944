/*
 * Click listener whose onClick does nothing; it only keeps the options screen passed to it.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener
{
	final AppOptions options;
	
	NoOpClickListener(final AppOptions mainClass)
	{
		options = mainClass;
	}
	
	@Override
	final public void onClick(View v) 
	{
		// no action done here
	}
}
