/*
 * Highlights a BeautyEditor panel when tapped; tapping the panel already highlighted does nothing.
 * Otherwise maybeShowAd runs, the old panel's background is cleared, and this panel gets the
 * highlight and becomes highlightedItem. The beauty filter is then processed with 0.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.view.ViewGroup;

final class SelectPanelClickListener implements View.OnClickListener {
    final ViewGroup group;
    final BeautyEditor editor;

    SelectPanelClickListener(BeautyEditor editor, ViewGroup group) {
        this.editor = editor;
        this.group = group;
    }

    public final void onClick(View view) {
        if (this.editor.highlightedItem != this.group) {
            this.editor.maybeShowAd();
            if (this.editor.highlightedItem != null) {
                this.editor.highlightedItem.setBackgroundResource(android.R.color.transparent);
            }
            this.editor.highlightedItem = this.group;
            this.editor.highlightedItem.setBackgroundResource(R.drawable.effect_hl);
            this.editor.processBeautyFilter(0);
        }
    }
}
