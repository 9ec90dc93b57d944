package com.sytetra.android.PhotoMag;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.facebook.GalleryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the grid with local photo paths, skipping those under AppMain.photoDir. The paths are
 * gathered off the UI thread and handed to the grid's list on it.
 */
final class LoadLocalPhotosTask extends AsyncTask
{
	final CloudPhotos photos;
	final List<GalleryItem> results = new ArrayList<GalleryItem>();

	LoadLocalPhotosTask(CloudPhotos photos) {
		this.photos = photos;
	}

	private Boolean loadLocalPhotos()
    {
        boolean ok = false;
        try
        {
            List<String> local_photos = AppUtils.getLocalPhotoPaths();
            for (int i = 0; i < local_photos.size(); i++)
            {
                GalleryItem item = new GalleryItem();
                item.status = 0;
                item.thumbUrl = local_photos.get(i);
                item.imageUrl = local_photos.get(i);
                // Paths starting with AppMain.photoDir are dropped. Every other path is kept,
                // serving as both thumbnail and image.
                if (!item.thumbUrl.startsWith(AppMain.photoDir))
                    results.add(item);
            }
            ok = true;
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return ok;
    }

	protected Object doInBackground(Object[] params)
	{
		return loadLocalPhotos();
	}

    @Override
    protected void onCancelled() {
        super.onCancelled();
   
    }

    // This e executed on UI thread after doInBackground()
    @Override
    protected void onPostExecute(Object result)
    {
        super.onPostExecute(result);
        
        photos.hideLoading();
        if ((Boolean)result)
        {
            photos.photoItems.clear();
            photos.photoItems.addAll(results);
            photos.viewState = 1;
            photos.refreshView("Gallery Photos");
            
        }
        else
        {
            Toast.makeText(CloudPhotos.instance, "Error occurred!", Toast.LENGTH_SHORT).show();

            // In externalMode a failure closes the activity. Otherwise only the toast is shown and
            // sourceType is left as it was.
            if (photos.externalMode)
            {
                photos.finish();
            }
        }
    }

    // This is executed on UI thread, before executing doInBackground()
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        photos.showLoading();
    }


}
