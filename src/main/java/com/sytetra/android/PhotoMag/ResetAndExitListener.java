/*
 * Closes the dialog, deletes the editor's unused files through deleteUnusedFiles, then finishes
 * the editor activity, with the cleanup coming before finish.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class ResetAndExitListener implements View.OnClickListener {
    final CollageEditor editor;
    final Dialog dialog;

    ResetAndExitListener(CollageEditor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        editor.deleteUnusedFiles();
        editor.finish();
    }
}
