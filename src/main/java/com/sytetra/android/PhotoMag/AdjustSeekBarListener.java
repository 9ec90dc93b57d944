/*
 * Turns user drags of the editor's adjustBar into colour changes on the selected item, choosing
 * contrast, brightness, saturation or hue from the editor's toolSelection, which the tab listeners
 * set.
 */
package com.sytetra.android.PhotoMag;

import android.widget.SeekBar;

final class AdjustSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final CollageEditor editor;

	AdjustSeekBarListener(CollageEditor editor) {
		this.editor = editor;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// The value is read back from adjustBar instead of using the progress argument.
			progress = this.editor.adjustBar.getProgress();
			if (this.editor.toolSelection == 0) {
				// The bar is centred at 128, so progress 200 gives 72 and progress 0 gives -128.
				progress -= 128;
				this.editor.selectedItem.setContrast(progress);
			} else if (this.editor.toolSelection == 1) {
				editor.selectedItem.setBrightness(progress - 128);
			} else if (this.editor.toolSelection == 2) {
				// Saturation is stored as progress/100, so progress 150 becomes 1.5.
				editor.selectedItem.setSaturation(progress / 100.0F);
			} else if (this.editor.toolSelection == 3) {
				this.editor.selectedItem.setHue(progress);
			}
		}

	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
