/*
 * Handler for a source button that needs the network: offline, it only shows a toast; online, it
 * sets sourceType to 3, resets the paging offset and starts FacebookManager.signIn.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.Toast;

import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.facebook.FacebookManager;

final class InternetGatedSourceClickListener implements View.OnClickListener
{
	final CloudPhotos photos;

	InternetGatedSourceClickListener(CloudPhotos photos) {
		this.photos = photos;
	}

	public final void onClick(View view) {
		if (!AppUtils.isOnline())
            Toast.makeText(CloudPhotos.instance, "No Internet connection!", Toast.LENGTH_SHORT).show();
        else
        {
            photos.sourceType = 3;
            photos.selectionMode = 0;
            FacebookManager.signIn();
        }
	}
}
