/*
 * Switches the picker's category on a tab click. The tab's tag holds its Integer index, which is
 * stored in selectedIndex before selectCategory runs.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.Button;

final class AssetTabClickListener implements View.OnClickListener {
    final AssetPicker picker;

    AssetTabClickListener(AssetPicker picker) {
        this.picker = picker;
    }

    public final void onClick(View view) {
        picker.selectedIndex = ((Integer) view.getTag()).intValue();
        picker.selectCategory(picker.selectedIndex, (Button) view);
    }
}
