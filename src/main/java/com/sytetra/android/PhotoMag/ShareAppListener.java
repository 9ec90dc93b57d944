/*
 * Opens a wall post dialog with the app's title and store page link when a network is available.
 * Otherwise it only shows a "No Internet connection" toast and posts nothing.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.Toast;

import com.sytetra.android.facebook.FacebookManager;
import com.sytetra.android.ads.AppUtils;

final class ShareAppListener implements View.OnClickListener {
    final AppOptions options;

    ShareAppListener(AppOptions options) {
        this.options = options;
    }

    public final void onClick(View view) {
        if (!AppUtils.isNetworkAvailable()) {
            Toast.makeText(AppOptions.instance, "No Internet connection", Toast.LENGTH_SHORT).show();
        } else {
            FacebookManager.postToWallDialog("PhotoMag - Collage Editor", "https://play.google.com/store/apps/details?id=com.sytetra.android.PhotoMag");
        }
    }
}
