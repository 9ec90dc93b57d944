/*
 * Closes the dialog and sets the collage ratio to mode 2. changeCollageRatio is called only when
 * collageMode differs, so a repeated choice does nothing.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class GridType2Listener implements View.OnClickListener {
    final CollageEditor editor;
    final Dialog dialog;

    GridType2Listener(CollageEditor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (editor.collageMode != 2) {
            editor.changeCollageRatio(2);
        }
    }
}
