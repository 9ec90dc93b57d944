/*
 * Switches the enhance mode to 2, shows the beauty slider at 6 and applies the mode at 6, so what
 * is shown matches what was applied.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.view.ViewGroup;

final class ModeTwoClickListener implements View.OnClickListener {
    final BeautyEditor editor;
    final ViewGroup group;

    ModeTwoClickListener(BeautyEditor editor, ViewGroup group) {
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
        // Stored in lastId so later slider releases in ModeSliderListener reapply mode 2.
        editor.lastId = 2;
        editor.beautySeekBar.setVisibility(View.VISIBLE);
        editor.beautySeekBar.setProgress(6);
        editor.processPhotoEnhance(editor.lastId, 6);
    }
}
