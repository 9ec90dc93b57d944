/*
 * Reacts to login results for the main app: a failure shows a toast, and success greets the user
 * by name and then opens a wall post dialog with a fixed title and link.
 */
package com.sytetra.android.PhotoMag;

import android.widget.Toast;

import com.sytetra.android.facebook.FacebookLoginListener;
import com.sytetra.android.facebook.FacebookManager;

final class LoginResultHandler implements FacebookLoginListener
{
	final AppMain app;
	
	LoginResultHandler(AppMain appMain)
	{
		app = appMain;
	}
	
	
	@Override
	public final void onLoginFailed()
	{
		Toast.makeText(AppMain.instance, "Login Failed", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public final void onLoginSucceeded(String name)
	{
		Toast.makeText(AppMain.instance, "Wellcome " + name, Toast.LENGTH_SHORT).show();
		
        FacebookManager.postToWallDialog("PhotoMag - Collage Editor", "https://play.google.com/store/apps/details?id=com.sytetra.android.PhotoMag");
	}
}
