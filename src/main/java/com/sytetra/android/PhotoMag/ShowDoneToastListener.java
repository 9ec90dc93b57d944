/*
 * Click listener that shows a long "Done" toast with the static AppOptions.instance as its
 * context; the stored screen is not used.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.Toast;

final class ShowDoneToastListener implements View.OnClickListener
{
	final AppOptions options;
	
	ShowDoneToastListener(final AppOptions mainClass)
	{
		options = mainClass;
	}
	
	@Override
	public final void onClick(View v) 
	{
		Toast.makeText(AppOptions.instance, "Done", Toast.LENGTH_LONG).show();
	}
}
