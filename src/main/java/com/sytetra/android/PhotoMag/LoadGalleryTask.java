/*
 * Rebuilds the gallery's collage list from SaveManager off the UI thread. AsyncTask runs
 * onPreExecute to show a busy dialog, then doInBackground to load the items, then onPostExecute to
 * hide the dialog and hand the list to the adapter.
 */
package com.sytetra.android.PhotoMag;

import android.os.AsyncTask;

import com.sytetra.android.facebook.GalleryItem;

import java.util.List;

final class LoadGalleryTask extends AsyncTask
{
	final CollageGallery gallery;
	final int type;

	LoadGalleryTask(CollageGallery collageGallery)
	{
		gallery = collageGallery;
		type = 0;
	}

	
	private Boolean loadItems()
	{
		// The list is cleared first, so an exception part-way leaves only the items added before
		// it; the method still returns true.
		gallery.collages.clear();

		try
		{
	        //Get All Saved Items
	        List<SavedCollage> list = SaveManager.listItems(type);
	        
	        for (int i = 0; i < list.size(); i++)
	        {
	            GalleryItem item = new GalleryItem();
	            item.type = 0;
	            item.fileName = list.get(i).name;
	            // Each path is the photo directory joined directly with the saved name.
	            item.filePath = AppMain.photoDir + item.fileName;
	            //Items saved with -3 open in the image viewer
	            if (list.get(i).gridType == -3)
	            {
	                item.type = 1;
	            }
	            gallery.collages.add(item);
	        }
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
        
		return true;
	}

	
	@Override
	protected final Object doInBackground(Object... arg0)
	{
		return loadItems();
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		super.onPostExecute(result);

		gallery.hideBusyDialog();
		
		gallery.adapter.setItems(gallery.collages);
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();

		gallery.showBusyDialog();
	}
}
