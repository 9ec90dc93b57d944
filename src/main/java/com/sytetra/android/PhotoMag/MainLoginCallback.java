/*
 * Instagram login listener that AppMain.onResume installs, so logins that finish while the main
 * screen is in front are reported as toasts.
 */
package com.sytetra.android.PhotoMag;

import android.widget.Toast;

import com.sytetra.android.facebook.InstaLoginCallback;

/**
 * Shows a toast for the login result.
 */
final class MainLoginCallback implements InstaLoginCallback {
    final AppMain app;

    MainLoginCallback(AppMain app) {
        this.app = app;
    }

    @Override
    public final void onLoginFailed() {
        // The toasts use AppMain.instance as their context, not the app field.
        Toast.makeText(AppMain.instance, "Login Failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onLoginSucceeded(String userName) {
        // The argument is the user's display name, not the access token.
        Toast.makeText(AppMain.instance, "Wellcome " + userName, Toast.LENGTH_SHORT).show();
    }
}
