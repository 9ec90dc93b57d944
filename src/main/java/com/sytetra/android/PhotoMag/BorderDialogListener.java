/*
 * Handler on a CollageEditor dialog that replaces that dialog with the border settings dialog.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class BorderDialogListener implements View.OnClickListener
{
	final CollageEditor editor;
	final Dialog dialog;

	BorderDialogListener(CollageEditor collageEditor, Dialog dialog)
	{
		editor = collageEditor;
		this.dialog = dialog;
	}


	@Override
	public final void onClick(View arg0)
	{
		// Dismissing first keeps the two dialogs from being on screen at the same time.
		dialog.dismiss();
		
		// Dismiss first, then open the border dialog seeded with the current cell margin and
		// background color.
		editor.showBorderDialog(editor.cellMargin, editor.backgroundColor);
	}
}
