/*
 * Handler for the btnFinish button of the options screen.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

/**
 * Click handler that finishes the AppOptions activity it was built with.
 */
final class OptionsCloseListener implements View.OnClickListener {
    final AppOptions options;

    OptionsCloseListener(AppOptions options) {
        this.options = options;
    }

    public final void onClick(View view) {
        options.finish();
    }
}
