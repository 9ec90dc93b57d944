/*
 * Forwards each color reported through ColorChangeListener to the given image view's background,
 * so that view previews the chosen color.
 */
package com.sytetra.android.PhotoMag;

import android.widget.ImageView;

final class BackgroundColorListener implements ColorChangeListener
{
	final CollageEditor editor;
	final ImageView view;

	BackgroundColorListener(CollageEditor collageEditor, ImageView bagview)
	{
		editor = collageEditor;
		view = bagview;
	}
	
	@Override
	public final void onColorChanged(int color)
	{
		view.setBackgroundColor(color);
	}
}
