/*
 * Lists the files in the downloads folder under AppUtils.dataPath on a background thread and adds
 * one grid item per file to CloudPhotos.photoItems. The list is cleared and filled inside
 * doInBackground itself. onPostExecute then hides the loading indicator and either shows the items
 * with viewState 1 or shows an error toast and sets sourceType to -1.
 */
package com.sytetra.android.PhotoMag;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.facebook.GalleryItem;

import java.io.File;

final class LoadDownloadsTask extends AsyncTask
{
	final CloudPhotos photos;

	LoadDownloadsTask(CloudPhotos photos) {
		this.photos = photos;
	}

	private Boolean loadDownloads()
    {
        Boolean ok = false;
        try
        {
            photos.photoItems.clear();
            File fileDownloads = new File(AppUtils.dataPath + "downloads/");
            // If the folder is missing or is not a directory, the list stays empty and the task
            // still succeeds, showing an empty grid.
            if (fileDownloads.isDirectory())
            {
                // listFiles returns null on an I/O error; reading length then throws, and the
                // catch makes the task report failure.
                File[] list = fileDownloads.listFiles();
                for (int i = 0; i < list.length; i++)
                {
                        String filename = list[i].getName();
                        String filepath = list[i].getAbsolutePath();
                    if (filename.equals(".") || filename.equals(".."))
                        continue;

                    GalleryItem item = new GalleryItem();
                    item.status = 0;
                    // The file's absolute path serves as both the thumbnail and the full image
                    // source.
                    item.thumbUrl = filepath;
                    item.imageUrl = filepath;
                    photos.photoItems.add(item);
                }
            }
            ok = true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return ok;
    }
	
	protected Object doInBackground(Object[] params)
	{
		return loadDownloads();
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
        // The result is the Boolean returned by loadDownloads, so the cast matches what
        // doInBackground produces.
        if ((Boolean)result)
        {
            photos.viewState = 1;
            photos.refreshView("Downloads");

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
