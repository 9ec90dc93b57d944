package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class ResetEditorListener implements View.OnClickListener
{
	final CollageEditor editor;
	final Dialog dialog;

	ResetEditorListener(CollageEditor collageEditor, Dialog dialog)
	{
		editor = collageEditor;
		this.dialog = dialog;
	}

	
	@Override
	public final void onClick(View arg0)
	{
		dialog.dismiss();

		// Removes the currently selected item from the editor once the dialog is closed.
		editor.removeSelectedItem();
	}
}
