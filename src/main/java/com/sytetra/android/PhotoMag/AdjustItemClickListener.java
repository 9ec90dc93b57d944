/*
 * Handles a tap on one adjustment item: a tap on the already selected item does nothing; otherwise
 * it calls editor.maybeShowAd, moves the highlight from the old item's icon to this one, shows or
 * hides the strength slider, and asks the editor for a preview of the item at this index.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class AdjustItemClickListener implements View.OnClickListener {
    final BeautyEditor editor;
    final int index;
    final LinearLayout layout;

    AdjustItemClickListener(BeautyEditor editor, LinearLayout layout, int index) {
        this.editor = editor;
        this.layout = layout;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        if (editor.selectedSceneItem == layout) {
            return;
        }
        editor.maybeShowAd();
        if (editor.selectedSceneItem != null)
            ((ImageView) editor.selectedSceneItem.getTag()).setBackgroundResource(android.R.color.transparent);
        // Each item layout must carry its icon ImageView as its tag, or the cast on the next line
        // and the one used on deselection throw ClassCastException.
        editor.selectedSceneItem = layout;
        ((ImageView) editor.selectedSceneItem.getTag()).setBackgroundResource(R.drawable.menu_item_bg2);

        // A single maskAlpha is shared by every item, so switching items keeps the current
        // strength on the slider.
        if (index > 0) {
            editor.sceneSeekBar.setVisibility(View.VISIBLE);
            editor.sceneSeekBar.setProgress(editor.photoView.maskAlpha);
        } else {
            editor.sceneSeekBar.setVisibility(View.GONE);
        }

        editor.showScenePreview(index);
    }
}
