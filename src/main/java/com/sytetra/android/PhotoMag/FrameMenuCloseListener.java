/*
 * Close button of a CollageEditor dialog; nothing chosen in that dialog is applied by this
 * handler.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog and leaves the editor state exactly as it was.
 */
final class FrameMenuCloseListener implements View.OnClickListener {
    final CollageEditor editor;
    final Dialog dialog;

    FrameMenuCloseListener(CollageEditor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
