package com.sytetra.android.PhotoMag;

import android.view.View;

/**
 * Click handler with no action. Setting it still makes the view clickable.
 */
final class NoOpClickListener2 implements View.OnClickListener {
    final AppOptions options;

    NoOpClickListener2(AppOptions options) {
        this.options = options;
    }

    public final void onClick(View view) {
    }
}
