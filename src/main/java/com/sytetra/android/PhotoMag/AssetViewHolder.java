/*
 * Caches the image and button of one asset cell, so AssetAdapter rebinds recycled cells without
 * repeating lookups.
 */
package com.sytetra.android.PhotoMag;

import android.widget.Button;
import android.widget.ImageView;

public final class AssetViewHolder {
    public Button button;
    public ImageView image;
    private AssetPicker outer;

    public AssetViewHolder(AssetPicker picker) {
        outer = picker;
    }
}
