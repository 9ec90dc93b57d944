/*
 * Long-pressing a gallery item shows the item menu anchored to that item's view; returning true
 * consumes the event, so no regular item click follows.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.AdapterView;

final class GalleryItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final CollageGallery gallery;

	GalleryItemLongClickListener(CollageGallery collageGallery)
	{
		gallery = collageGallery;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long arg3)
	{
		gallery.showMenuOnGridItem(view, position);
		
        return true;
	}
}
