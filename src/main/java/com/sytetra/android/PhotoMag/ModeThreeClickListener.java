/*
 * Switches the enhance mode to 3, shows the beauty slider at 6 and applies the mode with 6,
 * keeping slider position and applied strength in step.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.view.ViewGroup;

final class ModeThreeClickListener implements View.OnClickListener {
    final BeautyEditor editor;
    final ViewGroup group;

    ModeThreeClickListener(BeautyEditor editor, ViewGroup group) {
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
        // Stored in lastId so later slider releases in ModeSliderListener reapply mode 3.
        editor.lastId = 3;
        editor.beautySeekBar.setVisibility(View.VISIBLE);
        editor.beautySeekBar.setProgress(6);
        editor.processPhotoEnhance(editor.lastId, 6);
    }
}
