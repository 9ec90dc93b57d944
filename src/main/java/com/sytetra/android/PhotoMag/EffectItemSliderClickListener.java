/*
 * Selects an effect and applies it at the level remembered for it in editor.filterLevels. Index 0
 * hides the effect slider; any other index shows it at that effect's stored level, so the slider
 * and the applied value agree.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class EffectItemSliderClickListener implements View.OnClickListener {
    final BeautyEditor editor;
    final int index;
    final LinearLayout layout;

    EffectItemSliderClickListener(BeautyEditor editor, LinearLayout layout, int index) {
        this.editor = editor;
        this.layout = layout;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        if (editor.selectedEffectItem == layout) {
            return;
        }
        editor.maybeShowAd();
        if (editor.selectedEffectItem != null)
            ((ImageView) editor.selectedEffectItem.getTag()).setBackgroundResource(android.R.color.transparent);
        editor.selectedEffectItem = layout;
        ((ImageView) editor.selectedEffectItem.getTag()).setBackgroundResource(R.drawable.menu_item_bg2);

        if (index > 0) {
            editor.effectSeekBar.setVisibility(View.VISIBLE);
            editor.effectSeekBar.setProgress(editor.filterLevels[index]);
        } else {
            editor.effectSeekBar.setVisibility(View.GONE);
        }

        // index must be a valid position in filterLevels; the array is read here even for index 0,
        // when the slider is hidden.
        editor.processPhotoEffect(index, editor.filterLevels[index]);
    }
}
