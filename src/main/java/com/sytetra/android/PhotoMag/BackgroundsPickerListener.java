/*
 * Closes the dialog and opens AssetPicker on the Backgrounds set with ActionNext Finish, and the
 * chosen asset returns to the editor.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class BackgroundsPickerListener implements View.OnClickListener {
    final CollageEditor editor;
    final Dialog dialog;

    BackgroundsPickerListener(CollageEditor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        Intent intent = new Intent(CollageEditor.instance, AssetPicker.class);
        intent.putExtra("AssetType", "Backgrounds");
        intent.putExtra("ActionNext", "Finish");
        // This uses the editor's requestAssetPicker field, while the Decos, Frames and Overlays
        // pickers pass the literal 2003.
        editor.startActivityForResult(intent, editor.requestAssetPicker);
    }
}
