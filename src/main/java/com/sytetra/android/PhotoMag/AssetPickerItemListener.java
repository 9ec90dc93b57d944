/*
 * Handles a tap on a picker cell. It looks up the tapped path in the picker's selected category,
 * then either returns the path to the caller or passes it on to the CloudPhotos screen. Grids and
 * Pips go to CloudPhotos when actionNext is set to something other than "Finish". Every other type
 * sets a result only when actionNext is null or "Finish". The picker finishes in every branch
 * unless an exception is thrown; then the trace is printed and the picker stays open.
 */
package com.sytetra.android.PhotoMag;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class AssetPickerItemListener implements AdapterView.OnItemClickListener {
    final AssetPicker picker;

    AssetPickerItemListener(AssetPicker picker) {
        this.picker = picker;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent;
        try {
            int gridType = -1;
            // position is used directly as an index into categoryAssets[selectedIndex], so the
            // grid must be showing that same list.
            String selectedAsset = picker.categoryAssets[picker.selectedIndex].get(position);
            if (picker.assetType.equals("Grids")) {
                // The grid code is read from the characters after the last underscore. For a name
                // ending in "_12x.png", gridNumber is "12", gridCode is "12x", and the grid type
                // is 12. With fewer than three characters after the underscore, substring throws
                // and the catch leaves the picker open.
                int underscoreIndex = selectedAsset.lastIndexOf("_");
                String gridNumber = selectedAsset.substring(underscoreIndex + 1, underscoreIndex + 3);
                String gridCode = selectedAsset.substring(underscoreIndex + 1, underscoreIndex + 4);
                // maxPhotos stays 5 only for the "00a" code, which keeps gridType at -1. "00b"
                // maps to layout 0, and any other code is parsed as a two-digit number.
                int maxPhotos = 5;
                if (!gridCode.startsWith("00a")) {
                    if (gridCode.startsWith("00b")) {
                        gridType = 0;
                    } else {
                        gridType = Integer.parseInt(gridNumber);
                    }
                }
                if (gridType >= 0) {
                    // For a known grid type, the photo count is the number of entries in that
                    // layout.
                    maxPhotos = CollageEditor.gridLayouts[gridType].length;
                }
                if (picker.actionNext == null || picker.actionNext.equals("Finish")) {
                    intent = new Intent();
                    intent.putExtra("AssetType", picker.assetType);
                    // A grid result carries only the type number, not the asset path.
                    intent.putExtra("GridType", String.valueOf(gridType));
                    picker.setResult(Activity.RESULT_OK, intent);
                } else {
                    intent = new Intent(AssetPicker.currentInstance, CloudPhotos.class);
                    intent.putExtra("ActionNext", "Selector");
                    intent.putExtra("CloudType", "Clouds");
                    intent.putExtra("GridType", String.valueOf(gridType));
                    intent.putExtra("MaxPhotos", String.valueOf(maxPhotos));
                    picker.startActivity(intent);
                }
            } else if (picker.assetType.equals("Pips")) {
                if (picker.actionNext == null || picker.actionNext.equals("Finish")) {
                    intent = new Intent();
                    intent.putExtra("AssetType", picker.assetType);
                    intent.putExtra("AssetPath", selectedAsset);
                    picker.setResult(Activity.RESULT_OK, intent);
                } else {
                    intent = new Intent(AssetPicker.currentInstance, CloudPhotos.class);
                    intent.putExtra("ActionNext", "Selector");
                    intent.putExtra("CloudType", "Clouds");
                    intent.putExtra("PIPStyle", selectedAsset);
                    // A PIP style always takes exactly one photo.
                    intent.putExtra("MaxPhotos", String.valueOf(1));
                    picker.startActivity(intent);
                }
            } else if (picker.actionNext == null || picker.actionNext.equals("Finish")) {
                intent = new Intent();
                intent.putExtra("AssetType", picker.assetType);
                intent.putExtra("AssetPath", selectedAsset);
                picker.setResult(Activity.RESULT_OK, intent);
            }
            // This also runs after startActivity, so the picker closes once the next screen is
            // launched.
            picker.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
