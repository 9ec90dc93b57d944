/*
 * Resizes a color preview view to follow a seek bar: its width in pixels is twice the progress,
 * applied only for changes the user makes.
 */
package com.sytetra.android.PhotoMag;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

final class WidthSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final CollageEditor editor;
	final ImageView view;
	final float scale;
	
	WidthSeekListener(CollageEditor collageEditor, ImageView colorView)
	{
		editor = collageEditor;
		view = colorView;
		scale = 2.0F;
	}


	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
        // Skipping programmatic changes, such as setProgress calls, keeps values set in code from
        // resizing the view; progress 25 gives a width of 50.
        if (fromUser)
        {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.width = (int) (progress * scale);
			view.setLayoutParams(params);
        }
	}


	@Override
	public final void onStartTrackingTouch(SeekBar arg0)
	{
	}


	@Override
	public final void onStopTrackingTouch(SeekBar arg0)
	{
	}
}
