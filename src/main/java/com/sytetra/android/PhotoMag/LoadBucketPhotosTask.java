package com.sytetra.android.PhotoMag;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.sytetra.android.facebook.GalleryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads every image of one bucket, newest first by datetaken, off the UI thread, and always
 * switches to the photo view afterwards, handing the images to the grid's list there.
 */
final class LoadBucketPhotosTask extends AsyncTask
{
	final CloudPhotos photos;
	final long bucketId;
	final String bucketName;
	final List<GalleryItem> results = new ArrayList<GalleryItem>();

	LoadBucketPhotosTask(CloudPhotos photos, long bucketId, String bucketName) {
		this.photos = photos;
		this.bucketId = bucketId;
		this.bucketName = bucketName;
	}

	private Boolean loadBucketPhotos()
    {
        boolean ok = false;
        try
        {
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // The bucket id is bound as a string argument to "bucket_id = ?" rather than
            // concatenated into the selection.
            Cursor imagecursor = photos.getContentResolver().query(mImageUri,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID},
                    "bucket_id = ?",
                    new String[]{String.valueOf(bucketId)},
                    "datetaken DESC");

            while (imagecursor.moveToNext())
            {
                int photoId = imagecursor.getInt(0);
                String image_url = imagecursor.getString(1);

                GalleryItem item = new GalleryItem();
                item.id = String.valueOf(photoId);
                item.thumbUrl = image_url;
                item.imageUrl = image_url;

                results.add(item);
            }
            imagecursor.close();
            ok = true;
        } catch (Exception ex)
        {
            ex.printStackTrace();
            // whatever was loaded is still shown
            ok = true;
        }
        return ok;
    }

    protected Object doInBackground(Object[] params)
    {
        return loadBucketPhotos();
    }

    // This e executed on UI thread after doInBackground()
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        
        photos.hideLoading();

        // There is no failure branch: even after an exception the view switches to state 2 with
        // whatever items were added.
        photos.photoItems.clear();
        photos.photoItems.addAll(results);
        photos.viewState = 2;
        photos.refreshView("Gallery - " + bucketName);
        
    }

    // This is executed on UI thread, before executing doInBackground()
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        photos.showLoading();
    }


}
