/*
 * Fills the text adder's font and style lists from assets in the background, then builds its
 * controls on the UI thread. Font names come from the fonts asset folder. Style names start with a
 * NONE entry followed by names from ResourceManager, and fontThumbnails is sized to match, so one
 * style index picks both its name and its thumbnail.
 */
package com.sytetra.android.PhotoMag;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.sytetra.android.ads.ResourceManager;

//-------------------------------------------------------------------------------------------------
final class LoadFontsTask extends AsyncTask<Void, Void, Boolean>
{
	final TextAdder adder;

	//---------------------------------------------------------------------------------------------
	LoadFontsTask(TextAdder adder)
	{
		this.adder = adder;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected void onPreExecute() 
	{
		adder.showBusyDialog();
	}

	//---------------------------------------------------------------------------------------------
	private Boolean loadFonts()
	{
		try
		{
			//load font names
			String[] fontNames = adder.getAssets().list("fonts");
			for (int i = 0; i < fontNames.length; i++)
			{
				String fontName = fontNames[i];
				// Drops the last four characters, so Arial.ttf becomes Arial. A name shorter than
				// four characters throws, and the catch below returns false.
				fontName = fontName.substring(0, fontName.length() - 4);
				adder.fontNames.add(fontName);
			}
			
			//load style names
			adder.styleNames.add("NONE"); // no background
			ResourceManager.collectNames("picsays", adder.styleNames);
			adder.fontThumbnails = new Bitmap[adder.styleNames.size()];
			// Starts at 1 because slot 0 is the NONE style, which has no bitmap.
			for (int i = 1; i < adder.styleNames.size(); i++)
			{
				Bitmap bmp = ResourceManager.getBitmap(adder.styleNames.get(i), 4);
				adder.fontThumbnails[i] = bmp;
			}
			adder.fontThumbnails[0] = null; // no background

			return true;
		}
		catch (OutOfMemoryError e) { e.printStackTrace(); }
		catch (Exception e) { e.printStackTrace(); }
		// OutOfMemoryError is an Error, not an Exception, so it needs its own catch to reach this
		// false instead of escaping the task.
		return false;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected Boolean doInBackground(Void... arg0) 
	{
		return loadFonts();
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(Boolean result) 
	{
		// The controls are set up even when loading failed, using whatever the lists hold by then.
		adder.hideBusyDialog();
		// setup UI controls
		adder.setupControls();
		// create style item views
		adder.setupStyleThumbnails();
		// preview text effect
		if ( adder.decoMode.equals("Edit") ) adder.applyPreview();
	}

}
// END OF File
