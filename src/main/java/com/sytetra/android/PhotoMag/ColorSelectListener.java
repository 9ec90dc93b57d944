/*
 * Passes each color chosen through ColorChangeListener to the text adder and redraws its preview.
 */
package com.sytetra.android.PhotoMag;

//-------------------------------------------------------------------------------------------------
final class ColorSelectListener implements ColorChangeListener
{
	final TextAdder adder;

	//---------------------------------------------------------------------------------------------
	ColorSelectListener(TextAdder adder)
	{
		this.adder = adder;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	public void onColorChanged(int color) 
	{
		// Stored before applyPreview so the redraw can use the new value. ConfirmClickListener
		// later returns this same field as TextColor.
		adder.textColor = color;
		adder.applyPreview();
	}

}
// END OF File
