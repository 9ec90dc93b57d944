/*
 * Close handler that frees the dialog's bitmap and then dismisses the dialog.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

//-------------------------------------------------------------------------------------------------
final class RecycleDialogListener implements View.OnClickListener
{
	final AppMain app;
	final Bitmap bitmap;
	final Dialog dialog;

	//---------------------------------------------------------------------------------------------
	RecycleDialogListener(AppMain app, Bitmap bitmap, Dialog dialog)
	{
		this.app = app;
		this.bitmap = bitmap;
		this.dialog = dialog;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	public void onClick(View view) 
	{
		// The bitmap is recycled before the dismiss and cannot be drawn again, so it must not be
		// shared with anything still on screen.
		bitmap.recycle();
		dialog.dismiss();
	}

}
// END OF File
