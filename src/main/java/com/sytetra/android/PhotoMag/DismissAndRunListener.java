/*
 * Closes the dialog first and then removes the editor's selected item, the reverse of
 * ProceedAndDismissListener, which removes before dismissing.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class DismissAndRunListener implements View.OnClickListener {
    final CollageEditor editor;
    final Dialog dialog;

    DismissAndRunListener(CollageEditor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        editor.removeSelectedItem();
    }
}
