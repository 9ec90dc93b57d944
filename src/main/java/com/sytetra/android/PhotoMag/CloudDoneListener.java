/*
 * Done button handler for CloudPhotos. When actionNext is set and is not "Finish", it opens
 * CollageEditor in NEW mode with the chosen layout and closes the picker. In every other case it
 * only closes the picker.
 */
package com.sytetra.android.PhotoMag;

import android.content.Intent;
import android.view.View;

final class CloudDoneListener implements View.OnClickListener {
	final CloudPhotos photos;

	CloudDoneListener(CloudPhotos photos) {
		this.photos = photos;
	}

	public final void onClick(View view) {
		// Go to collage editor
		if (photos.actionNext != null && !photos.actionNext.equals("Finish")) {
			Intent intent = new Intent(CloudPhotos.instance, CollageEditor.class);
			intent.putExtra("CoMode", "NEW");

			// photo style
			if (photos.pipStyle != null) {
				// pipStyle takes precedence over gridType. A negative gridType sends no layout
				// extra at all.
				intent.putExtra("PIPStyle", photos.pipStyle);
			} else if (photos.gridType >= 0) {
				intent.putExtra("GridType", String.valueOf(photos.gridType));
			}

			photos.startActivity(intent);
			photos.finish();

		} else {
			photos.finish();
		}
	}
}
