/*
 * Click listener that opens a chooser for sending a support message with a fixed recipient,
 * subject and body. It starts the chooser through the static AppOptions.instance rather than the
 * stored screen, and any failure is only logged.
 */
package com.sytetra.android.PhotoMag;

import android.content.Intent;
import android.view.View;

final class SendSupportEmailListener implements View.OnClickListener
{
	final AppOptions options;
	
	SendSupportEmailListener(final AppOptions mainClass)
	{
		options = mainClass;
	}
	
	@Override
	final public void onClick(View v) 
	{
		try 
		{
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("plain/text");
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@photoapp.example" });
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "PhotoWonder support");
			intent.putExtra(android.content.Intent.EXTRA_TEXT, "...");
			AppOptions.instance.startActivity(Intent.createChooser(intent, "Send Message"));
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
