/*
 * Calls AppUtils.startService when the attached view is clicked. The stored AppOptions reference
 * is not used.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

import com.sytetra.android.ads.AppUtils;

final class ServiceStartListener implements View.OnClickListener {
    final AppOptions options;

    ServiceStartListener(AppOptions options) {
        this.options = options;
    }

    public final void onClick(View view) {
        AppUtils.startService();
    }
}
