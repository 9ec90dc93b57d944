/*
 * Reports the end of a CloudPhotos download. A null error means success: a toast confirms it and
 * the file at filePath is added to the screen's photos. Otherwise the error text is shown as a
 * toast.
 */
package com.sytetra.android.PhotoMag;

import android.widget.Toast;

import java.io.File;

final class CloudDownloadCallback implements DownloadCallback
{
	final CloudPhotos photos;
	final String filePath;

	CloudDownloadCallback(CloudPhotos photos, String filePath) {
		this.photos = photos;
		this.filePath = filePath;
	}

	@Override
	public final void onDownloadFinished(String error) {
		if (error == null)
            {
        	Toast.makeText(CloudPhotos.instance, "File downloaded", Toast.LENGTH_SHORT).show();
        	photos.addPhoto(filePath);
            }
        else
        {
            Toast.makeText(CloudPhotos.instance, error, Toast.LENGTH_SHORT).show();
            File file = new File(filePath);
            // The download may have failed before the file was created, so the file is deleted
            // only if it exists.
            if (file.exists())
                file.delete();
        }
	}

}
