/*
 * Click handler for a dialog button: it closes the dialog it was built with, then has the
 * CollageEditor drop its selected item, in that order.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class RemoveItemListener implements View.OnClickListener
{
	final CollageEditor editor;
	final Dialog dialog;

	RemoveItemListener(CollageEditor collageEditor, Dialog dialog)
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
