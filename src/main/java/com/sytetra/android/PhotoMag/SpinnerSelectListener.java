/*
 * Reacts to a font chosen in the spinner. It stores the spinner's position as the adder's font
 * index, redraws the preview and colors the chosen row's text blue.
 */
package com.sytetra.android.PhotoMag;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

//-------------------------------------------------------------------------------------------------
final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener
{
	final TextAdder adder;
	/**
	 * The spinner whose position is read. It must be the spinner this listener is attached to,
	 * otherwise fontIndex will not match the row picked.
	 */
	final Spinner spinner;

	//---------------------------------------------------------------------------------------------
	SpinnerSelectListener(TextAdder adder, Spinner spinner)
	{
		this.adder = adder;
		this.spinner = spinner;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
	{
		// update selected index
		adder.fontIndex = spinner.getSelectedItemPosition();
		// update preview text
		adder.applyPreview();
		// change selected item color
		TextView txtitem = (TextView) spinner.getSelectedView();
		// getSelectedView returns null when no view is selected, so the recolor is skipped in that
		// case.
		if (txtitem != null) txtitem.setTextColor(Color.BLUE);
	}

	//---------------------------------------------------------------------------------------------
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
// END OF File
