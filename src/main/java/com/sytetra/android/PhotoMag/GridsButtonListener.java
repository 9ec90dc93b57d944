/*
 * Dismisses the dialog and launches AssetPicker for grid assets with ActionNext Finish, so the
 * pick comes back to the editor activity under request code 2003.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class GridsButtonListener implements View.OnClickListener
{
	final CollageEditor editor;
	final Dialog dialog;

	GridsButtonListener(CollageEditor collageEditor, Dialog dialog)
	{
		editor = collageEditor;
		this.dialog = dialog;
	}


	@Override
	public final void onClick(View arg0)
	{
		dialog.dismiss();
		
        Intent i = new Intent(CollageEditor.instance, AssetPicker.class);
		i.putExtra("AssetType", "Grids");		
		i.putExtra("ActionNext", "Finish");
		CollageEditor.instance.startActivityForResult(i, 2003);
	}
}
