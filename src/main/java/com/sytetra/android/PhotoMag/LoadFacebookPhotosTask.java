/*
 * Loads the photos of one Facebook album on a background thread and puts them into
 * CloudPhotos.photoItems. onPostExecute then hides the loading indicator and either shows them as
 * a photo view titled with the album name or shows an error toast.
 */
package com.sytetra.android.PhotoMag;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.sytetra.android.facebook.FacebookManager;
import com.sytetra.android.facebook.GalleryItem;

final class LoadFacebookPhotosTask extends AsyncTask
{
	final CloudPhotos photos;
	final String albumId;
	final String albumTitle;

	LoadFacebookPhotosTask(CloudPhotos photos, String albumId, String albumTitle) {
		this.photos = photos;
		this.albumId = albumId;
		this.albumTitle = albumTitle;
	}

	protected Object doInBackground(Object[] params)
	{
		boolean ok = false;
        List<GalleryItem> photoResults = new ArrayList<GalleryItem>();
        
    	// loadAlbumPhotos fills photoResults. Only a return of -1 counts as failure, so an album
    	// with zero photos still succeeds and shows an empty grid.
    	if (FacebookManager.loadAlbumPhotos(albumId, photoResults) != -1)
        {
            // The grid list is cleared only on success, so a failed load leaves the previous items
            // in place.
            photos.photoItems.clear();

            for (int i = 0; i < photoResults.size(); i++)
            {
                GalleryItem album = photoResults.get(i);
                album.status = 0;
                // Names are blanked so photo items carry no caption.
                album.name = "";
                photos.photoItems.add(album);
            }

            ok = true;
        }
        
        return ok;
	}

    @Override
    protected void onCancelled() {
        super.onCancelled();
   
    }

    // This e executed on UI thread after doInBackground()
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        
        photos.hideLoading();
        if ((Boolean)result)
        {
            // viewState 2 marks a photo view, where the album list used 1. Unlike the other
            // loaders, a failure here leaves sourceType unchanged.
            photos.viewState = 2;
            photos.refreshView("Facebook - " + albumTitle);
        }
        else
        {
            Toast.makeText(CloudPhotos.instance, "Error occurred", Toast.LENGTH_SHORT).show();
        }
    }

    // This is executed on UI thread, before executing doInBackground()
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        photos.showLoading();
    }


}
