/*
 * Handles a click in the editor's dialog. It closes the dialog, then either warns that a grid cell
 * must be chosen or starts the editor's photo pick.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

final class AddPhotoListener implements View.OnClickListener {
    final CollageEditor editor;
    final Dialog dialog;

    AddPhotoListener(CollageEditor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // Outside pip mode, a grid (gridType 0 or more) with no selected cell (selectedCell -1)
        // has nowhere to put the photo, so the pick is refused with a toast.
        if (!editor.pipMode && editor.gridType >= 0 && editor.selectedCell == -1) {
            Toast.makeText(CollageEditor.instance, "Choose a grid to add photo!", Toast.LENGTH_SHORT).show();
        } else {
            editor.pickPhoto();
        }
    }
}
