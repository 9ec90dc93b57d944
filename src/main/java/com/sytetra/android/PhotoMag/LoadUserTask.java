/*
 * Resolves an Instagram user name to an id in the background, then passes the id and the name to
 * CloudPhotos.loadInstaUserPhotos. A null name skips the lookup and loads "@public" with the title
 * Public; a name with no id found only shows a toast.
 */
package com.sytetra.android.PhotoMag;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sytetra.android.facebook.InstaManager;

final class LoadUserTask extends AsyncTask
{
	final CloudPhotos photos;
	final String userName;

	LoadUserTask(CloudPhotos photos, String userName) {
		this.photos = photos;
		this.userName = userName;
	}

	protected Object doInBackground(Object[] params)
	{
		// The result is null both when no name is given and when the search finds nothing;
		// onPostExecute tells the two cases apart by checking userName.
		return userName != null ? InstaManager.searchUserId(userName) : null;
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
        if (result != null)
        	photos.loadInstaUserPhotos((String)result, userName);
        else
        {
            if (userName == null)
                photos.loadInstaUserPhotos("@public", "Public");
            else
            	Toast.makeText(CloudPhotos.instance, "This user does not exist!", Toast.LENGTH_SHORT).show();
        }
    }

    // This is executed on UI thread, before executing doInBackground()
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        photos.showLoading();
    }


}
