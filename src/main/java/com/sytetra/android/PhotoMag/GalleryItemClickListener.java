/*
 * Handles a tap on a gallery grid item by opening it according to its type: type 1 items go to
 * viewImage with their path, and all others reopen in CollageEditor in EDIT mode.
 */
package com.sytetra.android.PhotoMag;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener
{
	final CollageGallery gallery;

	GalleryItemClickListener(CollageGallery collageGallery)
	{
		gallery = collageGallery;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
        // Both name and path are read before the try, so an out-of-range position throws out of
        // this method rather than being caught.
        final String fileName = gallery.collages.get(position).fileName;
        final String filePath = gallery.collages.get(position).filePath;

        try
        {
            if (gallery.collages.get(position).type == 1)
            {
                gallery.viewImage(filePath);
            }
            else
            {
            	Intent i = new Intent(CollageGallery.instance, CollageEditor.class);
                i.putExtra("CoMode", "EDIT");
                i.putExtra("FileName", fileName);
                gallery.startActivity(i);
            }

            // Non-release builds also show the file name as a short toast.
            if (!AppMain.isRelease)
            {
                Toast.makeText(CollageGallery.instance, "File: " + fileName, Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }

	}
}
