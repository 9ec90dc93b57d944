/*
 * Set on the about dialog's message in AppOptions.showAboutDialog, so taps on that text are taken
 * and do nothing.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

/**
 * Click handler with no action. Setting it still makes the view clickable.
 */
final class MessageNoOpListener implements View.OnClickListener {
    final AppOptions options;

    MessageNoOpListener(AppOptions options) {
        this.options = options;
    }

    public final void onClick(View view) {
    }
}
