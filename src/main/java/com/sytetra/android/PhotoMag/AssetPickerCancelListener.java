/*
 * Finishes the asset picker when the attached view is clicked, without setting any result.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class AssetPickerCancelListener implements View.OnClickListener {
    final AssetPicker picker;

    AssetPickerCancelListener(AssetPicker picker) {
        this.picker = picker;
    }

    public final void onClick(View view) {
        picker.finish();
    }
}
