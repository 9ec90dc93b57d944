/*
 * Selects the sharpen tab. The highlight lives in editor.highlightedItem, shared with the other
 * tabs, so a repeat tap is a no-op; otherwise the previous tab turns transparent, this one is
 * highlighted, and beauty filter 4 runs.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.view.ViewGroup;

final class SharpenTabClickListener implements View.OnClickListener {
    final BeautyEditor  editor;
    final ViewGroup group;

    SharpenTabClickListener(BeautyEditor editor, ViewGroup group) {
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
        editor.processBeautyFilter(4);
    }
}
