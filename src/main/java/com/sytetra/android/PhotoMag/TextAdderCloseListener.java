/*
 * Close button of the TextAdder screen: it holds only the activity it closes and ends it on each
 * click.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

//-------------------------------------------------------------------------------------------------
final class TextAdderCloseListener implements View.OnClickListener
{
	/**
	 * The TextAdder that owns the button; the listener changes nothing on it other than finishing
	 * it.
	 */
	final TextAdder adder;

	//---------------------------------------------------------------------------------------------
	TextAdderCloseListener(TextAdder adder)
	{
		this.adder = adder;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	public void onClick(View view) 
	{
		// Closes without setResult, so the caller receives RESULT_CANCELED and no text.
		adder.finish();
	}

}
// END OF File
