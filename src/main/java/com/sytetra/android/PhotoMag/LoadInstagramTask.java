/*
 * Fetches Instagram photos on a background thread into a private results list, either the popular
 * feed or a given user's photos. Only on success does onPostExecute copy them into
 * CloudPhotos.photoItems on the UI thread and refresh with viewState 1 under a title built from
 * tag; on failure it shows a toast and sets sourceType to -1.
 */
package com.sytetra.android.PhotoMag;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.sytetra.android.facebook.GalleryItem;
import com.sytetra.android.facebook.InstaManager;

final class LoadInstagramTask extends AsyncTask
{
	final CloudPhotos photos;
	final String userName;
	final String tag;
	/**
	 * Filled off the UI thread and read only in onPostExecute, so the grid's list is never touched
	 * from the background thread.
	 */
	List<GalleryItem> results = new ArrayList<GalleryItem>();

	LoadInstagramTask(CloudPhotos photos, String userName, String tag) {
		this.photos = photos;
		this.userName = userName;
		this.tag = tag;
	}

	private Boolean loadInstagram()
    {
        boolean ok = false;
        try
        {
        	// The literal "@public" selects the popular feed; any other value, null included, is
        	// passed to getUserPhotos. In both cases a return of -1 is failure.
        	if (userName != null && userName.equals("@public"))
        		ok = InstaManager.getPopularPhotos(results) != -1;
        	else
        		ok = InstaManager.getUserPhotos(userName, results) != -1;
        } catch (Exception ex) { ex.printStackTrace(); }
        return ok;
    }
	
	protected Object doInBackground(Object[] params)
	{
		return loadInstagram();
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
            // The grid is cleared only on success, so a failed fetch keeps the previous items on
            // screen.
            photos.photoItems.clear();
            for (int i = 0; i < results.size(); i++)
                photos.photoItems.add(results.get(i));

            photos.viewState = 1;
            photos.refreshView("Instagram - " + tag);
        }
        else
        {
        	Toast.makeText(CloudPhotos.instance, "Error occurred!", Toast.LENGTH_SHORT).show();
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
