/*
 * Queries MediaStore on a background thread for one row per image bucket and turns each row into
 * an album item with its bucket id, name and an image path. onPostExecute hides the loading
 * indicator and either shows the album list with viewState 1 or shows an error toast and sets
 * sourceType to -1.
 */
package com.sytetra.android.PhotoMag;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.Toast;

import com.sytetra.android.facebook.GalleryItem;

final class LoadGalleryAlbumsTask extends AsyncTask
{
	final CloudPhotos photos;

	LoadGalleryAlbumsTask(CloudPhotos photos) {
		this.photos = photos;
	}

	private Boolean loadAlbums()
    {
        // The list is cleared before the query, so any failure leaves the grid empty rather than
        // stale.
        photos.photoItems.clear();
        boolean ok = false;
        try
        {
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // The provider wraps the selection in parentheses, so "1) GROUP BY 1,(2" becomes
            // "WHERE (1) GROUP BY 1,(2)". This groups rows by bucket id and bucket name to give
            // one row per bucket, and the outer order by datetaken sorts the buckets.
            Cursor imagecursor = photos.getContentResolver().query(mImageUri,
                    new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA},
                    "1) GROUP BY 1,(2",
                    null,
                    "datetaken DESC");

            // The content resolver can return null instead of a cursor, and that is reported as
            // failure.
            if (imagecursor == null)
                ok = false;
            else
            {
                while (imagecursor.moveToNext())
                {
                    long bucketId = imagecursor.getLong(0);
                    String bucketName = imagecursor.getString(1);
                    String image_url = imagecursor.getString(2);

                    GalleryItem item = new GalleryItem();
                    // The bucket id is kept on the item so that the bucket's images can be queried
                    // later.
                    item.bucketId = bucketId;
                    item.status = 0;
                    item.name = bucketName;
                    item.thumbUrl = image_url;
                    item.imageUrl = image_url;
                    photos.photoItems.add(item);
                }
                imagecursor.close();
                ok = true;
            }
        }
        catch (Exception ex)
        {
            // Any exception, including one thrown partway through the rows, returns false; items
            // added so far stay in the list.
            ex.printStackTrace();
        }
        return ok;
    }
	
	protected Object doInBackground(Object[] params)
	{
		return loadAlbums();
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
            photos.viewState = 1;
            photos.refreshView("Gallery - Albums");
            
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
