package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class LayoutDialogListener implements View.OnClickListener {
    final CollageEditor editor;
    final Dialog dialog;

    LayoutDialogListener(CollageEditor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Dismisses this dialog first, then opens the ratio dialog in its place.
        dialog.dismiss();
        editor.showRatioDialog();
    }
}
