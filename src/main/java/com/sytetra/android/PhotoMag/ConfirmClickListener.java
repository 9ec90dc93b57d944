/*
 * Packs the text adder's current choices into a result Intent and finishes the adder, so its
 * caller receives them with RESULT_OK. Text, font file, color, style file name and shadow flag
 * travel as extras, and color and shadow are sent as strings.
 */
package com.sytetra.android.PhotoMag;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

//-------------------------------------------------------------------------------------------------
final class ConfirmClickListener implements View.OnClickListener
{
	final TextAdder adder;

	//---------------------------------------------------------------------------------------------
	ConfirmClickListener(TextAdder adder)
	{
		this.adder = adder;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	public void onClick(View view) 
	{
		try
		{
			// The text is null when TextChangeWatcher never stored a non-blank entry. The default
			// word keeps DecoText from being null.
			if (adder.text == null) adder.text = "PhotoMag";
			Intent intent = new Intent();
			intent.putExtra("DecoMode", adder.decoMode);
			intent.putExtra("DecoText", adder.text);
			intent.putExtra("FontName", adder.getFontFileName());
			intent.putExtra("TextColor", String.valueOf(adder.textColor));
			// A selectedIndex of 0 yields the NONE entry that LoadFontsTask puts first.
			intent.putExtra("BoxFile", adder.styleNames.get(adder.selectedIndex));
			if (adder.checkBox.isChecked() == true)
				intent.putExtra("TextShadow", "1");
			else
				intent.putExtra("TextShadow", "0");
			adder.setResult(Activity.RESULT_OK, intent);
			adder.finish(); // return result
		}
		catch (Exception e2) { e2.printStackTrace(); }
	}

}
// END OF File
