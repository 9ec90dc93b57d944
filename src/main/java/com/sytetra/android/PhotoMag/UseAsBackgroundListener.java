/*
 * Click handler for a CollageEditor dialog button. Dismissing comes first, so the dialog is
 * already closed when the editor's saveSelectedItem runs.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class UseAsBackgroundListener implements View.OnClickListener
{
	final CollageEditor editor;
	final Dialog dialog;

	UseAsBackgroundListener(CollageEditor collageEditor, Dialog dialog)
	{
		editor = collageEditor;
		this.dialog = dialog;
	}

	
	@Override
	public final void onClick(View arg0)
	{
		dialog.dismiss();
		
		// Saves the selected item after the dialog is dismissed; no other state changes here.
		editor.saveSelectedItem();
	}
}
