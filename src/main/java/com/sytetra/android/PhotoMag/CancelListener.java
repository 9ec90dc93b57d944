/*
 * Click handler that just dismisses its dialog; the collage editor it holds is left unchanged, so
 * cancelling alters no edits.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class CancelListener implements View.OnClickListener
{
	final CollageEditor editor;
	final Dialog dialog;

	CancelListener(CollageEditor collageEditor, Dialog dialog)
	{
		editor = collageEditor;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View arg0)
	{
		dialog.dismiss();
	}
}
