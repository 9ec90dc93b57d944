/*
 * Sends user drags on its slider to the photo view as a signed contrast value centred on progress
 * 128.
 */
package com.sytetra.android.PhotoMag;

import android.widget.SeekBar;

final class ScaleSliderListener implements SeekBar.OnSeekBarChangeListener {
    final BeautyEditor editor;

    ScaleSliderListener(BeautyEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        if (fromUser) {
            int progress = seekBar.getProgress();
            // e.g. progress 128 gives 0, 255 gives 127 and 0 gives -128.
            editor.photoView.setContrast(progress - 128);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
