/*
 * Dismisses the dialog, then starts AssetPicker for shape assets with ActionNext Finish from the
 * editor, so the pick returns to it under request code 2003, the same code the grid picker uses.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class ShapesPickerListener implements View.OnClickListener
{
	final CollageEditor editor;
	final Dialog dialog;

	ShapesPickerListener(CollageEditor collageEditor, Dialog dialog)
	{
		editor = collageEditor;
		this.dialog = dialog;
	}


	@Override
	public final void onClick(View arg0)
	{
		dialog.dismiss();
		
        Intent i = new Intent(CollageEditor.instance, AssetPicker.class);
		i.putExtra("AssetType", "Shapes");
		i.putExtra("ActionNext", "Finish");
		editor.startActivityForResult(i, 2003);
	}
}
