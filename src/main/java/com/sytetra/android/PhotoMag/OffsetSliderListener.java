/*
 * Turns user drags on its slider into a signed brightness offset on the photo view, applied at
 * each progress step.
 */
package com.sytetra.android.PhotoMag;

import android.widget.SeekBar;

final class OffsetSliderListener implements SeekBar.OnSeekBarChangeListener {
    final BeautyEditor editor;

    OffsetSliderListener(BeautyEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        if (fromUser) {
            int progress = seekBar.getProgress();
            // Progress 128 gives 0; e.g. 200 gives +72 and 50 gives -78.
            editor.photoView.setBrightness(progress - 128);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
