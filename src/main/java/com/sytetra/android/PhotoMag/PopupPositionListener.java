package com.sytetra.android.PhotoMag;

import android.view.View;
import android.view.ViewGroup;

final class PopupPositionListener implements View.OnClickListener
{
	final CollageEditor editor;
	final ViewGroup view;

	PopupPositionListener(CollageEditor collageEditor, ViewGroup v)
	{
		editor = collageEditor;
		view = v;
	}

	@Override
	public final void onClick(View v)
	{
		editor.hideToolbar();
		
		// photoLimit is 1 in pip mode, 7 when gridType is -1, else empty cells, e.g. 4 cells
		// minus 1 photo gives 3.
		if (editor.pipMode)
		{
			editor.photoLimit = 1;
		}
		else if (editor.gridType == -1) 
		{
			editor.photoLimit = 7;
		}
		else 
		{
			editor.photoLimit = editor.gridCells.size() - editor.photoItems.size();
		}
		

		int[] location = new int[2];
		view.getLocationOnScreen(location);//get coordinates of view
		int x = location[0];
		// y counts up from the screen bottom.
		int y = AppMain.screenHeight - location[1];
		editor.showAddPhotoMenu(x, y, 1);
	}
}
