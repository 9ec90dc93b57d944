package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

final class ApplyGridListener implements View.OnClickListener
{
	final CollageEditor editor;
	final Dialog dialog;
	
	final CheckBox checkBox;
	final SeekBar seekBar;
	final ColorWheelView picker;

	final boolean allItems = true;
	
	ApplyGridListener(CollageEditor ed, Dialog dia, CheckBox bor, SeekBar bor_size, ColorWheelView bor_col)
	{
		editor = ed;
		dialog = dia;
		
		checkBox = bor;
		seekBar = bor_size;
		picker = bor_col;
	}
	
	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();

		// Checkbox state is stored first, then size and color are applied, and the change marks
		// the collage dirty.
		editor.showBorder = checkBox.isChecked();
		// With gridType -1 the border is set per item with allItems true; any other grid type uses
		// applyBorder.
		if (editor.gridType == -1)
		{
			editor.setItemBorder(seekBar.getProgress(), picker.getSelectedColor(), allItems);
		}
		else
		{
			editor.applyBorder(seekBar.getProgress(), picker.getSelectedColor());
		}

		//Set dirty flag
		editor.hasChanges = true;
	}
}
