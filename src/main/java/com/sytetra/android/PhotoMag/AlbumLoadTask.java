package com.sytetra.android.PhotoMag;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sytetra.android.facebook.FacebookManager;
import com.sytetra.android.facebook.GalleryItem;

import java.util.List;

/**
 * Loads albums off the UI thread. A null userId fills the friends dialog. Any other id refills
 * the album adapter.
 */
final class AlbumLoadTask extends AsyncTask {
	final CloudPhotos photos;
	final String userId;
	List<GalleryItem> albums = null;

	AlbumLoadTask(CloudPhotos photos, String userId) {
		this.photos = photos;
		this.userId = userId;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// A null result is the failure signal that onPostExecute checks.
		albums = FacebookManager.getUserAlbums(userId);
		return true;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object param) {
		super.onPostExecute(param);

		photos.hideLoading();
		
		if (albums != null) {
			// Append the count to each name and select only the first entry
			for (int i = 0; i < albums.size(); i++) {
				GalleryItem album = albums.get(i);
				// Changes the shared item in place. For example, "Beach" with count 12 becomes
				// "Beach (12) ".
				album.name += " (" + album.count + ") ";
				album.selected = (i == 0);
			}

			if (userId == null) {
				photos.showFriendsAlbumsDialog(albums);
			} else {
				// List mode 0 makes AlbumPickListener open the tapped entry as an album.
				photos.albumAdapter.listMode = 0;
				photos.albumAdapter.clearItems();
				photos.albumAdapter.addItems(albums);
			}
		} else {
			Toast.makeText(CloudPhotos.instance, "Error occurred", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		photos.showLoading();
	}

}
