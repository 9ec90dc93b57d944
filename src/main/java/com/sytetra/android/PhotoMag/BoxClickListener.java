/*
 * Handles a tap on a style thumbnail button in the text adder. It moves the selected look from the
 * previously chosen button to the tapped one, stores the tapped button's index and shows the
 * matching thumbnail as the preview text's background.
 */
package com.sytetra.android.PhotoMag;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;

//-------------------------------------------------------------------------------------------------
final class BoxClickListener implements View.OnClickListener
{
	final TextAdder adder;

	//---------------------------------------------------------------------------------------------
	BoxClickListener(TextAdder adder)
	{
		this.adder = adder;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	public void onClick(View view)
	{
		// reset previous button
		if (adder.selectedButton != null)
		{
			adder.selectedButton.setBackgroundResource(R.drawable.style_button_layer);
		}
		// set new button background
		adder.selectedButton = (ImageButton)view;
		adder.selectedButton.setBackgroundResource(R.drawable.style_button_selected);
		
		// preview style
		int index = (Integer) view.getTag();
		// The view's tag must hold an Integer index into fontThumbnails and styleNames.
		// ConfirmClickListener later reads styleNames at this same index.
		adder.selectedIndex = index;
		adder.previewText.setBackgroundDrawable(new BitmapDrawable(adder.fontThumbnails[index]));
	}
}
// END OF File
