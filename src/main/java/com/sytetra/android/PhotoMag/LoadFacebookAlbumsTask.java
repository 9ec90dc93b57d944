/*
 * Fetches the user's albums through FacebookManager on a background thread and copies them into
 * CloudPhotos.photoItems. onPostExecute then shows them as the album list with viewState 1 or, on
 * failure, shows a toast and resets sourceType to -1.
 */
package com.sytetra.android.PhotoMag;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.List;

import com.sytetra.android.facebook.FacebookManager;
import com.sytetra.android.facebook.GalleryItem;

final class LoadFacebookAlbumsTask extends AsyncTask
{
	final CloudPhotos photos;

	LoadFacebookAlbumsTask(CloudPhotos photos) {
		this.photos = photos;
	}

	protected Object doInBackground(Object[] params)
	{
		boolean ok = false;
        
    	List<GalleryItem> albums = FacebookManager.getUserAlbums(null);
        // A null list is treated as failure, and photoItems is then left as it was.
        if (albums != null)
        {
            photos.photoItems.clear();
            for (int i = 0; i < albums.size(); i++)
            {
                GalleryItem album = albums.get(i);
                // Names longer than 11 characters are cut to 11 plus "...", so "Summer Holidays"
                // becomes "Summer Holi...".
                if (album.name.length() > 11)
                	album.name = album.name.substring(0, 11) + "...";
                album.status = 0;
                // Every album item gets the same literal thumbUrl "none" instead of an image
                // address.
                album.thumbUrl = "none";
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
            photos.viewState = 1;
            photos.refreshView("Facebook - Albums");
        }
        else
        {
        	Toast.makeText(CloudPhotos.instance, "Error occurred", Toast.LENGTH_SHORT).show();
        	photos.sourceType = -1;
        }
    }

    // This is executed on UI thread, before executing doInBackground()
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        photos.showLoading();
    }


}
