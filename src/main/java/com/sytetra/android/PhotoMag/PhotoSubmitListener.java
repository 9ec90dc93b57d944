/*
 * Gathers the file paths of the photos selected in CloudPhotos and hands them on. Each selected
 * ImageView carries its path as its tag. When actionNext is null or "Finish", the paths go back to
 * the caller as the PhotoFiles result. Otherwise they start a new CollageEditor together with the
 * chosen layout.
 */
package com.sytetra.android.PhotoMag;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

final class PhotoSubmitListener implements View.OnClickListener {
	final CloudPhotos photos;

	PhotoSubmitListener(CloudPhotos photos) {
		this.photos = photos;
	}

	public final void onClick(View view) {
		// An empty selection stops here with a toast and sets no result.
		if (photos.selectedViews.size() <= 0) {
			Toast.makeText(CloudPhotos.instance, "No photos selected", Toast.LENGTH_SHORT).show();
		} else {
			String[] files = new String[photos.selectedViews.size()];
			for (int i = 0; i < photos.selectedViews.size(); i++) {
				ImageView imageView = (ImageView) photos.selectedViews.get(i);
				// The tag must be a String, or the cast throws.
				files[i] = (String) imageView.getTag();
			}

			// If there is a next activity, link
			if (photos.actionNext == null || photos.actionNext.equals("Finish")) {
				// Send back the result
				Intent result = new Intent();
				result.putExtra("PhotoFiles", files);
				photos.setResult(Activity.RESULT_OK, result);
				photos.finish();
			} else {
				// Go to collage editor
				Intent intent = new Intent(CloudPhotos.instance, CollageEditor.class);
				intent.putExtra("CoMode", "NEW");
				intent.putExtra("PhotoFiles", files);

				// photo style
				if (photos.pipStyle != null) {
					// pipStyle wins over gridType. gridType is sent as a string only when it is 0
					// or more.
					intent.putExtra("PIPStyle", photos.pipStyle);
				} else if (photos.gridType >= 0) {
					intent.putExtra("GridType", String.valueOf(photos.gridType));
				}

				photos.startActivity(intent);
				photos.finish();

			}
		}
	}
}
