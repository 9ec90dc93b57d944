/*
 * Switches the enhance mode to 5 and applies it at once with value 0; the beauty slider is hidden,
 * so ModeSliderListener gets no input while this mode is chosen.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.view.ViewGroup;

final class ModeFiveClickListener implements View.OnClickListener {
    final BeautyEditor editor;
    final ViewGroup group;

    ModeFiveClickListener(BeautyEditor editor, ViewGroup group) {
        this.editor = editor;
        this.group = group;
    }

    @Override
    public final void onClick(View view) {
        if (editor.selectedModeItem == group) {
            return;
        }
        editor.maybeShowAd();
        // The previous mode tab goes back to its button_select_style background, unlike the
        // transparent reset used by the filter tabs.
        if (editor.selectedModeItem != null)
            editor.selectedModeItem.setBackgroundResource(R.drawable.button_select_style);
        editor.selectedModeItem = group;
        editor.selectedModeItem.setBackgroundResource(R.drawable.menu_tab_bg);
        editor.lastId = 5;
        editor.beautySeekBar.setVisibility(View.GONE);
        editor.processPhotoEnhance(editor.lastId, 0);
    }
}
