/*
 * No button of the exit confirmation that AppMain shows on Back; dismissing leaves the app running
 * on the main screen.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog only. This listener holds AppMain rather than the collage editor.
 */
final class ExitCancelListener implements View.OnClickListener {
    final AppMain main;
    final Dialog dialog;

    ExitCancelListener(AppMain main, Dialog dialog) {
        this.main = main;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
