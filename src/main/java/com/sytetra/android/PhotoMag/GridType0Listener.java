/*
 * Closes the dialog and sets the collage ratio to mode 0. changeCollageRatio is called only when
 * collageMode differs, so a repeated choice does nothing.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class GridType0Listener implements View.OnClickListener {
    final CollageEditor editor;
    final Dialog dialog;

    GridType0Listener(CollageEditor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (editor.collageMode != 0) {
            editor.changeCollageRatio(0);
        }
    }
}
