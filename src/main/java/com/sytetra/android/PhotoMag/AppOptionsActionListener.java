/*
 * Opens the about dialog of the given AppOptions each time the attached view is clicked.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class AppOptionsActionListener implements View.OnClickListener {
    final AppOptions options;

    AppOptionsActionListener(AppOptions options) {
        this.options = options;
    }

    public final void onClick(View view) {
        options.showAboutDialog();
    }
}
