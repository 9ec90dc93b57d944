/*
 * Removes the editor's selected item and then dismisses the dialog, so the removal runs while the
 * dialog is still showing.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class ProceedAndDismissListener implements View.OnClickListener {
    final CollageEditor editor;
    final Dialog dialog;

    ProceedAndDismissListener(CollageEditor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        editor.removeSelectedItem();
        dialog.dismiss();
    }
}
