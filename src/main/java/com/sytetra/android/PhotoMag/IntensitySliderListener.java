/*
 * Reapplies the current effect only when the user releases the slider, so each drag causes one
 * processing run instead of one per progress step.
 */
package com.sytetra.android.PhotoMag;

import android.widget.SeekBar;

final class IntensitySliderListener implements SeekBar.OnSeekBarChangeListener {
    final BeautyEditor editor;

    IntensitySliderListener(BeautyEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // A progress of 0 is sent as 1, so the effect value passed on is never below 1.
        if (progress == 0) {
            progress += 1;
        }
        editor.processPhotoEffect(editor.currentEffect, progress);
    }
}
