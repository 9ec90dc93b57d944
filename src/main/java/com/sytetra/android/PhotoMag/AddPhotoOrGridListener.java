/*
 * Closes the dialog and starts a camera capture. Pip mode picks a photo instead, and a grid
 * without a selected cell only shows a toast.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

final class AddPhotoOrGridListener implements View.OnClickListener {
    final CollageEditor editor;
    final Dialog dialog;

    AddPhotoOrGridListener(CollageEditor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // Pip mode is checked first, so it picks a photo even when a grid has no selected cell.
        if (editor.pipMode) {
            editor.pickPhoto();
        } else if (editor.gridType >= 0 && editor.selectedCell == -1) {
            Toast.makeText(CollageEditor.instance, "Choose a grid to add photo!", Toast.LENGTH_SHORT).show();
        } else {
            editor.capturePhoto();
        }
    }
}
