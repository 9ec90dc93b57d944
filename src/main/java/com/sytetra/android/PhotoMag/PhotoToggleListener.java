/*
 * Toggles the photo toolbar: if the hidden panel is showing, it is hidden; otherwise a photo is
 * chosen, its controls are shown and the panel is revealed.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.Toast;

final class PhotoToggleListener implements View.OnClickListener
{
	final CollageEditor editor;

	PhotoToggleListener(CollageEditor collageEditor)
	{
		editor = collageEditor;
	}

	@Override
	public final void onClick(View v)
	{
		if (editor.hiddenPanel.getVisibility() == View.VISIBLE)
		{
			editor.hideToolbar();
		}
		else 
		{
			// Selection falls back in order: the current item, then the previous item, then the
			// first photo; with none of these, selectedItem stays null.
			if (editor.selectedItem != null)
			{
				editor.selectedItem.setControlsVisible(true);
			}
			else if (editor.previousItem != null)
			{
				editor.selectedItem = editor.previousItem;
				editor.selectedItem.setControlsVisible(true);
			}
			else if (editor.photoItems.size() > 0)
			{
				editor.selectedItem = editor.photoItems.get(0);
				editor.selectedItem.setControlsVisible(true);
			}
			
			//Check default selected photo
			if (editor.selectedItem == null || editor.selectedItem.isDecoMode())
			{
				// A deco item also aborts here, leaving the panel hidden.
				Toast.makeText(CollageEditor.instance, "No photo selected", Toast.LENGTH_SHORT).show();
				return;
			}
			
			//Show toolbar
			editor.hiddenPanel.setVisibility(View.VISIBLE);
			editor.toolbarLayer.setBackgroundResource(R.drawable.frame_blue);
		}
	}
}
