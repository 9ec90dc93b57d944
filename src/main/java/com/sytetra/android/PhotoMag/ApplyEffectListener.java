/*
 * Dialog button handler that closes its dialog and then has the CollageEditor apply the effect to
 * its selected item.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class ApplyEffectListener implements View.OnClickListener
{
	final CollageEditor editor;
	final Dialog dialog;

	ApplyEffectListener(CollageEditor collageEditor, Dialog dialog)
	{
		editor = collageEditor;
		this.dialog = dialog;
	}

	
	@Override
	public final void onClick(View arg0)
	{
		dialog.dismiss();
		
		// Applies the effect to the selected item after the dialog is dismissed.
		editor.applyEffectToSelected();
	}
}
