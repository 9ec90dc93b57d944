/*
 * Opens a saved collage for editing: it dismisses the dialog, then starts CollageEditor with
 * CoMode EDIT and the chosen collage's file name as extras.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class GalleryEditListener implements View.OnClickListener
{
	final CollageGallery gallery;
	final Dialog dialog;
	final int index;

	GalleryEditListener(CollageGallery collageGallery, Dialog dialog, int index)
	{
		gallery = collageGallery;
		this.dialog = dialog;
		this.index = index;
	}


	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
		
    	// Any failure, such as an index no longer in the collages list, is printed and swallowed,
    	// so the click simply does nothing.
    	try
    	{
        	Intent i = new Intent(CollageGallery.instance, CollageEditor.class);
            i.putExtra("CoMode", "EDIT");
            i.putExtra("FileName", gallery.collages.get(index).fileName);
            gallery.startActivity(i);
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
	}
}
