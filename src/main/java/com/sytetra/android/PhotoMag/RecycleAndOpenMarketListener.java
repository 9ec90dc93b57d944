/*
 * Frees a dialog's bitmap, closes the dialog and opens the store page of the given package.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import com.sytetra.android.ads.AppUtils;

//-------------------------------------------------------------------------------------------------
final class RecycleAndOpenMarketListener implements View.OnClickListener
{
	final AppMain app;
	final Bitmap bitmap;
	final Dialog dialog;
	final String packageName;

	//---------------------------------------------------------------------------------------------
	RecycleAndOpenMarketListener(AppMain app, 
			Bitmap bitmap, Dialog dialog, String packageName)
	{
		this.app = app;
		this.bitmap = bitmap;
		this.dialog = dialog;
		this.packageName = packageName;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	public void onClick(View view) 
	{
		// Recycling frees the bitmap's pixels for good, so nothing may draw it after this click,
		// including the dialog's own views.
		bitmap.recycle();
		dialog.dismiss();
		// packageName is appended as it is, so a null produces id=null.
		AppUtils.openMarket("market://details?id=" + packageName);
	}

}
// END OF File
