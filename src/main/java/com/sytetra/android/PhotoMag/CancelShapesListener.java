/*
 * Click handler that dismisses the dialog given at construction and performs no other action on
 * the collage editor it holds.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class CancelShapesListener implements View.OnClickListener
{
	final CollageEditor editor;
	final Dialog dialog;

	CancelShapesListener(CollageEditor collageEditor, Dialog dialog)
	{
		editor = collageEditor;
		this.dialog = dialog;
	}


	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}
}
