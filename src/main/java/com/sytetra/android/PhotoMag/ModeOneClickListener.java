/*
 * Switches the enhance mode to 1, shows the beauty slider and starts it at 8, then applies the
 * mode with that same value so the slider matches the photo.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.view.ViewGroup;

final class ModeOneClickListener implements View.OnClickListener {
    final BeautyEditor editor;
    final ViewGroup group;

    ModeOneClickListener(BeautyEditor editor, ViewGroup group) {
        this.editor = editor;
        this.group = group;
    }

    @Override
    public final void onClick(View view) {
        if (editor.selectedModeItem == group) {
            return;
        }
        editor.maybeShowAd();
        if (editor.selectedModeItem != null)
            editor.selectedModeItem.setBackgroundResource(R.drawable.button_select_style);
        editor.selectedModeItem = group;
        editor.selectedModeItem.setBackgroundResource(R.drawable.menu_tab_bg);
        // lastId must be set before the slider is used, since ModeSliderListener reads it to know
        // which mode to reapply.
        editor.lastId = 1;
        editor.beautySeekBar.setVisibility(View.VISIBLE);
        editor.beautySeekBar.setProgress(8);
        editor.processPhotoEnhance(editor.lastId, 8);
    }
}
