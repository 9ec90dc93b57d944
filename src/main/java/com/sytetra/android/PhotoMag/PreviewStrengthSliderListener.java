/*
 * Sets the photo view's maskAlpha straight from the slider's progress and redraws at each step of
 * a user drag.
 */
package com.sytetra.android.PhotoMag;

import android.widget.SeekBar;

final class PreviewStrengthSliderListener implements SeekBar.OnSeekBarChangeListener {
    final BeautyEditor editor;

    PreviewStrengthSliderListener(BeautyEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update maskAlpha, so the setProgress call in
        // AdjustItemClickListener does not redraw here.
        if (fromUser) {
            // The progress is stored without scaling, so maskAlpha takes the slider's range.
            editor.photoView.maskAlpha = seekBar.getProgress();
            editor.photoView.invalidate();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.getProgress();
    }
}
