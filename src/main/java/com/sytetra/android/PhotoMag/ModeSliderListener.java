/*
 * On slider release, reapplies the enhance mode recorded in editor.lastId by the mode click
 * listeners, using the released progress, with 0 raised to 1.
 */
package com.sytetra.android.PhotoMag;

import android.widget.SeekBar;

final class ModeSliderListener implements SeekBar.OnSeekBarChangeListener {
    final BeautyEditor editor;

    ModeSliderListener(BeautyEditor editor) {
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
        // e.g. a release at 0 sends 1, and a release at 6 sends 6.
        if (progress == 0) {
            progress += 1;
        }
        editor.processPhotoEnhance(editor.lastId, progress);
    }
}
