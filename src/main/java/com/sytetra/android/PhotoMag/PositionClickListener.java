/*
 * Hides the editor toolbar and opens the photo menu at the clicked view's screen x, with y
 * measured upward from the screen's bottom edge.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.view.ViewGroup;

final class PositionClickListener implements View.OnClickListener
{
	final CollageEditor editor;
	final ViewGroup view;

	PositionClickListener(CollageEditor collageEditor, ViewGroup v)
	{
		editor = collageEditor;
		view = v;
	}

	@Override
	public final void onClick(View v)
	{
	    editor.hideToolbar();
	    
	    int[] location = new int[2];
	    view.getLocationOnScreen(location);//get coordinates of view
	    int x = location[0];
	    // Example: screenHeight 1920 and a view top at 1500 give y = 420.
	    int y = AppMain.screenHeight - location[1];
	    editor.showPhotoMenu(x, y);
	}
}
