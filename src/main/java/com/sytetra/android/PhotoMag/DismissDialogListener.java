/*
 * Dismisses the dialog it was built with when the attached view is clicked. The stored AppOptions
 * is not read here.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    final AppOptions options;
    final Dialog dialog;

    DismissDialogListener(AppOptions options, Dialog dialog) {
        this.options = options;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
    }
}
