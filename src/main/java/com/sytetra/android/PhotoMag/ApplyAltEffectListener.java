/*
 * Dialog button handler that closes its dialog and then has the CollageEditor apply the alternate
 * effect to its selected item.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class ApplyAltEffectListener implements View.OnClickListener
{
	final CollageEditor editor;
	final Dialog dialog;

	ApplyAltEffectListener(CollageEditor collageEditor, Dialog dialog)
	{
		editor = collageEditor;
		this.dialog = dialog;
	}


	@Override
	public final void onClick(View arg0)
	{
		dialog.dismiss();
		
		// Applies the alternate effect to the selected item after the dialog is dismissed.
		editor.applyAltEffectToSelected();
	}
}
