/*
 * Dismisses its dialog and swaps editor panels, hiding the photo toolbar panel with GONE so it
 * frees its layout space, and showing the menu panel.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class ToggleViewsListener implements View.OnClickListener
{
	final CollageEditor editor;
	final Dialog dialog;

	ToggleViewsListener(CollageEditor collageEditor, Dialog dialog)
	{
		editor = collageEditor;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View arg0)
	{
		dialog.dismiss();

		//Hide toolbar.
		editor.hiddenPanel.setVisibility(View.GONE);
		editor.menuPanel.setVisibility(View.VISIBLE);
	}
}
