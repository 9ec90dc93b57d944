/*
 * On click, closes its dialog first and then calls cropSelectedPhoto on the editor, so the dialog
 * is gone before cropping starts.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class EditorActionListener implements View.OnClickListener
{
	final CollageEditor editor;
	final Dialog dialog;

	EditorActionListener(CollageEditor collageEditor, Dialog dialog)
	{
		editor = collageEditor;
		this.dialog = dialog;
	}


	@Override
	public final void onClick(View arg0)
	{
		dialog.dismiss();
		editor.cropSelectedPhoto();
	}
}
