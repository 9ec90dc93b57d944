/*
 * CollageEditor button that opens AssetPicker to choose Pips assets.
 */
package com.sytetra.android.PhotoMag;

import android.content.Intent;
import android.view.View;

final class PipsPickerListener implements View.OnClickListener {
    final CollageEditor editor;

    PipsPickerListener(CollageEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        // Hides the toolbar, then opens the asset picker on Pips. The result returns under request
        // code 2003.
        editor.hideToolbar();
        // CollageEditor.instance is the Intent's context, so it must be set before this click
        // happens.
        Intent intent = new Intent(CollageEditor.instance, AssetPicker.class);
        intent.putExtra("AssetType", "Pips");
        intent.putExtra("ActionNext", "Finish");
        editor.startActivityForResult(intent, 2003);
    }
}
