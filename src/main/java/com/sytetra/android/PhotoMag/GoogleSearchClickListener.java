/*
 * Handler for the search source button: offline, it shows a toast; online, it sets sourceType to
 * 6, resets the paging offset and items, sets viewState to 1 and refreshes the view, without
 * starting a query.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.Toast;

import com.sytetra.android.ads.AppUtils;

final class GoogleSearchClickListener implements View.OnClickListener
{
	final CloudPhotos photos;

	GoogleSearchClickListener(CloudPhotos photos) {
		this.photos = photos;
	}

	public final void onClick(View view) {
		if (!AppUtils.isOnline())
            Toast.makeText(CloudPhotos.instance, "No Internet connection!", Toast.LENGTH_SHORT).show();
        else
        {
            photos.sourceType = 6;
            photos.selectionMode = 0;
            photos.photoItems.clear();
            photos.viewState = 1;
            photos.refreshView("Google Search");
        }
	}

}
