/*
 * Close button of a CollageEditor dialog; closing keeps whatever cellMargin and backgroundColor
 * the editor already has.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that only dismisses its dialog and touches no editor state.
 */
final class BorderDialogCloseListener implements View.OnClickListener
{
	final CollageEditor editor;
	final Dialog dialog;
	
	BorderDialogCloseListener(CollageEditor ed,  Dialog dia)
	{
		editor = ed;
		dialog = dia;
	}

	
	@Override
	public final void onClick(View arg0)
	{
		dialog.dismiss();
		
	}
}
