/*
 * Finishes the asset picker on click and does nothing else, the same as the cancel listener.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class AssetPickerCloseListener implements View.OnClickListener {
    final AssetPicker picker;

    AssetPickerCloseListener(AssetPicker picker) {
        this.picker = picker;
    }

    public final void onClick(View view) {
        picker.finish();
    }
}
