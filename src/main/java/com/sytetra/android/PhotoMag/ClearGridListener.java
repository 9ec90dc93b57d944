/*
 * Closes the dialog and switches the collage to no grid by passing -1 to changeCollageGridType.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class ClearGridListener implements View.OnClickListener {
    final CollageEditor editor;
    final Dialog dialog;

    ClearGridListener(CollageEditor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // The call is skipped when gridType is already -1, so choosing no grid again changes
        // nothing.
        if (editor.gridType != -1) {
            editor.changeCollageGridType(-1);
        }
    }
}
