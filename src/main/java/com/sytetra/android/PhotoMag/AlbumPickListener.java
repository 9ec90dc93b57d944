/*
 * Handles taps in the album list, using the position to index the adapter's items.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sytetra.android.facebook.GalleryItem;

import java.util.List;

final class AlbumPickListener implements AdapterView.OnItemClickListener {
	final CloudPhotos photos;
	final Dialog dialog;
	final TextView title;

	AlbumPickListener(CloudPhotos photos, Dialog dialog, TextView title) {
		this.photos = photos;
		this.dialog = dialog;
		this.title = title;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<GalleryItem> list = photos.albumAdapter.getItems();
		// AlbumLoadTask sets listMode 0 when it refills the adapter with a user's albums, so a tap
		// then closes the dialog and loads that album's photos. Otherwise the tap loads the tapped
		// entry's albums and puts its name in the title.
		if (photos.albumAdapter.listMode == 0) {
			dialog.dismiss();
			photos.loadFacebookAlbumPhotos(list.get(position).id);
		} else {
			title.setText("Albums - " + list.get(position).name);
			photos.loadFacebookUserAlbums(list.get(position).id);
		}
	}
}
