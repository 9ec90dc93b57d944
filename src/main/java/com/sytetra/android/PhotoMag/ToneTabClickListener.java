/*
 * Selects the tone tab. The highlight is tracked in editor.highlightedItem, shared with the other
 * tabs, so a repeat tap does nothing; otherwise the old tab's background is cleared, this one gets
 * menu_tab_bg, and beauty filter 1 runs.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.view.ViewGroup;

final class ToneTabClickListener implements View.OnClickListener {
    final BeautyEditor editor;
    final ViewGroup group;

    ToneTabClickListener(BeautyEditor editor, ViewGroup group) {
        this.editor = editor;
        this.group = group;
    }

    @Override
    public final void onClick(View view) {
        if (editor.highlightedItem == group) {
            return;
        }
        editor.maybeShowAd();
        if (editor.highlightedItem != null)
            editor.highlightedItem.setBackgroundResource(android.R.color.transparent);
        editor.highlightedItem = group;
        editor.highlightedItem.setBackgroundResource(R.drawable.menu_tab_bg);
        editor.processBeautyFilter(1);
    }
}
