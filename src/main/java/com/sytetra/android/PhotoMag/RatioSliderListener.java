/*
 * Maps user drags on its slider to a saturation factor for the photo view.
 */
package com.sytetra.android.PhotoMag;

import android.widget.SeekBar;

final class RatioSliderListener implements SeekBar.OnSeekBarChangeListener {
    final BeautyEditor editor;

    RatioSliderListener(BeautyEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        if (fromUser) {
            int progress = seekBar.getProgress();
            // Float division by 100: progress 100 gives 1.0, 50 gives 0.5, 150 gives 1.5.
            float ratio = progress/100f;
            editor.photoView.setSaturation(ratio);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
