/*
 * Fills CloudPhotos.photoItems with Facebook photos and then switches the screen to its photo
 * view. onPreExecute and onPostExecute run on the UI thread around doInBackground, so refreshView
 * runs only after loading has ended. Any exception during loading is caught, printed and returned
 * as false. onPostExecute still refreshes in that case, then shows a toast.
 */
package com.sytetra.android.PhotoMag;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sytetra.android.facebook.FacebookManager;
import com.sytetra.android.facebook.GalleryItem;

import java.util.List;

/**
 * Reloads photos.photoItems on a worker thread, with showLoading and hideLoading around the work.
 */
final class LoadAlbumPhotosTask extends AsyncTask {
	final CloudPhotos photos;
	final String albumId;
	final List items;

	LoadAlbumPhotosTask(CloudPhotos photos, String albumId) {
		this.photos = photos;
		this.albumId = albumId;
		this.items = null;
	}

	/**
	 * Returns true when every load call finished without throwing and false on the first
	 * exception, so photoItems may already hold some photos when it returns false.
	 */
	private Boolean loadPhotos() {
		try {
			if (albumId != null) {
				// The list is cleared first, so the photos of the given album replace the old ones
				// instead of being appended.
				photos.photoItems.clear();
				FacebookManager.loadAlbumPhotos(albumId, photos.photoItems);
			} else {
				if (items != null) {
					photos.photoItems.clear();
					for (int i = 0; i < items.size(); i++) {
						if (((GalleryItem) items.get(i)).selected) {
							FacebookManager.loadAlbumPhotos(((GalleryItem) items.get(i)).id, photos.photoItems);
						}
					}
				}
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadPhotos();
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object param) {
		// hideLoading runs whatever the result, so the loading indicator never stays on screen
		// after the task ends.
		super.onPostExecute(param);
		photos.hideLoading();
		photos.viewState = 2;
		photos.refreshView("Facebook - Photos");
		// A failed load leaves the list empty or partial, so the user is told.
		if (!(Boolean) param) {
			Toast.makeText(CloudPhotos.instance, "Error occurred", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		photos.showLoading();
	}

}
