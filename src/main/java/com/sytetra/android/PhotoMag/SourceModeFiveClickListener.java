/*
 * Handler for a network source button: offline, it only shows a toast; online, it sets sourceType
 * to 5, resets the paging offset and opens the Instagram login dialog through InstaManager.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.Toast;

import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.facebook.InstaManager;

final class SourceModeFiveClickListener implements android.view.View.OnClickListener
{
	final CloudPhotos photos;

	SourceModeFiveClickListener(CloudPhotos photos) {
		this.photos = photos;
	}

	public final void onClick(View view) {
		if (!AppUtils.isOnline())
            Toast.makeText(CloudPhotos.instance, "No Internet connection!", Toast.LENGTH_SHORT).show();
        else
        {
            photos.sourceType = 5;
            photos.selectionMode = 0;
            InstaManager.showLoginDialog();
        }
	}

}
