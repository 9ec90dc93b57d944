/*
 * Selects a photo filter from the filter menu: repeat taps on the current item are ignored;
 * otherwise the highlight moves to this item's icon and editor.processPhotoFilter runs with this
 * item's index.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class EffectItemClickListener implements View.OnClickListener {
    final BeautyEditor editor;
    final int index;
    final LinearLayout layout;

    EffectItemClickListener(BeautyEditor editor, LinearLayout layout, int index) {
        this.editor = editor;
        this.layout = layout;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        if (editor.selectedFilterItem == layout) {
            return;
        }
        editor.maybeShowAd();
        if (editor.selectedFilterItem != null)
            ((ImageView) editor.selectedFilterItem.getTag()).setBackgroundResource(android.R.color.transparent);
        // The layout's tag must be its icon ImageView; the same cast is applied when this item is
        // later deselected.
        editor.selectedFilterItem = layout;
        ((ImageView) editor.selectedFilterItem.getTag()).setBackgroundResource(R.drawable.menu_item_bg2);
        editor.processPhotoFilter(index);
    }
}
