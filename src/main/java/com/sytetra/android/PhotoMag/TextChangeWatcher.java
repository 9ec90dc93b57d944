/*
 * Copies edited text into the text adder and redraws the preview, ignoring blank input and text
 * that repeats the current value.
 */
package com.sytetra.android.PhotoMag;

import android.text.Editable;
import android.text.TextWatcher;

//-------------------------------------------------------------------------------------------------
final class TextChangeWatcher implements TextWatcher
{
	final TextAdder adder;

	//---------------------------------------------------------------------------------------------
	TextChangeWatcher(TextAdder adder)
	{
		this.adder = adder;
	}

	//---------------------------------------------------------------------------------------------
	// called when text changed
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		String newText = s.toString();
		// Blank input such as three spaces is skipped, so adder.text keeps the last non-blank
		// entry. Unchanged text skips the redraw as well.
		if ( newText.trim().length() > 0 && newText.equals(adder.text) == false)
		{
			// Stored before applyPreview so the redraw can use the new text.
			adder.text = newText;
			adder.applyPreview();
		}
	}

	//---------------------------------------------------------------------------------------------
	@Override
	public void afterTextChanged(Editable s) {
	}

	//---------------------------------------------------------------------------------------------
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

}
// END OF File
